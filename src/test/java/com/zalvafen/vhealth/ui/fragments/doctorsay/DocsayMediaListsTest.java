/*
 * Shows each doctor-say media adapter in a real RecyclerView inside a bare activity. The main
 * looper runs the first layout while the adapter is still empty; then the adapter gets its items
 * and the looper runs again. The titles helper reads the title view of every attached child, so
 * the assertion holds only if the late items were laid out as rows.
 */
package com.zalvafen.vhealth.ui.fragments.doctorsay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.google.gson.Gson;
import com.zalvafen.vhealth.domain.docsay.AudioBean;
import com.zalvafen.vhealth.domain.docsay.VideoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The doctor-say audio and video tabs: a list that arrives after the tab was laid out empty shows
 * its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class DocsayMediaListsTest {

    private static RecyclerView shownIn(RecyclerView.Adapter<?> adapter, Activity host,
                                        RecyclerView.LayoutManager layout) {
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(layout);
        list.setAdapter(adapter);
        host.setContentView(list);
        // Running the queued main-thread work here performs the first layout with no items, the
        // state a tab is in before its data arrives.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static List<String> titles(RecyclerView list, int titleId) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(titleId)).getText().toString());
        }
        return titles;
    }

    @Test
    public void theAudioListShowsTheItemsThatArriveAfterItsFirstLayout() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // AudioAdapter is an inner class, so it needs an enclosing fragment instance; the fragment
        // itself is never attached.
        DocsayAudioFragment.AudioAdapter audios = new DocsayAudioFragment().new AudioAdapter(host);
        RecyclerView list = shownIn(audios, host, new LinearLayoutManager(host));
        audios.setItems(Arrays.asList(new Gson().fromJson(
                "[{\"audioName\":\"高血压\"}]", AudioBean[].class)));
        // The second idle lets the relayout after setItems run before the attached rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("高血压"), titles(list, R.id.audio_title));
    }

    @Test
    public void theVideoGridShowsTheItemsThatArriveAfterItsFirstLayout() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DocsayVideoFragment.VideoAdapter videos = new DocsayVideoFragment().new VideoAdapter(host);
        // A grid with two columns; the one item still makes a single child.
        RecyclerView grid = shownIn(videos, host, new GridLayoutManager(host, 2));
        videos.setItems(Arrays.asList(new Gson().fromJson("[{\"videoName\":\"护眼操\"}]", VideoBean[].class)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("护眼操"), titles(grid, R.id.video_title));
    }
}
