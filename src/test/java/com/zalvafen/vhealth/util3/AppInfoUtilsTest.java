/*
 * Checks AppInfoUtils.isMainProcess against real host processes. processNamed starts a shell that
 * prints its own pid and then execs cat under a given name, so /proc shows that name as the
 * command line. Each test points ShadowProcess's pid at such a process, and endProcesses kills
 * them all and resets the shadow afterwards. It needs a Linux host with bash and /proc.
 */
package com.zalvafen.vhealth.util3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Which process of the app runs: Android names the main process after the package and the others
 * package:name, in /proc/<pid>/cmdline.
 */
@RunWith(RobolectricTestRunner.class)
public class AppInfoUtilsTest {

    /**
     * Every process started by processNamed, kept so that endProcesses can stop each cat, which
     * would otherwise wait on its input forever.
     */
    private final List<Process> processes = new ArrayList<>();

    @After
    public void endProcesses() {
        for (Process p : processes) {
            p.destroy();
        }
        // Clears the pid set through setPid so that later tests see the default again.
        ShadowProcess.reset();
    }

    @Test
    public void onlyTheProcessNamedAfterThePackageIsTheMainOne() throws Exception {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();

        ShadowProcess.setPid(processNamed(packageName));
        assertTrue(AppInfoUtils.isMainProcess());

        ShadowProcess.setPid(processNamed(packageName + ":pushcore"));
        assertFalse(AppInfoUtils.isMainProcess());
    }

    /** A process whose command line is the name alone, as Android sets it; returns its pid. */
    private int processNamed(String name) throws IOException, InterruptedException {
        // echo $$ prints the shell's pid, then exec replaces the shell with cat in the same
        // process, so that pid stays valid. -a sets argv[0] to the name. Because the name sits
        // inside single quotes, it must not contain one.
        Process p = new ProcessBuilder("bash", "-c", "echo $$; exec -a '" + name + "' cat").start();
        processes.add(p);
        // The first output line is the pid written by echo.
        int pid = Integer.parseInt(new BufferedReader(new InputStreamReader(p.getInputStream())).readLine());
        // exec may not have run yet when the pid is read. So /proc is polled every 20 ms until the
        // command line equals the name plus its NUL terminator, for up to 20 seconds. On timeout
        // the pid is returned anyway.
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            byte[] cmdline = Files.readAllBytes(Paths.get("/proc/" + pid + "/cmdline"));
            if (new String(cmdline, StandardCharsets.UTF_8).equals(name + "\0")) {
                break;
            }
            Thread.sleep(20);
        }
        return pid;
    }
}
