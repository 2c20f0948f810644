/*
 * Shows the photos of one body scan report in a swipeable pager with a "current/total" counter,
 * and lets the user delete that report. start packs the report id and bean into the launch bundle,
 * and getIntentData reads them back in initBody. If the data is invalid, the activity closes
 * before the views are set up; otherwise findViews and setupPager run in that order. Deleting asks
 * for confirmation first, then sends a request; on success it posts a RefreshEvent and closes the
 * page.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck.camera;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.network.ErrorMessages;
import com.zalvafen.vhealth.business.network.request.HttpRequest.RequestBuilder;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.event.EventBusHelper;
import com.zalvafen.vhealth.business.event.bodycheck.RefreshEvent;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.domain.bodycheck.BCScanRepoBean;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.BodyCheckUrl;
import com.zalvafen.vhealth.ui.adapter.bodycheck.repo.ImagePagerAdapter2;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.widget.ConfirmDialog;

import java.util.Locale;

/**
 * 人体扫描查看大图
 */
public class BCRepoViewActivity extends SuperActivity implements View.OnClickListener{

    /**
     * These views are null until findViews runs, so setupPager and updateCount must come after it.
     */
    private ViewPager viewPager;
    private ImageView backView, deleteView;
    private TextView countView;

    /**
     * repoId is sent as the "reportId" parameter when deleting, and repoBean's paths list sets the
     * pager content and the counter total.
     */
    private String repoId;
    private BCScanRepoBean repoBean;

    /**
     * 填充数据
     */
    private void setupPager(){
        viewPager.setAdapter(new ImagePagerAdapter2(getSupportFragmentManager(), repoBean));
        // The counter is refreshed whenever a new page is selected while swiping.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                updateCount();
            }
        });
        // The listener only fires on later page changes, so the first page's count is set here.
        updateCount();

        backView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    /**
     * 更新计数
     */
    private void updateCount(){
        // Shows a 1-based position; for example, item 0 of 3 paths gives "1/3". This relies on
        // getPaths being non-empty, which getIntentData checks.
        countView.setText(String.format(Locale.getDefault(), "%d/%d", viewPager.getCurrentItem() + 1, repoBean.getPaths().size()));
    }

    /**
     * 删除报告
     */
    private void deleteRepo(){
        // The request is tagged "deleteRepo" and sends only the report id; the callback is built
        // with the activity context and the flag true.
        new RequestBuilder.Builder()
                .setContext(context)
                .setTag("deleteRepo")
                .addParam("reportId", repoId)
                .setUrl(BodyCheckUrl.BC_DEL_SCAN_REPO)
                .build()
                .execute(new ResponseCallback<BaseResponse>(context, true) {
                    @Override
                    public void onError(int errorCode) {
                        super.onError(errorCode);
                        ErrorMessages.getErrorMessage(BCRepoViewActivity.this.context, errorCode);
                    }

                    @Override
                    public void onFailed(BaseResponse response) {
                        super.onFailed(response);
                        ToastUtils.show(response.getMsg());
                    }

                    @Override
                    public void onSuccess(BaseResponse response, boolean isCache) {
                        // After the success toast, the RefreshEvent is posted before finishing so
                        // that event subscribers can reload their report data.
                        super.onSuccess(response, isCache);
                        ToastUtils.show(R.string.bc_delete_success);
                        // 通知更新
                        EventBusHelper.post(new RefreshEvent());
                        BCRepoViewActivity.this.finish();
                    }
                });
    }

    /**
     * The bundle keys "repoId" and "repoBean" must match the ones read in getIntentData.
     */
    public static void start(Context context, String repoId, BCScanRepoBean repoBean){
        Bundle bundle = new Bundle();
        bundle.putString("repoId", repoId);
        bundle.putSerializable("repoBean", repoBean);
        ActivityNavigator.startActivity(context, BCRepoViewActivity.class, bundle);
    }

    /**
     * Any exception while reading extras is logged and leaves the fields as they were. A missing
     * bean, null paths or an empty paths list shows an error toast and calls finish, which
     * initBody checks.
     */
    private void getIntentData(){
        try {
            repoId = getIntent().getStringExtra("repoId");
            repoBean = (BCScanRepoBean)getIntent().getSerializableExtra("repoBean");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 参数错误
        if(repoBean == null || repoBean.getPaths() == null || repoBean.getPaths().size() <= 0){
            ToastUtils.show(R.string.user_data_error);
            finish();
        }
    }

    private void findViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_content);
        backView = (ImageView) findViewById(R.id.iv_back);
        deleteView = (ImageView)findViewById(R.id.iv_delete);
        countView = (TextView) findViewById(R.id.tv_count);
    }

    /**
     * If a RuntimeException is thrown while dispatching the touch, it is logged and the event is
     * reported as handled (true) instead of propagating.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = true;
        try {
            result = super.dispatchTouchEvent(ev);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String getPageTitle() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bc_report_view;
    }

    @Override
    public void initBody() {
        // getIntentData may call finish on bad input; the isFinishing check below stops findViews
        // and setupPager from running with a null repoBean.
        getIntentData();
        // 数据无效时已关闭页面，不再初始化
        if (isFinishing()) {
            return;
        }
        findViews();
        setupPager();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_delete:
                // 删除报告确认
                ConfirmDialog.create("您确定要删除此报告？", context, new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // 确认删除
                        deleteRepo();
                    }
                }).show();
                break;
        }
    }
}
