/*
 * Lets the user cancel an order's booking with either a preset reason or a typed one, and shows
 * any penalty fee the server reports first. initBody sets up the views and then reads the Order
 * from the launch extras, and reading the order starts the penalty request at once. The reply
 * switches between the fee texts. Radio choices, the text watcher and a touch on the text box all
 * write the shared cancelReason field, so the input that changed last wins. Confirming sends the
 * order number with that reason. On success it pushes a full-flow refresh and closes the page.
 */
package com.zalvafen.vhealth.ui.activities.register;

import com.zalvafen.vhealth.utils.MethodUtil;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.domain.Order;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.url.RegisterURL;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;

public class RegisterCacelFeedbackActivity extends SuperActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    private RadioGroup reasonGroup;
    private EditText reasonEditText;
    private TextView threeTimesText;
    private TextView lessContractText;
    private TextView threeTimesNoDeductText;

    /**
     * Reason to submit. It stays null until a radio option is picked or the text box is touched or
     * edited, and confirming will not send while it is null or empty.
     */
    private String cancelReason;

    private Order order;

    private TextWatcher reasonWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Copies the box text on every edit, so typed text replaces any preset reason that was
            // chosen before.
            cancelReason = reasonEditText.getText().toString();
        }
    };

    public static void start(@NonNull Context context, @NonNull Order order) {
        Bundle bundle = new Bundle();
        // The "DATA_ORDER" key must match the one loadOrder reads back.
        bundle.putSerializable("DATA_ORDER", order);
        ActivityNavigator.start(context, RegisterCacelFeedbackActivity.class, bundle);
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.register_order_cacel);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_cacel_feedback;
    }

    @Override
    public void initBody() {
        // The views must exist before loadOrder runs, because the penalty callback writes to the
        // three fee TextViews.
        initViews();
        loadOrder();
    }

    private void loadOrder() {
        // order must be set before either request is made, since both send its order number.
        order = (Order) getIntent().getExtras().getSerializable("DATA_ORDER");
        queryBreachContract();
    }

    private void initViews() {
        reasonGroup = (RadioGroup) findViewById(R.id.cacel_rg);
        reasonGroup.setOnCheckedChangeListener(this);
        reasonEditText = (EditText) findViewById(R.id.et_addit_reason);
        threeTimesText = (TextView) findViewById(R.id.tv_three_times);
        lessContractText = (TextView) findViewById(R.id.tv_less_contract);
        threeTimesNoDeductText = (TextView) findViewById(R.id.tv_three_times_nodeduct);
        TextView noCacelButton = (TextView) findViewById(R.id.tv_not_cacel);
        TextView confirmCacelButton = (TextView) findViewById(R.id.tv_confirm_cancel);
        noCacelButton.setOnClickListener(this);
        confirmCacelButton.setOnClickListener(this);
        reasonEditText.addTextChangedListener(reasonWatcher);
        reasonEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                reasonEditText.setFocusable(true);
                reasonEditText.setCursorVisible(true);
                // Clearing the group drops the preset choice, and cancelReason switches to the
                // typed text. Returning false lets the EditText still handle the touch itself.
                reasonGroup.clearCheck();
                cancelReason = reasonEditText.getText().toString();
                return false;
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int id) {
        // Reads the group's current selection rather than the id argument. After clearCheck this
        // is -1, which matches no case, so the typed reason is left alone.
        int radioButtonId = radioGroup.getCheckedRadioButtonId();
        switch (radioButtonId) {
            case R.id.too_expensive:
            case R.id.poor_evaluate:
            case R.id.wrong_number:
            case R.id.other_better_options:
            case R.id.no_time_to_go:
                // The focusable check also covers a box that was touched but left empty, so
                // picking a preset always clears any typed state.
                if (!TextUtils.isEmpty(reasonEditText.getText().toString()) || reasonEditText.isFocusable()) {
                    reasonEditText.setText("");
                    reasonEditText.setHint(R.string.register_cacel_add_reason);
                    reasonEditText.setCursorVisible(false);
                }
                // This must come after the setText above. Clearing the box fires reasonWatcher,
                // which sets cancelReason to an empty string, and this line then puts the radio
                // button's label back as the reason.
                cancelReason = ((RadioButton) radioGroup.findViewById(radioButtonId)).getText().toString();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm_cancel:
                // TextUtils.isEmpty treats both null (nothing chosen yet) and empty typed text as
                // no reason.
                if (TextUtils.isEmpty(cancelReason)) {
                    ToastUtils.show(R.string.register_select_cacel_reason);
                } else {
                    cancelReserve();
                }
                break;
            case R.id.tv_not_cacel:
                finish();
                break;
        }
    }

    /**
     * 取消预约
     */
    private void cancelReserve() {
        // Only onSuccess is overridden here, so error and failure replies go through
        // ResponseCallback's own handling. A successful cancel shows a toast, pushes a full-flow
        // refresh and finishes the activity.
        new HttpRequest.RequestBuilder()
                .with(context)
                .tag("cancelReserve")
                .cmd(RegisterURL.CMD_CANCEL_RESERVE)
                .param("orderNum", order.getOrderNum())
                .param("cancelReason", cancelReason)
                .build()

                .execute(new ResponseCallback<BaseResponse>(context, true, true) {

                    @Override
                    public void onSuccess(BaseResponse baseResponse, boolean isCache)  {
                        super.onSuccess(baseResponse, isCache);
                        ToastUtils.showSuccess(R.string.register_order_cancel);
                        MethodUtil.pushRefreshFullFlow(RegisterCacelFeedbackActivity.this.context);
                        RegisterCacelFeedbackActivity.this.finish();
                    }
                });
    }

    /**
     * 获取违约金额
     */
    private void queryBreachContract() {
        // The reply's response string is the penalty amount. An error or a failed reply also shows
        // the no-penalty text, so a failed lookup looks the same as a zero penalty.
        new HttpRequest.RequestBuilder()
                .with(context)
                .tag("getBreachContract")
                .cmd(RegisterURL.CMD_GET_BREACH_CONTRACT)
                .param("orderNum", order.getOrderNum())
                .build()

                .execute(new ResponseCallback<YjkBaseResponse<String>>(context, false) {

                    @Override
                    public void onSuccess(YjkBaseResponse<String> stringYjkBaseResponse, boolean isCache)  {
                        super.onSuccess(stringYjkBaseResponse, isCache);
                        String response = stringYjkBaseResponse.getResponse();
                        // This is a string comparison, so only exactly "0" counts as no penalty.
                        // For example, "0.00" would go to the charge branch and be formatted into
                        // the charge text.
                        if (response.equals("0")) {
                            showNoPenaltyView();
                        } else {
                            threeTimesText.setVisibility(View.VISIBLE);
                            lessContractText.setVisibility(View.VISIBLE);
                            threeTimesNoDeductText.setVisibility(View.GONE);
                            lessContractText.setText(String.format(RegisterCacelFeedbackActivity.this.context.getString(R.string.register_cacel_less_charge),
                                    response));
                        }
                    }

                    @Override
                    public void onError(int i) {
                        super.onError(i);
                        showNoPenaltyView();
                    }

                    @Override
                    public void onFailed(YjkBaseResponse<String> stringYjkBaseResponse) {
                        super.onFailed(stringYjkBaseResponse);
                        showNoPenaltyView();
                    }
                });
    }

    /**
     * Shows only the no-deduction text and hides both charge texts, which is the reverse of the
     * charge branch above.
     */
    private void showNoPenaltyView() {
        threeTimesNoDeductText.setVisibility(View.VISIBLE);
        threeTimesText.setVisibility(View.GONE);
        lessContractText.setVisibility(View.GONE);
    }

}
