/*
 * Converts integral points into health points. On load, an exchange scale string is fetched from
 * IntegralManager and parsed into scaleValue. Until that succeeds, scaleValue stays -1, and
 * hasScale treats -1 as missing: it shows a toast and blocks both live results and submission.
 * Typing drives updateResult through amountWatcher. updateResult checks the amount, has the
 * manager compute the result from the amount and the scale, and enables the convert button only
 * within the balance and for a nonzero result. A submit sends a "point" exchange and opens any
 * returned pay URL in IntegralWebViewActivity. Balance-change events and onResume recheck whether
 * the input is editable.
 */
package com.zalvafen.vhealth.ui.fragments.user.integral;

import com.zalvafen.vhealth.util.LogUtils;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.event.integral.IntegralEvent;
import com.zalvafen.vhealth.business.integral.IntegralManager;
import com.zalvafen.vhealth.business.network.ErrorMessages;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.integral.IntegralPayOrderBean;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.activities.user.integral.IntegralWebViewActivity;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;
import com.zalvafen.vhealth.util.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc：积分转健康点
 */
public class IntegralHeaPointFragment extends BaseFragment {
    private TextView scaleView, resultView, noticeView, convertButton;
    private EditText amountInput;
    /**
     * -1 marks the scale as not loaded. hasScale tests for exactly this value, and a failed load
     * or a failed parse leaves it in place.
     */
    private int scaleValue = -1;
    private IntegralManager integralManager;

    public static IntegralHeaPointFragment newInstance() {
        return new IntegralHeaPointFragment();
    }

    @Override
    protected boolean isPullToRefreshEnabled() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_integral_health_point;
    }

    @Override
    protected void initData() {
        super.initData();
        integralManager = IntegralManager.getInstance();
    }


    @Override
    protected void loadData() {
        super.loadData();
        loadScale();
    }

    private void loadScale() {
        integralManager.loadExchangeScale(activity, new ResponseCallback<YjkBaseResponse<String>>(activity) {
            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                // Only a toast is shown here; scaleValue keeps -1, so later input and submits
                // report the scale failure again.
                ToastUtils.show(getString(R.string.user_integral_get_scale_fail));
            }

            @Override
            public void onSuccess(YjkBaseResponse<String> yjkBaseResponse) {
                super.onSuccess(yjkBaseResponse);
                ToastUtils.show(yjkBaseResponse.getMsg());
            }

            @Override
            public void onResponse(YjkBaseResponse<String> response, boolean isFromCache) {
                super.onResponse(response, isFromCache);
                String value = response.getResponse();
                // An empty reply leaves both scaleValue and the placeholder scale label from
                // initView unchanged.
                if (!TextUtils.isEmpty(value)) {
                    try {
                        // Integer.valueOf throws on text such as "1.5" or "abc". The assignment is
                        // then skipped, so scaleValue keeps its earlier value and the label is not
                        // updated.
                        scaleValue = Integer.valueOf(value);
                        showScale(value);
                    } catch (NumberFormatException e) {
                        LogUtils.d("scale error");
                    }
                }
            }
        });
    }

    @Override
    public void initView(View view) {
        amountInput = (EditText) findView(R.id.etConvertIntegral);
        resultView = (TextView) findView(R.id.tvConvertResult);
        noticeView = (TextView) findView(R.id.tvNotice);
        scaleView = (TextView) findView(R.id.tvConvertScale);
        convertButton = (TextView) findClickableView(R.id.tvConvert);
        // The result starts as "?" and the scale label starts as its placeholder, until loadScale
        // answers.
        clearResult();
        amountInput.addTextChangedListener(amountWatcher);
        showNotice();
        showScale(null);
        // Evaluates the whole current balance as the amount, with isInit true. This sets the
        // button's enabled state but leaves the result text at "?", because isInit skips the
        // setText call.
        updateResult(String.valueOf(integralManager.getBalance()), true);
        // Editing is allowed only when the balance is above 0.
        refreshInputState();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v != null) {
            switch (v.getId()) {
                case R.id.tvConvert:
                    submitConvertIfValid();
                    break;
            }
        }
    }

    private void submitConvertIfValid() {
        // amountInput is null before initView. hasScale shows its own toast when the scale is
        // missing, so nothing else is shown here.
        if (amountInput != null && hasScale()) {
            String amount = amountInput.getText().toString();
            if (TextUtils.isEmpty(amount)) {
                ToastUtils.show(getString(R.string.user_integral_health_point_convert_tips));
            } else {
                // The amount is sent exactly as typed. The balance and zero-result checks are
                // enforced only through the button's enabled state set by updateResult.
                submitConvert(amount);
            }
        }
    }

    private boolean hasScale() {
        if (scaleValue == -1) {
            ToastUtils.show(getString(R.string.user_integral_get_scale_fail));
            return false;
        }
        return true;
    }

    private TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // While the scale is missing, each text change shows the scale-failure toast and the
            // result and button are left as they were.
            if (hasScale()) {
                updateResult(s.toString(), false);
            }
        }
    };


    private void updateResult(String amount, boolean isInit) {
        // Returns silently until the views and the manager exist, for example if a balance event
        // arrives before initView.
        if (resultView == null
                || convertButton == null
                || integralManager == null) {
            return;
        }
        // Empty, negative or unparsable amounts disable the button and reset the result to "?".
        if (TextUtils.isEmpty(amount) || amount.length() == 0 || !isValidAmount(amount)) {
            convertButton.setEnabled(false);
            clearResult();
            return;
        }

        // The result comes from the manager using the parsed scale. When isInit is true, the text
        // stays at "?" and only the button state below changes.
        long result = integralManager.calculateExchange(amount, scaleValue);
        if (!isInit) {
            resultView.setText(formatResult(String.valueOf(result)));
        }
        // Both conditions are needed. For example, with a balance of 100, typing "150" disables
        // the button even when the result is nonzero, and typing "100" keeps it enabled if the
        // result is not 0.
        convertButton.setEnabled(!exceedsBalance(amount) && result != 0);
    }

    private void refreshInputState() {
        if (amountInput != null) {
            boolean canEdit = integralManager.getBalance() > 0;
            amountInput.setEnabled(canEdit);
        }
    }

    public boolean exceedsBalance(String amount) {
        // parseLong is reached only after isValidAmount accepted the string in updateResult.
        // Called directly with non-numeric text, it throws NumberFormatException.
        long amountValue = Long.parseLong(amount);
        // An amount equal to the balance does not exceed it; only a strictly larger one does.
        return amountValue > integralManager.getBalance();
    }

    private void clearResult() {
        if (resultView != null) {
            resultView.setText(formatResult("?"));
        }
    }

    private void showNotice() {
        if (noticeView != null) {
            Spanned spanned = integralManager.buildSpannedFromArray(activity, R.array.user_integral_notice);
            // When the manager returns null, the notice keeps whatever text the layout gave it.
            if (spanned != null) {
                noticeView.setText(spanned);
            }
        }
    }

    private boolean isValidAmount(String amount) {
        long amountValue = 0;
        try {
            // Long.valueOf accepts a leading sign, so "+5" passes. Text such as "12a", or a number
            // beyond the long range, throws and ends in the catch.
            amountValue = Long.valueOf(amount);
            // Negative numbers are rejected here, unparsable ones in the catch below.
            if (amountValue < 0) {
                return false;
            }
        } catch (NumberFormatException e) {
            LogUtils.d("获取电信积分接口返回电信积分数据有问题");
            return false;
        }
        // Reached only with a non-negative value, so this always returns true.
        return amountValue >= 0;
    }

    private Spanned formatResult(String result) {
        // Places the given text, either a number or "?", into the result string resource and
        // styles it through the manager.
        return integralManager.buildSpannedFromString(activity, result, R.string.user_integral_health_point_result);
    }

    private void showScale(String value) {
        if (scaleView != null) {
            String scaleText = null;
            if (!TextUtils.isEmpty(value)) {
                // The loaded scale text is substituted into the scale format string. With no
                // value, the placeholder string is shown instead.
                scaleText = getString(R.string.user_integral_health_point_sacle, value);
            } else {
                scaleText = getString(R.string.user_integral_health_point_sacle_xx);
            }
            scaleView.setText(scaleText);
        }
    }

    private void submitConvert(String amount) {
        // The "point" type here also lets the home screen pick HealthPointActivity when the
        // matching exchange-success event arrives.
        IntegralManager.getInstance().exchange("point", amount, new ResponseCallback<YjkBaseResponse<IntegralPayOrderBean>>(activity, true) {
            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                ErrorMessages.getErrorMessage(IntegralHeaPointFragment.this.activity, statusCode);
            }

            @Override
            public void onSuccess(YjkBaseResponse<IntegralPayOrderBean> yjkBaseResponse) {
                super.onSuccess(yjkBaseResponse);
                ToastUtils.show(yjkBaseResponse.getMsg());
            }

            @Override
            public void onResponse(YjkBaseResponse<IntegralPayOrderBean> response, boolean isFromCache) {
                super.onResponse(response, isFromCache);
                IntegralPayOrderBean result = response.getResponse();
                if (result != null) {
                    String payUrl = result.getPayUrl();
                    // Without a pay URL the response ends here and no page is opened.
                    if (!TextUtils.isEmpty(payUrl)) {
                        IntegralWebViewActivity.startExchange(IntegralHeaPointFragment.this.activity, payUrl, "point");
                    }
                }
            }
        });
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeIntegralEvent(IntegralEvent event) {
        // Other event kinds are ignored. The button state is recomputed for the new balance only
        // when the field is empty, so a typed amount keeps the state computed for it.
        if (event.isBalanceChanged()) {
            if (amountInput != null && TextUtils.isEmpty(amountInput.getText().toString())) {
                updateResult(String.valueOf(integralManager.getBalance()), true);
            }
            refreshInputState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The balance may have changed while the screen was hidden, so editability is rechecked on
        // each resume.
        refreshInputState();
    }
}
