/*
 * Shows a modal dialog whose title, body text, button labels, button callbacks, cancel callback
 * and cancelability all come from a DialogParams object read from the fragment arguments under the
 * key "DATA_BUILDER". onCreateDialog fills the params field that onViewInflated and onCancel later
 * read, so both depend on it having run first. Each button dismisses the dialog before calling its
 * optional listener, and a null or empty text leaves the layout's own text in place.
 */
package com.zalvafen.vhealth.ui.widget.dialogf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnoro.activity.R;

import java.io.Serializable;

/**
 * 简单的DialogFragment，包含一个title，content，两个按钮，以及按钮点击监听
 */
public class SimpleDialogFragment extends BaseDialogFragment {
    /**
     * Null until onCreateDialog runs; afterwards it is never null, because a missing argument is
     * replaced by a default instance.
     */
    private DialogParams params;

    @Override
    protected void onViewInflated(View root) {
        super.onViewInflated(root);

        // 标题
        if (!TextUtils.isEmpty(params.getTitle())) {
            // Only set when a title is given; otherwise the TextView keeps whatever the layout
            // defines.
            TextView tvTitle = (TextView) findView(R.id.tv_title);
            tvTitle.setText(params.getTitle());
        }

        // 内容
        if (!TextUtils.isEmpty(params.getContent())) {
            TextView tvContent = (TextView) findView(R.id.tv_content);
            tvContent.setText(params.getContent());
        }

        // 确定按钮
        Button btnSure = (Button) findView(R.id.btn_sure);
        if (!TextUtils.isEmpty(params.getPositiveText())) {
            btnSure.setText(params.getPositiveText());
        }
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener sees it
                // already closing; this happens even when no listener was supplied.
                dismissDialog(getActivity());
                if (params.getPositiveListener() != null) {
                    params.getPositiveListener().onClick(v);
                }
            }
        });

        // 取消按钮
        Button btnCancel = (Button) findView(R.id.btn_cancel);
        if (!TextUtils.isEmpty(params.getNegativeText())) {
            btnCancel.setText(params.getNegativeText());
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog(getActivity());
                if (params.getNegativeListener() != null) {
                    params.getNegativeListener().onClick(view);
                }
            }
        });

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // If the bundle has no entry under this key, the default DialogParams is used: not
        // cancelable, no texts and no listeners.
        params = (DialogParams) getArguments().getSerializable("DATA_BUILDER");
        if (params == null) {
            params = new DialogParams();
        }
        Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        // cancelable is false unless the params set it, so by default the back key does not close
        // the dialog.
        dialog.setCancelable(params.isCancelable());
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // This cancel listener is separate from the negative button listener and receives the
        // DialogInterface rather than a View.
        if (params.getCancelListener() != null) {
            params.getCancelListener().onCancelled(dialog);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_simple;
    }

    /**
     * Read-only holder of the dialog settings, with getters only; Serializable so it can be stored
     * in the arguments Bundle.
     */
    public static class DialogParams implements Serializable {
        @Nullable
        private String title;
        @Nullable
        private String content;
        @Nullable
        private View.OnClickListener positiveListener;
        @Nullable
        private View.OnClickListener negativeListener;
        @Nullable
        private DismissListener cancelListener;
        private boolean cancelable;
        @NonNull
        private String positiveText;
        @NonNull
        private String negativeText;

        @Nullable
        public String getTitle() {
            return title;
        }

        @Nullable
        public String getContent() {
            return content;
        }

        @Nullable
        public View.OnClickListener getPositiveListener() {
            return positiveListener;
        }

        @Nullable
        public View.OnClickListener getNegativeListener() {
            return negativeListener;
        }

        @Nullable
        public DismissListener getCancelListener() {
            return cancelListener;
        }

        public boolean isCancelable() {
            return cancelable;
        }

        @NonNull
        public String getPositiveText() {
            return positiveText;
        }

        @NonNull
        public String getNegativeText() {
            return negativeText;
        }
    }
}
