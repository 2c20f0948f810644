/*
 * Controls a title bar found by id inside an activity or an inflated view: a title text, a back
 * icon, a right-hand row of menu items and a view whose alpha can be set. One click listener,
 * given at construction, gets the clicks from the title, the back icon and each menu item this
 * class creates, so it must tell them apart by view id. Menu items are TextViews built at runtime
 * with a shared background, wrap-content width and full height. They are appended to the
 * right-hand row in the order of the calls. Most methods return the controller so calls can be
 * chained.
 */
package com.zalvafen.vhealth.ui.helper;

import com.zalvafen.vhealth.util2.ViewUtils;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.vhealth.R;

public class HeadBarController {

    public final static int VIEW_ID_MORE = 10000;  //添加额外的菜单请从该值开始

    private View.OnClickListener mOnClickListener;
    private Context mContext;
    private TextView mTitleText;
    private LinearLayout mRightLayout;
    private ImageView mBackBtn;
    private View     mAlphaView;

    /**
     * The activity's content view must already contain tvTitle, llRightLayout, viAlpha and ivBack.
     * ivBack is dereferenced right away, so without it this throws a NullPointerException.
     */
    public HeadBarController(Activity activity, View.OnClickListener onClickListener) {
        mContext = activity;
        mOnClickListener = onClickListener;
        mTitleText = (TextView) activity.findViewById(R.id.tvTitle);
        activity.findViewById(R.id.tvTitle).setOnClickListener(mOnClickListener);
        mRightLayout = (LinearLayout) activity.findViewById(R.id.llRightLayout);
        mAlphaView = activity.findViewById(R.id.viAlpha);
        mBackBtn = ((ImageView) activity.findViewById(R.id.ivBack));
        mBackBtn.setOnClickListener(mOnClickListener);
        activity.findViewById(R.id.ivBack).setOnClickListener(mOnClickListener);
    }

    /**
     * Does the same lookups inside the given view and takes the Context from that view.
     */
    public HeadBarController(View view, View.OnClickListener onClickListener) {
        mContext = view.getContext();
        mOnClickListener = onClickListener;
        mTitleText = (TextView) view.findViewById(R.id.tvTitle);
        view.findViewById(R.id.tvTitle).setOnClickListener(mOnClickListener);
        mRightLayout = (LinearLayout) view.findViewById(R.id.llRightLayout);
        mAlphaView = view.findViewById(R.id.viAlpha);
        view.findViewById(R.id.ivBack).setOnClickListener(mOnClickListener);
        mBackBtn = (ImageView)view.findViewById(R.id.ivBack);
        mBackBtn.setOnClickListener(mOnClickListener);
    }

    public HeadBarController hideBackBtn(){
        mBackBtn.setVisibility(View.GONE);
        return this;
    }

    public HeadBarController setBaseTitle(@StringRes int stringId) {
        // The title setters do nothing when tvTitle is missing, but hideBackBtn and setAlpha
        // assume their views exist.
        if (mTitleText != null) {
            mTitleText.setText(stringId);
        }
        return this;
    }

    public HeadBarController setBaseTitle(String title) {
        if (mTitleText != null) {
            mTitleText.setText(title);
        }
        return this;
    }

    public HeadBarController setAlpha(float alpha){
        mAlphaView.setAlpha(alpha);
        return this;
    }

    public void addTextEditBtn() {
        // The button gets id R.id.headbarTextBtn, which the click listener and setItemText can use
        // to find it.
        addTextViewItem(getString(R.string.common_btn_text_edit), R.id.headbarTextBtn);
    }

    private String getString(int sId) {
        return mContext.getResources().getString(sId);
    }

    public HeadBarController addIconItem(int iconId, int viewId) {
        TextView textView = new TextView(mContext);
        ViewUtils.setBackgroundRes(textView, R.drawable.selector_common_btn);
        textView.setLayoutParams(createMenuItemLayoutParams());
        textView.setOnClickListener(mOnClickListener);
        textView.setId(viewId);
        textView.setGravity(Gravity.CENTER);
        // Horizontal padding of px36 on each side and none vertically, so the item's width is the
        // icon plus padding.
        int padding = (int) textView.getResources().getDimension(R.dimen.px36);
        textView.setPadding(padding,0,padding,0);
        // The icon is drawn as a px62 by px62 square through ViewUtils.
        int size = (int) textView.getResources().getDimension(R.dimen.px62);
        ViewUtils.setCompoundDrawableAt(textView, 3, -1, size, size, iconId);
        mRightLayout.addView(textView);
        return this;
    }

    /**
     * Unlike addIconItem, this returns the new TextView instead of the controller, so the caller
     * can style it further.
     */
    public TextView addTextViewItem(String text, int viewId) {
        TextView textView = new TextView(mContext);
        ViewUtils.setBackgroundRes(textView, R.drawable.selector_common_btn);
        textView.setLayoutParams(createMenuItemLayoutParams());
        textView.setId(viewId);
        textView.setOnClickListener(mOnClickListener);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        // COMPLEX_UNIT_PX treats the size as raw pixels, so the user's font scale is not applied.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.px28));
        textView.setTextColor(textView.getResources().getColor(R.color.yjk_ffffff));
        int padding = (int) textView.getResources().getDimension(R.dimen.px36);
        textView.setPadding(padding,0,padding,0);
        mRightLayout.addView(textView);
        return textView;
    }

    public HeadBarController setItemText(String text , int id ){
        // The id is looked up only inside the right-hand row. An unknown id changes nothing, and
        // the cast assumes the match is a TextView.
        TextView view = (TextView) mRightLayout.findViewById(id);
        if (view != null){
            view.setText(text);
        }
        return this;
    }

    public HeadBarController setItemText(@StringRes int stringRes , int id){
        TextView view = (TextView) mRightLayout.findViewById(id);
        if (view != null){
            view.setText(stringRes);
        }
        return this;
    }

    /**
     * Adds the caller's view as it is, with no click listener, layout params or styling from this
     * class.
     */
    public void addTextViewItem(View view) {
        mRightLayout.addView(view);
    }

    public HeadBarController setMenuItemVisibility(int id, int visibility){
        // Takes a View visibility constant such as View.GONE. An id not found in the right-hand
        // row is ignored.
        View view = mRightLayout.findViewById(id);
        if (view != null){
            view.setVisibility(visibility);
        }
        return this;
    }

    @NonNull
    private LinearLayout.LayoutParams createMenuItemLayoutParams() {
        // Wrap-content width with match-parent height, so each item spans the full height of the
        // bar.
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
