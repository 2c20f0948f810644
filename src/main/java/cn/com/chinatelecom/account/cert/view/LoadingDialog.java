/*
 * Builds a dialog in code: a translucent dark vertical box with a spinner above one line of white
 * text.
 */
package cn.com.chinatelecom.account.cert.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A small dialog with a spinner and one line of text (the loading, prompt or message text). */
public class LoadingDialog extends Dialog {
    private final TextView textView;

    public LoadingDialog(Context context) {
        super(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        // 20 dp of padding converted to pixels with the screen density, for example 40 px at
        // density 2.0.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        // #CC000000 is black with alpha 0xCC, about 80% opaque.
        box.setBackgroundColor(Color.parseColor("#CC000000"));
        box.addView(new ProgressBar(context));
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        box.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(box);
        // Clearing the window background leaves only the dark box visible, without the default
        // dialog frame around it.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * All three setters write the same TextView, so the last call wins; they differ only in name.
     */
    public void setLoadingText(String text) {
        textView.setText(text);
    }

    public void setPromptText(String text) {
        textView.setText(text);
    }

    public void setMessageText(String text) {
        textView.setText(text);
    }
}
