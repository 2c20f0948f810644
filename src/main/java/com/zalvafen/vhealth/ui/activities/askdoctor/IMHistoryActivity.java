/*
 * Shows the stored message history of one question, launched through start with a serialized
 * Question and an evaluate flag. setupViews reads those extras and closes the screen if no
 * question arrived; otherwise it attaches an empty list adapter. loadData then fetches the history
 * by the question's order id, fills the adapter and inflates one of two bottom bars. The praise
 * bar shows read and praise counts, and a tap on it sends a praise request whose success updates
 * the same history bean locally before redrawing. history stays null until the first successful
 * load, and the bottom bar and its listeners are only set up after it is assigned.
 */
package com.zalvafen.vhealth.ui.activities.askdoctor;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.askdoctor.AskDoctorService;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.Question;
import com.zalvafen.vhealth.domain.askdoctor.BaseAskDoctorResponse;
import com.zalvafen.vhealth.domain.askdoctor.QuestionHistoryBean;
import com.zalvafen.vhealth.ui.adapter.askdoctor.ImHistoryAdapter;
import com.zalvafen.vhealth.ui.activities.base.BaseContentActivity;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;

/**
 * 图文问诊记录
 */
public class IMHistoryActivity extends BaseContentActivity implements View
        .OnClickListener {
    /**
     * Stores the question and flag under the same keys that readArguments reads back, so changing
     * one key means changing both.
     */
    public static void start(@NonNull Context fromContext, @NonNull
    Question question, boolean isEvaluate) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA_QUESTION", question);
        bundle.putBoolean("DATA_IS_EVALUATE", isEvaluate);
        ActivityNavigator.startActivity(fromContext, IMHistoryActivity.class, bundle);
    }

    /**
     * Decides, together with the question's comment state, whether the bottom area offers
     * evaluation instead of praise.
     */
    private boolean evaluate;
    private Question question;
    /**
     * Filled by the successful history load; refreshPraise and the praise click read and update
     * it.
     */
    private QuestionHistoryBean history;
    private ImHistoryAdapter adapter;

    @Override
    public String getTitleText() {
        return getString(R.string.ask_doctor_question_info);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_im_history;
    }

    @Override
    public void setupViews() {
        // Arguments must be read first; without a question there is no order id to load, so the
        // screen is finished instead of building the list.
        readArguments();
        if (question != null) {
            setupList();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_agree:
                // A praise is sent only while the bean says it has not been given, so repeated
                // taps after success do nothing.
                if (!history.isPraise()) {
                    submitPraise();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }

    @Override
    protected void loadData() {
        AskDoctorService.getQuestionHistory(context, question.getOrderId(),
                new ResponseCallback<BaseAskDoctorResponse<QuestionHistoryBean>>
                        (context, false, true) {
                    @Override
                    public void onFailed(int code) {
                        super.onFailed(code);
                        showErrorView(code);
                    }

                    @Override
                    public void onEmpty(BaseAskDoctorResponse<QuestionHistoryBean>
                                          response) {
                        super.onEmpty(response);
                        showEmptyView();
                    }

                    @Override
                    public void onSuccess(BaseAskDoctorResponse<QuestionHistoryBean>
                                          response, boolean isNewData) {
                        super.onSuccess(response, isNewData);
                        // The records are prepared by the service before the adapter receives
                        // them, so the list always shows the prepared entries.
                        history = response.getData();
                        AskDoctorService.prepareRecords(history.getRecord());
                        adapter.setRecords(history.getRecord());
                        // The bottom bar needs history, so it is built only after the data is
                        // stored and before the content view is shown.
                        setupBottomView();
                        showContentView();
                    }
                });
    }

    /**
     * With no extras, question stays null and evaluate false, which makes setupViews finish the
     * screen.
     */
    protected void readArguments() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            question = (Question) bundle.getSerializable("DATA_QUESTION");
            evaluate = bundle.getBoolean("DATA_IS_EVALUATE");
        }
    }

    /**
     * Redraws the praise bar from history: with 4 praises not yet given it shows "4", the plain
     * icon and a live listener; after a successful praise it shows "5", the filled icon and stops
     * the button being clickable.
     */
    private void refreshPraise() {
        ImageView iv_agree = (ImageView) findView(R.id.iv_agree);
        View btn_agree = findView(R.id.btn_agree);
        TextView tv_agree = (TextView) findView(R.id.tv_agree);
        tv_agree.setText(String.valueOf(history.getPraiseNum()));
        if (history.isPraise()) {
            iv_agree.setImageResource(R.mipmap.imzaned);
            btn_agree.setClickable(false);
        } else {
            iv_agree.setImageResource(R.mipmap.imzan);
            btn_agree.setOnClickListener(this);
        }
    }

    private void setupBottomView() {
        // The constant comes first so a null comment state is handled; the evaluate bar appears
        // only when the flag is set and the state is exactly "no", and any other state shows the
        // praise bar.
        if (evaluate && "no".equals(question.getIsComment())) {
            ((ViewStub) findView(R.id.vs_evaluate)).inflate();
            setClickListener(R.id.btn_evaluate, this);
        } else {
            ((ViewStub) findView(R.id.vs_agree)).inflate();
            TextView tv_read_count = (TextView) findView(R.id.tv_read_count);
            tv_read_count.setText(String.valueOf(history.getReadNum()));
            refreshPraise();
        }
    }

    private void setupList() {
        // The right title action routes to onClick, which handles only the praise button id.
        setRightAction(R.string.ask_doctor_question, this);
        ListView lvHistory = (ListView) findView(R.id.lv_history);
        adapter = new ImHistoryAdapter(context);
        lvHistory.setAdapter(adapter);
    }

    /**
     * Posts a praise for the question's id; only the success path changes the screen.
     */
    private void submitPraise() {
        AskDoctorService.praiseQuestion(context, question.getId(), new
                ResponseCallback<BaseAskDoctorResponse> (context,true,true) {
            @Override
            public void onSuccess(BaseAskDoctorResponse response,boolean isNewData) {
                super.onSuccess(response,isNewData);
                // Updates the count locally by one instead of reloading the history, then redraws
                // the bar.
                history.setPraise(true);
                history.setPraiseNum(history.getPraiseNum() + 1);
                refreshPraise();
            }
        });
    }
}
