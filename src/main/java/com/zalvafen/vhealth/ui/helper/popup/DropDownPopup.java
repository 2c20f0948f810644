/*
 * Builds a full-width drop-down list in a PopupWindow. The constructor asks buildAdapter for the
 * row adapter and falls back to createListAdapter, puts that adapter in a vertical RecyclerView,
 * and forwards each tapped row's item to the SelectListener. show and hide only call
 * showAsDropDown and dismiss, which act only when the window is not yet showing or is still
 * showing.
 */
package com.zalvafen.vhealth.ui.helper.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zalvafen.vhealth.ui.adapter.HeaderFooterRecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;

/**
 * A filter list dropping down under a bar: the screen supplies the row adapter (buildAdapter or
 * createListAdapter) and fills {@link #listAdapter}; a tapped row goes to the SelectListener.
 */
public class DropDownPopup<T> {
    public final RecyclerAdapter<T> listAdapter;
    protected final View rootView;
    private final PopupWindow window;

    public DropDownPopup(Context context, View rootView, final PopupListeners.SelectListener<T> listener) {
        this.rootView = rootView;
        // Both hooks run inside this constructor, before any subclass constructor body, and the
        // base versions return null. The lines below use listAdapter at once, so a subclass must
        // return an adapter from one of them.
        RecyclerAdapter<T> adapter = buildAdapter();
        listAdapter = adapter != null ? adapter : createListAdapter();

        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(listAdapter);
        listAdapter.setOnItemClickListener(new HeaderFooterRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (listener != null) {
                    // The popup stays open after a pick; closing it is left to the listener or the
                    // screen.
                    listener.onSelect(listAdapter.getItem(position));
                }
            }
        });

        window = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Outside touches together with the transparent background set below let a tap outside the
        // list close the popup.
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    protected RecyclerAdapter<T> buildAdapter() {
        return null;
    }

    protected RecyclerAdapter<T> createListAdapter() {
        return null;
    }

    public void show(View anchor, int x, int y) {
        showAsDropDown(anchor, x, y);
    }

    public void showAsDropDown(View anchor, int x, int y) {
        if (!window.isShowing()) {
            window.showAsDropDown(anchor, x, y);
        }
    }

    public void hide() {
        dismiss();
    }

    public void dismiss() {
        if (window.isShowing()) {
            window.dismiss();
        }
    }
}
