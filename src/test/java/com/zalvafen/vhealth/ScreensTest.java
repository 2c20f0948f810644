package com.zalvafen.vhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.module.main.activity.SubActivity;
import com.zalvafen.vhealth.ui.fragments.messages.MessagesHomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen of each kind opens under Robolectric with its views bound, reached as a user
 * reaches it from the main screen: the exit dialog of the main activity (back), and the message
 * centre (the home header's 消息), a fragment hosted by SubActivity whose list rows are bound from
 * the server stand-in's reply.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends FreshStartTestBase {

    @Test
    public void aScreenOfEachKindOpensWithItsViewsBound() throws Exception {
        Activity splash = StartHost.launch();
        StartHost.acceptPrivacy(splash, StartHost.open(StartHost.waitForStart(splash, "PrivacyTipsActivity", 5)));
        Activity main = StartHost.open(StartHost.waitForStart(splash, "MainActivity5", 30));

        // a dialog: back on the main screen asks before leaving
        main.onBackPressed();
        StartHost.settle(0);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals("确定要退出" + main.getString(R.string.app_name) + "吗？", ((TextView) exit.findViewById(R.id.tv_message)).getText().toString());
        assertEquals("取消", ((TextView) exit.findViewById(R.id.tv_left)).getText().toString());
        assertEquals("确定", ((TextView) exit.findViewById(R.id.tv_right)).getText().toString());
        exit.findViewById(R.id.tv_left).performClick();
        StartHost.settle(0);
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());

        // an activity hosting a fragment, with a list: the message centre
        main.findViewById(R.id.re_message).performClick();
        SubActivity sub = (SubActivity) StartHost.open(StartHost.waitForStart(main, "SubActivity", 5));
        MessagesHomeFragment messages = (MessagesHomeFragment) sub.getCurrentFragment();
        RecyclerView list = (RecyclerView) messages.getView().findViewById(R.id.rvBaseRecycler);
        for (long end = System.currentTimeMillis() + 20000; list.getChildCount() == 0 && System.currentTimeMillis() < end; ) {
            StartHost.settle(0);
            Thread.sleep(50);
        }
        assertTrue(StartHost.visibleTexts(sub).contains(main.getString(R.string.user_message_home_title)));
        assertTrue("the server's categories are listed", list.getChildCount() > 0);
        List<String> row = new ArrayList<>();
        collectTexts(list.getChildAt(0), row);
        assertTrue("the row is bound from the server's category: " + row, row.contains("系统消息"));
    }

    private static void collectTexts(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTexts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
