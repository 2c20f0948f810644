/*
 * Checks FileUtils.mergeFiles: it concatenates parts in array order into an output whose folder
 * does not exist yet, and its boolean result turns false when a part is missing. The
 * TemporaryFolder rule gives each test a fresh folder and removes it afterwards.
 */
package com.zalvafen.vhealth.fileutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Files the app joins, reads and writes in its own folders.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aMergeTellsWhetherEveryPartWentIn() throws Exception {
        File first = folder.newFile("part1");
        Files.write(first.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        File second = folder.newFile("part2");
        Files.write(second.toPath(), "def".getBytes(StandardCharsets.UTF_8));
        // The "merged" folder does not exist yet, so a true result shows mergeFiles creates it.
        File out = new File(folder.getRoot(), "merged/all");

        // The parts are appended in array order: "abc" then "def".
        assertTrue(FileUtils.mergeFiles(out, new File[]{first, second}));
        assertArrayEquals("abcdef".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(out.toPath()));

        second.delete();
        // The output already exists from the first merge; with part2 deleted the merge must report
        // false.
        assertFalse("a part that is gone", FileUtils.mergeFiles(out, new File[]{first, second}));
    }
}
