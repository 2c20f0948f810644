/*
 * Lets the user rate a body-check package and submit the evaluation. The arguments supply whether
 * an advisor rating is needed, the order id and the order type. Both star bars feed onRateChanged,
 * which enables the submit button and shows the phone field for low scores, and loadData fetches
 * the selectable options into the checkbox group. Submitting serialises a BCEvaluateScoreBean to
 * JSON and posts it. On success it opens the result screen with the first returned item as an ad
 * and closes this one. A back press asks for confirmation before leaving.
 */
package com.zalvafen.vhealth.ui.fragments.bodycheck;

import com.zalvafen.vhealth.util2.Validators;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.google.gson.Gson;
import com.zalvafen.vhealth.business.network.ErrorMessages;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.bodycheck.BCEvaluateScoreBean;
import com.zalvafen.vhealth.domain.bodycheck.MaterialItemJson;
import com.zalvafen.vhealth.http.BodyCheckUrl;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.activities.bodycheck.BCGoodsEvaluateResultActivity;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;
import com.zalvafen.vhealth.ui.widget.ConfirmDialog2;
import com.zalvafen.vhealth.ui.widget.StarRatingView;
import com.zalvafen.vhealth.ui.widget.item.ThemeTextCheckBoxGroup;
import com.zalvafen.vhealth.util.ToastUtils;

import java.util.List;

/**
 * 体检套餐评价
 */
public class BCGoodsEvaluateFragment extends BaseFragment implements StarRatingView.OnRateChangeListener {
    private StarRatingView overallRating;
    private StarRatingView helpServiceRating;
    private ThemeTextCheckBoxGroup optionGroup;
    private EditText commentInput;//评价内容
    private CheckBox anonymousCheckBox;//是否匿名
    private LinearLayout phoneLayout;
    private EditText phoneInput;
    private TextView noticeText;
    private LinearLayout helpServiceLayout;
    private Button commitButton;
    /**
     * Read from the "isNeedHelp" argument. It decides whether the advisor rating is shown,
     * required and sent.
     */
    private boolean needHelp;
    private String orderId;
    private String orderType;

    public static BCGoodsEvaluateFragment newInstance() {
        return new BCGoodsEvaluateFragment();
    }

    @Override
    public void initView(View view) {
        setTitleRes(R.string.bc_evaluate);
        bindViews();
        initListeners();
    }

    private void bindViews() {
        helpServiceLayout = (LinearLayout) findView(R.id.ll_help_service);
        helpServiceRating = (StarRatingView) findView(R.id.srv_help_service);
        overallRating = (StarRatingView) findView(R.id.srv_overall);
        optionGroup = (ThemeTextCheckBoxGroup) findView(R.id.tcb_group);
        commentInput = (EditText) findView(R.id.et_comment);
        anonymousCheckBox = (CheckBox) findView(R.id.cb_anonymous);
        phoneLayout = (LinearLayout) findView(R.id.ll_phone);
        phoneInput = (EditText) findView(R.id.et_phone);
        noticeText = (TextView) findView(R.id.tv_notice_400);
        // Registered as clickable so that its taps reach onClick.
        commitButton = (Button) findClickableView(R.id.btn_commit);
    }

    private void initListeners() {
        // Needs a non-null arguments bundle carrying "isNeedHelp", "orderId" and "orderType".
        needHelp = getArguments().getBoolean("isNeedHelp");
        orderId = getArguments().getString("orderId");
        orderType = getArguments().getString("orderType");
        helpServiceLayout.setVisibility(needHelp ? View.VISIBLE : View.GONE);

        overallRating.setOnRateChangeListener(this);
        helpServiceRating.setOnRateChangeListener(this);

        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The notice turns red once the comment reaches 400 characters and goes back to
                // the normal colour below that. The text itself is not cut here.
                int length = commentInput.getText().length();
                if (length >= 400) {
                    noticeText.setTextColor(ContextCompat.getColor(activity, R.color.red));
                } else {
                    noticeText.setTextColor(ContextCompat.getColor(activity, R.color.yjk_222222));
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bc_goods_evaluate;
    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }

    @Override
    protected void loadData() {
        super.loadData();
        loadEvaluateOptions();
    }

    /**
     * 加载评价选项
     */
    private void loadEvaluateOptions() {
        new HttpRequest.RequestBuilder()
                .with(activity)
                .tag("getEvaluateOption")
                .url(BodyCheckUrl.BC_GET_EVALUATE_OPTIONS)
                .build()
                .enqueue(new ResponseCallback<YjkBaseResponse<MaterialItemJson>>(activity) {
                    @Override
                    public void onError(int errorCode) {
                        super.onError(errorCode);
                    }

                    @Override
                    public void onFailure(YjkBaseResponse<MaterialItemJson> result) {
                        super.onFailure(result);
                    }

                    @Override
                    public void onSuccess(YjkBaseResponse<MaterialItemJson> result, boolean isCache) {
                        super.onSuccess(result, isCache);
                        // The option group is filled from the children of the returned item.
                        // Errors and failures only run the default callback handling.
                        optionGroup.setStringSet(result.getResponse().getChildren());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_commit:
                submitEvaluate();
                break;
            default:
                break;
        }
    }

    /**
     * 提交评价
     */
    private void submitEvaluate() {
        BCEvaluateScoreBean eva = new BCEvaluateScoreBean();
        // The advisor score is set only when the advisor rating is in use, so otherwise it stays
        // unset in the JSON.
        if (needHelp)
            eva.setCounselorValue(String.valueOf(helpServiceRating.getRatingCount()));

        eva.setTotalValue(String.valueOf(overallRating.getRatingCount()));
        eva.setSelectedValue(optionGroup.getCurrentString());
        eva.setInputValue(commentInput.getText().toString());

        String pNumber = phoneInput.getText().toString();
        // An empty phone number is allowed. A non-empty one must pass Validators.isValidPhone;
        // otherwise nothing is sent and the method returns without a message.
        if (TextUtils.isEmpty(pNumber) || Validators.isValidPhone(pNumber)) {
            eva.setPhone(pNumber);
            eva.setObjectId(orderId);
            eva.setObjectType(orderType);

            new HttpRequest.RequestBuilder()
                    .with(activity)
                    .tag("saveEvaluate")
                    .addParam("scoreJsonStr", new Gson().toJson(eva))
                    .url(BodyCheckUrl.BC_SAVE_EVALUATE)
                    .build()
                    .enqueue(new ResponseCallback<YjkBaseResponse<List<MaterialItemJson>>>(activity, true) {
                        @Override
                        public void onError(int errorCode) {
                            super.onError(errorCode);
                            ErrorMessages.getErrorMessage(activity, errorCode);
                        }

                        @Override
                        public void onFailure(YjkBaseResponse<List<MaterialItemJson>> result) {
                            super.onFailure(result);
                            ToastUtils.showToast(result.getMsg());
                        }

                        @Override
                        public void onSuccess(YjkBaseResponse<List<MaterialItemJson>> result, boolean isCache) {
                            super.onSuccess(result, isCache);
                            List<MaterialItemJson> list = result.getResponse();
                            // A missing or empty list passes null, so the result screen gets no ad
                            // item.
                            MaterialItemJson ad = list != null && !list.isEmpty() ? list.get(0) : null;
                            BCGoodsEvaluateResultActivity.startResult(activity, ad);
                            finishActivity();
                        }
                    });
        }
    }

    @Override
    public void onRateChanged(int rate) {
        // The rate argument is ignored. Both bars are read directly, so the check always reflects
        // the full state.
        int overCount = overallRating.getRatingCount();
        int helpCount = helpServiceRating.getRatingCount();
        if (needHelp) {
            if (overCount <= 0 || helpCount <= 0) {
                return;
            }

            // Integer average: overall 2 and advisor 3 give 5 / 2 = 2, which shows the phone
            // field; 4 and 3 give 3, which hides it.
            overCount = (overCount + helpCount) / 2;
        } else {
            if (overCount <= 0) {
                return;
            }
        }

        // Scores below 3 ask for a phone number.
        phoneLayout.setVisibility(overCount < 3 ? View.VISIBLE : View.GONE);
        // Once every required bar has a score the button is enabled, and nothing here disables it
        // again.
        commitButton.setEnabled(true);
    }

    @Override
    public boolean onBackPressed() {
        // Every back press shows the confirm dialog, and only confirming finishes the activity.
        ConfirmDialog2.create(getString(R.string.bc_eva_no_valid), activity,
                new ConfirmDialog2.ConfirmListener2() {
                    @Override
                    public void onConfirm() {
                        finishActivity();
                    }
                }).show();
        // Returning true marks the back press as handled, so the screen stays until the user
        // confirms.
        return true;
    }
}
