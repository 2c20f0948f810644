package com.zalvafen.vhealth;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Service;
import android.content.pm.ActivityInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

/**
 * Every activity of the manifest opens (created, started, resumed, its layout bound)
 * with the extras its callers put, while the server stand-in answers its first requests.
 * -Dwalk.only=<class name prefixes, comma-separated> walks a part of them.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenWalkTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // A spinner's selection is reported after layout, as on a device (not at once).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        StartHost.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StartHost.stopServer();
    }

    /**
     * The extras a screen's callers put, for the screens that need some to open: the lines of
     * src/test/resources/walk/*.tsv, "activity TAB key TAB type TAB value", type string, int, long,
     * double, boolean, the class of a bean given as JSON (put as Serializable or Parcelable), or
     * list:<class> for an ArrayList of such beans; a key "outer/key" goes into the nested bundle outer.
     * A key "!pkg.Class.method" instead calls that static method with the bean before the screen
     * opens: the state an earlier screen of its flow leaves (e.g. MyCacheUtil's caches).
     */
    static Bundle extrasFor(String name) throws Exception {
        Bundle b = new Bundle();
        File[] files = new File("src/test/resources/walk").listFiles();
        for (File file : files == null ? new File[0] : files) {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                String[] f = line.split("\t", 4);
                if (f.length < 4 || !f[0].equals(name)) {
                    continue;
                }
                if (f[1].startsWith("!")) {
                    String target = f[1].substring(1);
                    int dot = target.lastIndexOf('.');
                    Class<?> type = Class.forName(f[2]);
                    Class.forName(target.substring(0, dot)).getMethod(target.substring(dot + 1), type)
                            .invoke(null, new Gson().fromJson(f[3], type));
                    continue;
                }
                Bundle into = b;
                String key = f[1];
                int slash = key.indexOf('/');
                if (slash > 0) { // "outer/key": a value of a nested bundle
                    into = b.getBundle(key.substring(0, slash));
                    if (into == null) {
                        into = new Bundle();
                        b.putBundle(key.substring(0, slash), into);
                    }
                    key = key.substring(slash + 1);
                }
                switch (f[2]) {
                    case "string": into.putString(key, f[3]); break;
                    case "int": into.putInt(key, Integer.parseInt(f[3])); break;
                    case "long": into.putLong(key, Long.parseLong(f[3])); break;
                    case "double": into.putDouble(key, Double.parseDouble(f[3])); break;
                    case "boolean": into.putBoolean(key, Boolean.parseBoolean(f[3])); break;
                    default:
                        // "list:<class>" is an ArrayList of beans given as a JSON array
                        Object bean = f[2].startsWith("list:")
                                ? new Gson().fromJson(f[3], TypeToken.getParameterized(ArrayList.class,
                                        Class.forName(f[2].substring(5))).getType())
                                : new Gson().fromJson(f[3], Class.forName(f[2]));
                        if (bean instanceof Parcelable) {
                            into.putParcelable(key, (Parcelable) bean);
                        } else {
                            into.putSerializable(key, (Serializable) bean);
                        }
                }
            }
        }
        return b;
    }

    /**
     * Older screens that nothing starts and that can't open here, with why (README lists them);
     * the walk checks that they still fail, so the list is dropped from once one opens.
     */
    static final Map<String, String> CANNOT_OPEN = new HashMap<>();

    static {
        String ui = "com.zalvafen.vhealth.ui.activities.";
        CANNOT_OPEN.put(ui + "HistoryReserveDetailsActivity", "reserve_details serves ReserveDetailsActivity, "
                + "whose layoutas/layoutassistantstatu are images; this twin casts them to LinearLayout");
        CANNOT_OPEN.put(ui + "TabUserFragmentBak", "activity_me serves TabUserFragment, whose wallet_group_arrow "
                + "is an ImageView; this backup casts it to Button");
        CANNOT_OPEN.put(ui + "UrgentRecordQueryActivity", "urgentrecord_list serves ReserveActivity3 and "
                + "HistoryReserveActivity, whose list is a WrapRecyclerView; this one casts it to ListView");
        CANNOT_OPEN.put(ui + "MyToastActivity", "Robolectric's TabHost adds tab indicators to the host, not its "
                + "TabWidget, so getChildAt(0) of the widget is null");
        CANNOT_OPEN.put(ui + "bodycheck.FlashSaleActivity", "its createAdapter returns null (unfinished in the "
                + "first commit)");
    }

    @Test
    public void everyScreenOfTheManifestOpens() throws Exception {
        // Every screen is reached after the splash, which sets up the frameworks once consent is given.
        YjkApplication.initFramework(RuntimeEnvironment.getApplication());
        // The platform creates a bound service and hands its binder on; Robolectric needs it given.
        for (ServiceInfo service : RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                        PackageManager.GET_SERVICES).services) {
            Intent bind = new Intent().setClassName(service.packageName, service.name);
            IBinder binder = Robolectric.buildService(Class.forName(service.name).asSubclass(Service.class), bind)
                    .create().get().onBind(bind);
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                    bind, bind.getComponent(), binder);
        }
        // The device has a position fix and the user let the app read it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.90);
        here.setLongitude(116.40);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(here);
        String[] only = System.getProperty("walk.only", "").split(",");
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                        PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<>();
        int walked = 0;
        for (ActivityInfo info : activities) {
            boolean chosen = false;
            for (String prefix : only) {
                chosen |= info.name.startsWith(prefix.trim());
            }
            if (!chosen) {
                continue;
            }
            walked++;
            Intent intent = new Intent().setClassName(info.packageName, info.name)
                    .putExtras(extrasFor(info.name));
            ActivityController<? extends Activity> controller = null;
            try {
                controller = Robolectric.buildActivity(
                        Class.forName(info.name).asSubclass(Activity.class), intent).setup();
                shadowOf(Looper.getMainLooper()).idle();
                Activity activity = controller.get();
                if (!activity.isFinishing() && activity.getWindow().getDecorView()
                        .findViewById(android.R.id.content) == null) {
                    failed.add(info.name + ": no content view");
                }
            } catch (Throwable t) {
                Throwable root = t;
                while (root.getCause() != null && root.getCause() != root) {
                    root = root.getCause();
                }
                StackTraceElement at = null;
                for (StackTraceElement e : root.getStackTrace()) {
                    if (e.getClassName().startsWith("com.zalvafen") || e.getClassName().startsWith("com.elnoro")) {
                        at = e;
                        break;
                    }
                }
                failed.add(info.name + ": " + root + (at == null ? "" : " at " + at));
            } finally {
                if (controller != null) {
                    try {
                        // left as a user leaves it: back (which cancels its requests), then closed
                        controller.get().onBackPressed();
                        controller.pause().stop().destroy();
                    } catch (Throwable ignored) {
                        // a screen that failed to open may fail to close too
                    }
                }
            }
        }
        List<String> opened = new ArrayList<>(CANNOT_OPEN.keySet());
        for (String f : new ArrayList<>(failed)) {
            String name = f.substring(0, f.indexOf(':'));
            if (CANNOT_OPEN.containsKey(name)) {
                failed.remove(f);
                opened.remove(name);
            }
        }
        if (only.length == 1 && only[0].isEmpty()) {
            for (String name : opened) {
                failed.add(name + ": opens now; drop it from CANNOT_OPEN");
            }
        }
        for (String f : failed) {
            System.out.println("WALK FAIL " + f);
        }
        System.out.println("WALK walked " + walked + ", failed " + failed.size());
        assertTrue(failed.size() + " of " + walked + " screens did not open:\n" + String.join("\n", failed),
                failed.isEmpty());
    }
}
