/*
 * Builds a blue title bar 48 dp high in code and puts it into the activity's content view as soon
 * as it is constructed. The back button calls the activity's onBackPressed, the title takes the
 * width left between the two 48 dp side parts, and the right-hand text starts empty. Paired fields
 * point to the same views, so setting title or titleText changes one TextView. Construct the bar
 * after setContentView, because it attaches to whatever the content view holds at that moment.
 */
package cn.com.chinatelecom.account.cert.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The top bar of the certification screens: a back button, the title and a right-hand button,
 * put above the screen's content. Each part is reachable under the names the screens use
 * (rootLayout/layout, titleText/title, rightView/rightButton).
 */
public class TitleBar {
    public final LinearLayout rootLayout;
    public final LinearLayout layout;
    public final ImageView backButton;
    public final TextView titleText;
    public final TextView title;
    public final TextView rightView;
    public final TextView rightButton;

    public TitleBar(Activity activity) {
        float d = activity.getResources().getDisplayMetrics().density;
        rootLayout = new LinearLayout(activity);
        rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.setGravity(Gravity.CENTER_VERTICAL);
        rootLayout.setBackgroundColor(Color.parseColor("#1E88E5"));
        layout = rootLayout;
        backButton = new ImageView(activity);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        backButton.setContentDescription("返回");
        // The activity is taken from the clicked view's context, which is the activity passed in,
        // since the button is built with it.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) v.getContext()).onBackPressed();
            }
        });
        rootLayout.addView(backButton, new LinearLayout.LayoutParams((int) (48 * d), (int) (48 * d)));
        titleText = new TextView(activity);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(18);
        titleText.setGravity(Gravity.CENTER);
        title = titleText;
        // Width 0 with weight 1 makes the title fill the space the back button and right text
        // leave.
        rootLayout.addView(titleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        rightView = new TextView(activity);
        rightView.setTextColor(Color.WHITE);
        // The 48 dp minimum width matches the back button, so an empty right side still balances
        // the title.
        rightView.setMinWidth((int) (48 * d));
        rightButton = rightView;
        rootLayout.addView(rightView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        attach(activity, (int) (48 * d));
    }

    /** Puts the bar first in a vertical content layout, or on top of any other content. */
    private void attach(Activity activity, int height) {
        // Without a content view the bar is built but never shown.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        // Only the first child is checked. A vertical LinearLayout gets the bar at index 0, which
        // pushes its content down; any other content gets the bar laid over its top edge, where it
        // can cover what is beneath.
        View first = content.getChildCount() > 0 ? content.getChildAt(0) : null;
        if (first instanceof LinearLayout && ((LinearLayout) first).getOrientation() == LinearLayout.VERTICAL) {
            ((LinearLayout) first).addView(rootLayout, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        } else {
            content.addView(rootLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        }
    }
}
