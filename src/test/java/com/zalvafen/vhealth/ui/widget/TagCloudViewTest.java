package com.zalvafen.vhealth.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * The tag cloud in its one-line, expandable form: the tags, then the arrow (and the end tag when
 * the tags don't fit).
 */
@RunWith(RobolectricTestRunner.class)
public class TagCloudViewTest {

    @Test
    public void measuringAgainKeepsTheSameViews() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TagCloudView cloud = new TagCloudView(activity, null);
        // as a layout's tcvTagExpandable="true" and tcvTagLayout (a TextView) set them
        ReflectionHelpers.setField(cloud, "expandable", true);
        ReflectionHelpers.setField(cloud, "itemLayoutId", android.R.layout.simple_list_item_1);
        cloud.setTags(Arrays.asList("发热", "咳嗽"));
        int wide = View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        int narrow = View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY);

        for (int width : new int[]{wide, narrow}) {
            cloud.measure(width, height);
            int once = cloud.getChildCount();
            cloud.requestLayout();
            cloud.measure(width, height);

            assertEquals(once, cloud.getChildCount());
        }
    }
}
