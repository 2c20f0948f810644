/*
 * Checks LayoutPagerAdapter's wrap-around paging. An anonymous subclass inflates a platform
 * list-item layout and records "position:item" for each bind, and show instantiates one page into
 * a fresh container.
 */
package com.zalvafen.vhealth.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The banner pages wrap around for LoopViewPager, which starts on page 1 and jumps from the
 * first and last pages to their twins.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutPagerAdapterTest {

    private final List<String> bound = new ArrayList<>();
    private final LayoutPagerAdapter<String> adapter =
            new LayoutPagerAdapter<String>(RuntimeEnvironment.getApplication()) {
                @Override
                protected int getLayoutId() {
                    return android.R.layout.simple_list_item_1;
                }

                @Override
                protected void bindView(View view, int position, Object item) {
                    bound.add(position + ":" + item);
                }
            };

    private void show(int page) {
        adapter.instantiateItem(new FrameLayout(RuntimeEnvironment.getApplication()), page);
    }

    @Test
    public void severalItemsGetATwinAtEachEnd() {
        adapter.setItems(new ArrayList<>(Arrays.asList("a", "b", "c")));
        // Three items plus a twin at each end give 5 pages: page 0 binds item 2 "c", pages 1 and 3
        // bind "a" and "c", and page 4 binds item 0 "a".
        assertEquals(5, adapter.getCount());
        show(0);
        show(1);
        show(3);
        show(4);
        assertEquals(Arrays.asList("2:c", "0:a", "2:c", "0:a"), bound);
    }

    @Test
    public void oneItemIsOnePage() {
        adapter.setItems(new ArrayList<>(Arrays.asList("a")));
        // A single item gets no twins, so the count stays 1 and page 0 binds item 0.
        assertEquals(1, adapter.getCount());
        show(0);
        assertEquals(Arrays.asList("0:a"), bound);
    }
}
