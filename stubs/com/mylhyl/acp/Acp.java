// Stand-in for ACP (com.mylhyl:acp, not served on Maven Central): runtime permission requests made
// through the platform (Context.checkSelfPermission, Activity.requestPermissions via a headless fragment).
package com.mylhyl.acp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class Acp {
    private static final String FRAGMENT_TAG = "com.mylhyl.acp.request";
    private static Acp instance;
    private final Context context;

    private Acp(Context context) {
        this.context = context;
    }

    public static synchronized Acp getInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new Acp(context);
        }
        return instance;
    }

    /** Grants at once when every permission is held; else asks the user (when hosted by an Activity). */
    public void request(final AcpOptions options, final AcpListener listener) {
        final List<String> missing = new ArrayList<>();
        for (String p : options.permissions) {
            if (context.checkPermission(p, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            listener.onGranted();
            return;
        }
        // A context that is not an Activity is reported as denied here, unlike the library, which
        // asks from its own activity started from any context.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !(context instanceof Activity)) {
            listener.onDenied(missing);
            return;
        }
        final Activity activity = (Activity) context;
        boolean rationale = false;
        for (String p : missing) {
            rationale |= activity.shouldShowRequestPermissionRationale(p);
        }
        if (rationale) {
            new AlertDialog.Builder(activity)
                    .setMessage(options.rationalMessage)
                    .setCancelable(false)
                    .setPositiveButton(options.rationalBtn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ask(activity, options, missing, listener);
                        }
                    }).show();
        } else {
            ask(activity, options, missing, listener);
        }
    }

    private static void ask(Activity activity, AcpOptions options, List<String> missing, AcpListener listener) {
        RequestFragment f = new RequestFragment();
        f.options = options;
        f.listener = listener;
        f.permissions = missing.toArray(new String[0]);
        activity.getFragmentManager().beginTransaction().add(f, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /** Headless fragment: asks the platform and hands the answer to the listener. */
    @TargetApi(Build.VERSION_CODES.M)
    public static class RequestFragment extends Fragment {
        AcpOptions options;
        AcpListener listener;
        String[] permissions;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) { // recreated by the system without its request: drop it
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < perms.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(perms[i]);
                }
            }
            Activity a = getActivity();
            if (a != null) {
                a.getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (denied.isEmpty() && perms.length > 0) {
                listener.onGranted();
            } else {
                if (a != null) {
                    // A toast replaces the library's dialog, which offers buttons to close it or
                    // to open the app's settings page.
                    Toast.makeText(a, options.deniedMessage, Toast.LENGTH_LONG).show();
                }
                listener.onDenied(denied);
            }
        }
    }
}
