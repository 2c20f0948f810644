package com.zalvafen.vhealth.http.tasks;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.zalvafen.vhealth.JobTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The traffic upload started when the user leaves the app (UploadFlowTask): the stand-in serves
 * no ois_server request, so it ends with "0", but it must end.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadFlowTaskTest extends JobTestBase {

    @Test
    public void leavingOnAPhoneThatRefusesThePhoneStateStillEndsTheUpload() {
        // the app never asks for READ_PHONE_STATE at run time, so Android 6 and later refuse it
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        AtomicReference<Object> answer = new AtomicReference<>();
        new UploadFlowTask(app(), false, answer::set, true).execute();
        assertTrue(waitFor(() -> "0".equals(answer.get())));
    }
}
