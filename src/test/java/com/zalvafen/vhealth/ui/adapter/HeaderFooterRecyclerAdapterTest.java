/*
 * Drives HeaderFooterRecyclerAdapter the way a RecyclerView would. An anonymous subclass records
 * each bound item as "position:item" in bound, and a listener counts load-more requests. The bind
 * helper builds a holder for whatever view type a position has and binds it, so header, item,
 * load-more and empty rows all take one path.
 */
package com.zalvafen.vhealth.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The list screens' adapter: headers come before the items, the load-more row after them, and
 * positions handed to the screens are item positions.
 */
@RunWith(RobolectricTestRunner.class)
public class HeaderFooterRecyclerAdapterTest {

    private Context context;
    private final List<String> bound = new ArrayList<>();
    private int loadMoreRequests;
    private HeaderFooterRecyclerAdapter<String> adapter;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        adapter = new HeaderFooterRecyclerAdapter<String>(context, 0) {
            @Override
            protected BaseViewHolder createItemHolder(android.view.ViewGroup parent, int viewType) {
                return new BaseViewHolder(new TextView(parent.getContext()));
            }

            @Override
            protected void convert(BaseViewHolder holder, String item, int position, int itemType) {
                bound.add(position + ":" + item);
            }
        };
        adapter.setLoadMoreListener(new HeaderFooterRecyclerAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreRequests++;
            }
        });
    }

    private BaseViewHolder bind(int position) {
        FrameLayout parent = new FrameLayout(context);
        // The view type is asked for first, so a header, load-more or empty position gets its own
        // kind of holder rather than an item one.
        BaseViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void itemsFollowTheHeaderAndBindByItemPosition() {
        adapter.addHeaderView(new View(context));
        adapter.setItems(new ArrayList<>(Arrays.asList("a", "b", "c")));
        adapter.setLoadMoreThreshold(1, true);

        assertEquals(1 + 3 + 1, adapter.getItemCount());
        // Items report view type 0, while the header at 0 and the load-more row at 4 report other
        // types.
        assertEquals(0, adapter.getItemViewType(1));
        assertNotEquals(0, adapter.getItemViewType(0));
        assertNotEquals(0, adapter.getItemViewType(4));

        bind(2);
        // Adapter position 2 is item index 1 once the single header is taken off, so convert
        // records "1:b".
        assertEquals(Arrays.asList("1:b"), bound);
        assertEquals(0, loadMoreRequests);

        bind(3);
        // With threshold 1, binding position 3, the last item, sends the first request; position 2
        // did not.
        assertEquals(1, loadMoreRequests);
        bind(4);
        assertEquals("one request until the next page arrives", 1, loadMoreRequests);

        // A new page lets the adapter ask again: "d" now sits at position 4 as the last item, and
        // binding it sends a second request.
        adapter.addItems(Arrays.asList("d"), true);
        bind(4);
        assertEquals(2, loadMoreRequests);
    }

    @Test
    public void noLoadMoreRowOnceTheLastPageIsIn() {
        adapter.setItems(new ArrayList<>(Arrays.asList("a", "b")));
        // With no more pages the load-more row goes away, so two items count 2 and binding the
        // last item asks for nothing.
        adapter.setHasMore(false);
        assertEquals(2, adapter.getItemCount());
        bind(1);
        assertEquals(0, loadMoreRequests);
    }

    @Test
    public void emptyListShowsTheEmptyViewAfterTheHeaders() {
        View empty = new View(context);
        adapter.addHeaderView(new View(context));
        adapter.setEmptyView(empty);
        assertEquals("nothing loaded yet: header only", 1, adapter.getItemCount());

        adapter.setItems(new ArrayList<String>());
        // An empty list that has been set adds the empty view after the header, and position 1
        // binds to that very view.
        assertEquals(2, adapter.getItemCount());
        assertEquals(empty, bind(1).itemView);
    }
}
