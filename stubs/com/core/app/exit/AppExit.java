// Stand-in for com.core.app.exit.AppExit (a small helper library, not served): ends the app's own
// process through the platform (android.os.Process.killProcess on its own pid, never System.exit, so
// a test JVM running the app is not stopped; Robolectric records the kill instead).
package com.core.app.exit;

import android.os.Process;

public class AppExit {
    public static void exitApp() {
        Process.killProcess(Process.myPid());
    }
}
