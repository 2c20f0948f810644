/*
 * Builds five hidden, equal-weight buttons into the container once, then lets showButtons pick
 * which ones show for the current reservation. When none show, the whole container is hidden.
 * Every button shares this one click handler, which tells them apart by identity and calls the
 * FunctionsInterface set through setFunctionsListener; until that is set, taps do nothing.
 */
package com.zalvafen.vhealth.ui.component.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zalvafen.vhealth.domain.bodycheck.FunctionsInterface;

/**
 * The action buttons under a body-check reservation: cancel, cancel and refund, add items, modify
 * and comment, in the given container. Each shows only when its flag says so and runs its action
 * on the page's FunctionsInterface; both cancel buttons run cancel(), which picks between the
 * plain cancel and the refund screen by the reservation's type.
 */
public class BottomBarView implements View.OnClickListener {
    private final View container;
    private Button cancelButton, refundButton, extraButton, modifyButton, commentButton;
    private FunctionsInterface functionsListener;

    public BottomBarView(Context context, View container) {
        this.container = container;
        // A container that is not a ViewGroup gets no buttons, so every button field stays null
        // and showButtons returns at once.
        if (container instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) container;
            if (group instanceof LinearLayout) {
                ((LinearLayout) group).setOrientation(LinearLayout.HORIZONTAL);
            }
            cancelButton = addButton(context, group, "取消预约");
            refundButton = addButton(context, group, "取消并退款");
            extraButton = addButton(context, group, "加项");
            modifyButton = addButton(context, group, "修改预约");
            commentButton = addButton(context, group, "评价");
        }
    }

    private Button addButton(Context context, ViewGroup group, String text) {
        Button button = new Button(context);
        button.setText(text);
        button.setVisibility(View.GONE);
        button.setOnClickListener(this);
        // Zero width with weight 1 splits the row among the visible buttons; GONE ones take no
        // space, so two visible buttons get half each.
        group.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public void setFunctionsListener(FunctionsInterface functionsListener) {
        this.functionsListener = functionsListener;
    }

    public void showButtons(boolean cancel, boolean cancelAndRefund, boolean extra, boolean modify,
                            boolean comment) {
        if (cancelButton == null) {
            return;
        }
        // cancel gates both cancel buttons and cancelAndRefund picks one of them, so at most one
        // shows; cancelAndRefund without cancel shows neither.
        cancelButton.setVisibility(cancel && !cancelAndRefund ? View.VISIBLE : View.GONE);
        refundButton.setVisibility(cancel && cancelAndRefund ? View.VISIBLE : View.GONE);
        extraButton.setVisibility(extra ? View.VISIBLE : View.GONE);
        modifyButton.setVisibility(modify ? View.VISIBLE : View.GONE);
        commentButton.setVisibility(comment ? View.VISIBLE : View.GONE);
        // cancelAndRefund is left out because it shows nothing on its own; all flags false hides
        // the container too.
        boolean any = cancel || extra || modify || comment;
        container.setVisibility(any ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (functionsListener == null) {
            return;
        }
        if (v == cancelButton || v == refundButton) {
            functionsListener.cancel();
        } else if (v == extraButton) {
            functionsListener.extra();
        } else if (v == modifyButton) {
            functionsListener.modify();
        } else if (v == commentButton) {
            functionsListener.comment();
        }
    }
}
