package com.zalvafen.vhealth.business.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalvafen.vhealth.JobTestBase;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.dir.DirEntry;
import com.zalvafen.vhealth.dir.DirManager;
import com.zalvafen.vhealth.ui.activities.bodycheck.card.QRCodeActivateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Jobs 79/80: the application's start runs AppInitializer (its background steps lay out the app's
 * directories), and a screen that UploadBusiness logs sends its behaviour to /user/logBehavior.do.
 */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest extends JobTestBase {

    @Test
    public void theApplicationsStartLaysOutTheAppDirectories() {
        assertTrue(app() instanceof YjkApplication);
        // AppInitializer.start2's thread: internal (type 0) and external (type 1) entries. DirManager
        // is static: an application started before this one (same class loader) left its own.
        String files = app().getFilesDir().getPath();
        assertTrue(waitFor(() -> DirManager.getInstance().getPath(DirEntry.CRASH) != null
                && DirManager.getInstance().getPath(DirEntry.DOWNLOADS) != null
                && String.valueOf(DirManager.getInstance().getPath(DirEntry.CACHE_DATA)).startsWith(files)));
        File data = new File(DirManager.getInstance().getPath(DirEntry.CACHE_DATA));
        assertTrue(data.isDirectory());
        assertTrue(data.getPath().startsWith(app().getFilesDir().getPath()));
        assertTrue(new File(DirManager.getInstance().getPath(DirEntry.DOWNLOADS)).isDirectory());
    }

    @Test
    public void openingTheCardActivationLogsItsBehaviourOnTheServer() {
        // as compatStart opens it once the camera is granted (its rationale dialog is
        // PermissionHelper's, not this job's)
        Intent intent = new Intent(app(), QRCodeActivateActivity.class).putExtra("isFromHomePage", true);
        Robolectric.buildActivity(QRCodeActivateActivity.class, intent).setup();
        assertTrue(waitFor(() -> behavior("5") != null));
        JsonObject logged = behavior("5");
        assertEquals("Android", logged.get("phoneType").getAsString());
        assertTrue(Integer.parseInt(logged.get("version").getAsString()) > 0);
    }

    private JsonObject behavior(String id) {
        for (JsonElement e : server.engine().collection("behaviors")) {
            if (id.equals(e.getAsJsonObject().get("behaviorId").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
