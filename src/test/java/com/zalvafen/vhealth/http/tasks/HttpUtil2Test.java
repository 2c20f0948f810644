package com.zalvafen.vhealth.http.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvafen.vhealth.JobTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The line-by-line request of the doctor search by disease (HttpUtil2).
 */
@RunWith(RobolectricTestRunner.class)
public class HttpUtil2Test extends JobTestBase {

    @Test
    public void aReplyThatIsNotJsonEndsAsAFailure() {
        // the stand-in answers this path with a picture, not with JSON lines
        AtomicReference<Object> answer = new AtomicReference<>();
        HttpUtil2 task = new HttpUtil2(app(), new HashMap<String, String>(),
                "http://203.0.113.10:8013/img/advert1.png", false, (HttpUtil.CallBack) answer::set);
        task.execute();
        assertTrue(waitFor(() -> task.isLoadDone));
        assertEquals("0", answer.get());
    }
}
