/*
 * Wraps an already inflated title bar. The constructor finds the title, the back and finish
 * buttons, and the left and right button rows by id inside the given root, so that layout must
 * contain those ids. One caller-supplied click listener receives clicks from the title, back,
 * finish and every button added later, and tells them apart by view id; this is why the add
 * methods take an id. Setters return this for chaining, and added buttons are returned so the
 * caller can adjust them further.
 */
package com.zalvafen.vhealth.ui.helper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.util2.ViewUtils;

public class HeadBar {

    private View view;
    private Context context;
    private View.OnClickListener clickListener;
    private TextView title;
    private LinearLayout rightLayout;
    private LinearLayout leftLayout;
    private View alphaView;
    private ImageView finishButton;
    private ImageView backButton;

    /**
     * root must not be null; its context is kept for creating added buttons and reading their
     * dimensions.
     */
    public HeadBar(View root, View.OnClickListener listener) {
        this.view = root;
        context = root.getContext();
        clickListener = listener;
        title = (TextView) root.findViewById(R.id.tvTitle);
        root.findViewById(R.id.tvTitle).setOnClickListener(clickListener);
        rightLayout = (LinearLayout) root.findViewById(R.id.llRightLayout);
        leftLayout = (LinearLayout) root.findViewById(R.id.llLeftLayout);
        alphaView = root.findViewById(R.id.viAlpha);
        root.findViewById(R.id.ivBack).setOnClickListener(clickListener);
        root.findViewById(R.id.ivFinish).setOnClickListener(clickListener);
        backButton = (ImageView) root.findViewById(R.id.ivBack);
        backButton.setOnClickListener(clickListener);
        finishButton = (ImageView) root.findViewById(R.id.ivFinish);
        finishButton.setOnClickListener(clickListener);
    }

    public HeadBar hideBackButton() {
        backButton.setVisibility(View.GONE);
        return this;
    }

    /**
     * Looks up headBarView under the root on each call; with a null root, this method and
     * showHeadBar do nothing.
     */
    public HeadBar hideHeadBar() {
        if (view != null) {
            view.findViewById(R.id.headBarView).setVisibility(View.GONE);
        }
        return this;
    }

    public HeadBar showHeadBar() {
        if (view != null) {
            view.findViewById(R.id.headBarView).setVisibility(View.VISIBLE);
        }
        return this;
    }

    public HeadBar setTitle(@StringRes int stringId) {
        if (title != null) {
            title.setText(stringId);
        }
        return this;
    }

    public HeadBar setTitle(String stringId) {
        if (title != null) {
            title.setText(stringId);
        }
        return this;
    }

    @Nullable
    public String getTitle() {
        return title.getText().toString();
    }

    /**
     * Adds an icon-only button to the right row, after any buttons added before it. The icon is a
     * compound drawable drawn on the right, with a square size taken from
     * headbar_right_icon_width_height, and the text stays empty.
     */
    public TextView addRightIconButton(int iconId, int id) {
        TextView tv = new TextView(context);
        ViewUtils.setBackgroundRes(tv, R.drawable.selector_common_btn);
        tv.setLayoutParams(createRightLayoutParams());
        tv.setOnClickListener(clickListener);
        tv.setId(id);
        tv.setGravity(Gravity.CENTER);
        int widthPadding = (int) context.getResources().getDimension(R.dimen.headbar_right_icon_left_right_padding);
        tv.setPadding(widthPadding, 0, widthPadding, 0);
        int widthHeight = (int) context.getResources().getDimension(R.dimen.headbar_right_icon_width_height);
        ViewUtils.setCompoundDrawableAt(tv, Gravity.RIGHT, -1, widthHeight, widthHeight, iconId);
        rightLayout.addView(tv);
        return tv;
    }

    public TextView addRightTextButton(String text, int id) {
        TextView tv = new TextView(context);
        ViewUtils.setBackgroundRes(tv, R.drawable.selector_common_btn);
        tv.setLayoutParams(createRightLayoutParams());
        tv.setId(id);
        tv.setOnClickListener(clickListener);
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        // getDimensionPixelSize already converts the dimension to pixels, so the size is set in PX
        // units; setting it in SP would scale it a second time.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.headbar_right_text_size));
        tv.setTextColor(ContextCompat.getColor(tv.getContext(), R.color.theme_main));
        int widthPadding = (int) context.getResources().getDimension(R.dimen.headbar_right_text_padding);
        tv.setPadding(widthPadding, 0, widthPadding, 0);
        rightLayout.addView(tv);
        return tv;
    }

    /**
     * A button at the left of the bar, its icon before its text; like the right-side views, its id
     * reaches the shared listener.
     */
    public TextView addLeftButton(int iconId, String text, int id) {
        TextView tv = new TextView(context);
        // Reuses the right-row layout params (wrap width, full bar height). Unlike the right
        // buttons, it gets no pressed-state background, and its text is white.
        tv.setLayoutParams(createRightLayoutParams());
        tv.setId(id);
        tv.setOnClickListener(clickListener);
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        tv.setTextColor(ContextCompat.getColor(context, R.color.white));
        int widthHeight = (int) context.getResources().getDimension(R.dimen.headbar_right_icon_width_height);
        ViewUtils.setCompoundDrawableAt(tv, Gravity.LEFT, -1, widthHeight, widthHeight, iconId);
        leftLayout.addView(tv);
        return tv;
    }

    /**
     * Builds fresh params for each button: wrap-content width so buttons sit side by side, and
     * match-parent height so each fills the bar.
     */
    @NonNull
    private LinearLayout.LayoutParams createRightLayoutParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * The layout decides the finish button's starting visibility; this method only makes it
     * visible.
     */
    public void showFinishButton() {
        if (finishButton != null) {
            finishButton.setVisibility(View.VISIBLE);
        }
    }
}
