/*
 * Drives ConfirmDialog2 inside a bare Robolectric activity. Each test builds a dialog through one
 * of its factory methods, shows it, clicks a button found by id and checks whether the dialog
 * still shows. One shared listener records each callback by name in heard, in the order they fire.
 * The tests can then check which of confirm, cancel and dismiss were called and which came first.
 * btn2 acts as the confirm button and btn1 as the cancel one.
 */
package com.zalvafen.vhealth.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.elnoro.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The confirmation dialog the screens ask before cancelling, deleting or leaving: the right button
 * confirms, the left one cancels, both close it, and a notice has no cancel button.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmDialog2Test {

    private Activity activity;
    /**
     * Filled only by the listener. JUnit makes a new test instance for each test method, so the
     * list starts empty every time.
     */
    private final List<String> heard = new ArrayList<>();

    private final ConfirmDialog2.ConfirmListener listener = new ConfirmDialog2.ConfirmListener() {
        @Override
        public void onConfirm() {
            heard.add("confirm");
        }

        @Override
        public void onCancel() {
            heard.add("cancel");
        }

        @Override
        public void onDismiss() {
            heard.add("dismiss");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void confirmButtonConfirmsAndCloses() {
        ConfirmDialog2 dialog = ConfirmDialog2.create("Cancel the order?", activity, listener);
        dialog.show();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn2).performClick();
        // Runs the work posted to the main looper, so a dismiss callback delivered through it
        // reaches heard before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        // Index 0 shows that confirm is heard before dismiss.
        assertEquals("confirm", heard.get(0));
        assertTrue(heard.contains("dismiss"));
        assertFalse(heard.contains("cancel"));
    }

    @Test
    public void cancelButtonCancels() {
        // This overload also takes two button texts, which the test does not check.
        ConfirmDialog2 dialog = ConfirmDialog2.create("Delete?", "No", "Yes", activity, listener);
        dialog.show();

        dialog.findViewById(R.id.btn1).performClick();

        // No looper idle is needed here, because the dialog is already hidden right after the
        // click.
        assertFalse(dialog.isShowing());
        assertEquals("cancel", heard.get(0));
    }

    @Test
    public void noticeHasOnlyTheConfirmButton() {
        ConfirmDialog2 dialog = ConfirmDialog2.createConfirm("Members only", activity, listener);
        dialog.show();

        // GONE rather than INVISIBLE, so the hidden cancel button takes no room.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn1).getVisibility());
        assertEquals(View.VISIBLE, dialog.getConfirmButton().getVisibility());
    }
}
