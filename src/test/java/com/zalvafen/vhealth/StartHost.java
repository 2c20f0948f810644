package com.zalvafen.vhealth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.http.ServerRoute;
import com.zalvafen.vhealth.module.splash.activity.GuideActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import healthserver.HealthServer;

/**
 * The app's host here: runs the program under Robolectric as a person starts it (README, "Start"):
 *
 *     mvn -B -ntp test -Dtest=StartHost
 *
 * The server stand-in starts on a free loopback port with the app's setting (vhealth.server)
 * pointing at it, before Robolectric creates the manifest's Application (YjkApplication); the
 * launcher activity the manifest names (WelcomeActivity) starts; the privacy screen it opens is
 * accepted with the taps a user makes; the splash moves on by itself (its advert shows for its
 * play time); the screens it opens are printed, and the first start's guide, above the main screen,
 * is closed with its 跳过; then the texts the screen shows and the current activity are printed and
 * the screen is drawn into target/screenshot.png.
 * Not a test of its own (surefire's default names leave it out of `mvn verify`); StartTest runs
 * the same steps with checks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartHost {

    private static HealthServer server;

    /** JUnit runs this in Robolectric's sandbox before the Application is created. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = new HealthServer(0, new File("stubs/server"));
        System.setProperty(ServerRoute.PROPERTY, server.start());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(ServerRoute.PROPERTY);
        server.stop();
    }

    @Test
    public void start() throws Exception {
        System.out.println("server stand-in: " + System.getProperty(ServerRoute.PROPERTY));
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Activity splash = launch();
        System.out.println("launcher activity: " + splash.getClass().getName());
        Activity privacy = open(waitForStart(splash, "PrivacyTipsActivity", 5));
        System.out.println("privacy screen: " + visibleTexts(privacy).toString().replace('\n', ' '));
        acceptPrivacy(splash, privacy);
        for (long end = System.currentTimeMillis() + 30000; !splash.isFinishing() && System.currentTimeMillis() < end; ) {
            settle(1);
        }
        System.out.println("splash advert: " + (splash.findViewById(R.id.iv_ad).hasOnClickListeners() ? "shown" : "none"));
        List<Intent> opened = new ArrayList<>();
        for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
            opened.add(0, next); // Robolectric hands back the latest start first
        }
        Activity main = null;
        for (Intent next : opened) {
            Activity screen = open(next);
            System.out.println("the splash opened: " + screen.getClass().getName());
            if (screen instanceof GuideActivity) {
                // the first start's guide, above the main screen: its 跳过 closes it
                System.out.println("guide: " + visibleTexts(screen));
                screen.findViewById(R.id.fl_btn).performClick();
                System.out.println("guide closed: " + screen.isFinishing());
            } else {
                main = screen;
            }
        }
        settle(2);
        System.out.println("splash finished: " + splash.isFinishing());
        System.out.println("current activity: " + main.getClass().getName() + (main.isFinishing() ? " (finishing)" : ""));
        System.out.println("visible texts: " + visibleTexts(main));
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            System.out.println("it opened: " + next.getComponent());
        }
        System.out.println("screenshot: " + screenshot(main, new File("target/screenshot.png")).getAbsolutePath());
    }

    /** The activity the package's launcher intent names, created, started and resumed. */
    public static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the activity an intent names, as the system does, and lets its first frame run. */
    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(0);
        return activity;
    }

    /** Ticks the privacy box and taps agree, then hands the screen's result back to the splash. */
    public static void acceptPrivacy(Activity splash, Activity privacy) {
        privacy.findViewById(R.id.cb_license).performClick();
        privacy.findViewById(R.id.tv_submit).performClick();
        ShadowActivity result = shadowOf(privacy);
        if (privacy.isFinishing()) {
            shadowOf(splash).receiveResult(privacy.getIntent(), result.getResultCode(), result.getResultIntent());
        }
        settle(0);
    }

    /**
     * Runs the main looper, its clock moving with real time, until `from` starts the activity of
     * that simple name (replies from the server stand-in come back on other threads meanwhile).
     */
    public static Intent waitForStart(Activity from, String simpleName, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        List<String> seen = new ArrayList<>();
        while (System.currentTimeMillis() < end) {
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                String name = i.getComponent() == null ? String.valueOf(i) : i.getComponent().getClassName();
                if (name.endsWith("." + simpleName)) {
                    return i;
                }
                seen.add(name);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        throw new AssertionError(from.getClass().getSimpleName() + " did not start " + simpleName + " in " + seconds + " s; it started " + seen);
    }

    /**
     * Runs the main looper, its clock moving on by a frame or two (layout and drawing run on
     * frames), and then for about that many seconds of its clock and of real time.
     */
    public static void settle(int seconds) {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The texts a person sees on the screen, in view order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // off-screen views (a pager's other pages, views scrolled or clipped away) are not seen
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Draws the window's decor view into a PNG file. */
    public static File screenshot(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
