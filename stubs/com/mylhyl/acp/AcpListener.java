// Stand-in for ACP (com.mylhyl:acp, not served on Maven Central): runtime permission requests made
// through the platform (Context.checkSelfPermission, Activity.requestPermissions via a headless fragment).
package com.mylhyl.acp;

import java.util.List;

public interface AcpListener {
    void onGranted();

    void onDenied(List<String> permissions);
}
