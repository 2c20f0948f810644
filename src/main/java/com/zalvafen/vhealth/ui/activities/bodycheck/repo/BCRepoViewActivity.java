/*
 * Shows a scanned report's images in a ViewPager with an "n/total" counter, and can delete the
 * report. start packs the report id and the serializable BCScanRepoBean into a Bundle. initBody
 * reads them back, binds the views, then wires the listeners. Deletion asks for confirmation,
 * posts the id to the delete URL and, on success, posts a RepoDeletedEvent and closes the screen.
 * An ImageLoadHelper is given a path provider that maps the page currently shown to the file
 * Sketch keeps for its URL in the disk cache.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck.repo;

import com.zalvafen.vhealth.util.LogUtils;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.event.EventBusHelper;
import com.zalvafen.vhealth.business.event.bodycheck.RepoDeletedEvent;
import com.zalvafen.vhealth.business.network.ErrorMessages;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.bodycheck.BCScanRepoBean;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.BodyCheckUrl;
import com.zalvafen.vhealth.ui.adapter.bodycheck.repo.ImagePagerAdapter2;
import com.zalvafen.vhealth.ui.helper.image.download.ImageLoadHelper;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.widget.ConfirmDialog2;
import com.zalvafen.vhealth.utils.ToastUtils;

import java.util.Locale;

import me.panpf.sketch.Sketch;

public class BCRepoViewActivity extends SuperActivity implements View.OnClickListener {
    private ViewPager pager;
    private ImageView backButton, deleteButton;
    private TextView countText;

    /**
     * Report whose getPaths list drives the pager, the counter and the download path;
     * loadIntentData finishes the screen when it is null or the list is empty, so later code can
     * rely on at least one path.
     */
    private BCScanRepoBean repoBean;
    /**
     * When this is empty, initViews hides the delete button, so deleteRepo is reachable only with
     * an id.
     */
    private String repoId;

    private void initListeners() {
        ImageLoadHelper imageLoadHelper = new ImageLoadHelper(context);
        imageLoadHelper.setPathProvider(new ImageLoadHelper.PathProvider() {
            @Override
            public String getPath() {
                String path = null;
                try {
                    // The current page index selects the URL, and Sketch's disk cache supplies the
                    // cached file for it. Any exception in this chain is caught, so the provider
                    // returns null rather than a path.
                    int currentItem = pager.getCurrentItem();
                    String url = repoBean.getPaths().get(currentItem);
                    path = Sketch.with(activity).getConfiguration().getDiskCache().get(url).getFile().getAbsolutePath();
                    LogUtils.debug("RepoDownloadPath:%s", path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return path;
            }
        });
        pager.setAdapter(new ImagePagerAdapter2(getSupportFragmentManager(), repoBean));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                updateCounter();
            }
        });
        // Called once here because onPageSelected does not fire for the page shown when the
        // adapter is first set, so the counter would stay blank until the first swipe.
        updateCounter();
        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    private void updateCounter() {
        // The page index is zero-based, hence the +1: on the first of 3 images the text reads
        // "1/3", and on the last it reads "3/3".
        countText.setText(String.format(Locale.getDefault(), "%d/%d", pager.getCurrentItem() + 1, repoBean.getPaths().size()));
    }

    private void deleteRepo() {
        // Sends the report id under the key "reportId". Success handling is split over the two
        // onSuccess overloads below.
        new HttpRequest.RequestBuilder()
                .context(activity).tag("deleteRepo")
                .param("reportId", repoId)
                .url(BodyCheckUrl.BC_DEL_SCAN_REPO)
                .build().execute(new ResponseCallback<BaseResponse>(activity, true) {
            @Override
            public void onError(int errorCode) {
                super.onError(errorCode);
                ErrorMessages.getErrorMessage(BCRepoViewActivity.this.activity, errorCode);
            }

            @Override
            public void onSuccess(BaseResponse resp) {
                super.onSuccess(resp);
                // This overload only toasts the message the server returned.
                ToastUtils.show(resp.getMsg());
            }

            @Override
            public void onSuccess(BaseResponse response, boolean showSuccess) {
                super.onSuccess(response, showSuccess);
                // This overload shows the fixed success text, posts RepoDeletedEvent for
                // subscribers through EventBusHelper, and then closes the viewer.
                ToastUtils.show(R.string.bc_delete_success);
                EventBusHelper.post(new RepoDeletedEvent());
                BCRepoViewActivity.this.finish();
            }
        });
    }

    /**
     * Uses the keys "repoId" and "repoBean", the same ones loadIntentData reads; the bean goes in
     * through putSerializable.
     */
    public static void start(Context context, String repoId, BCScanRepoBean repoBean) {
        Bundle bundle = new Bundle();
        bundle.putString("repoId", repoId);
        bundle.putSerializable("repoBean", repoBean);
        ActivityNavigator.startWithBundle(context, BCRepoViewActivity.class, bundle);
    }

    private void loadIntentData() {
        // The read is wrapped so that a failing extra or a bad cast leaves the fields null. Such
        // input falls into the check below instead of crashing.
        try {
            repoId = getIntent().getStringExtra("repoId");
            repoBean = (BCScanRepoBean) getIntent().getSerializableExtra("repoBean");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a bean or with no paths, the pager and the counter would have nothing to show.
        // The screen therefore toasts an error and finishes, and initBody stops on isFinishing.
        if (repoBean == null || repoBean.getPaths() == null || repoBean.getPaths().size() <= 0) {
            ToastUtils.show(R.string.user_data_error);
            finish();
        }
    }

    private void initViews() {
        pager = (ViewPager) findViewById(R.id.vp_content);
        backButton = (ImageView) findViewById(R.id.iv_back);
        deleteButton = (ImageView) findViewById(R.id.iv_delete);
        countText = (TextView) findViewById(R.id.tv_count);

        if (TextUtils.isEmpty(repoId)) {
            deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // runtime exceptions thrown while dispatching touches are logged and ignored
        boolean ret = true;
        // ret starts as true, so a touch whose dispatch threw is reported as consumed.
        try {
            ret = super.dispatchTouchEvent(ev);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return ret;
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
        // Order matters: intent data must be loaded before initViews checks repoId, and views must
        // exist before initListeners uses pager and countText. A report loadIntentData rejected
        // has finished the screen, so nothing more is set up.
        loadIntentData();
        if (isFinishing()) {
            return;
        }
        initViews();
        initListeners();
    }

    @Override
    public void onClick(View view) {
        // Back defers to onBackPressed. Delete opens a confirmation dialog and calls deleteRepo
        // only from onConfirm.
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_delete:
                ConfirmDialog2.create("您确定要删除此报告？", activity, new ConfirmDialog2.ConfirmListener2() {
                    @Override
                    public void onConfirm() {
                        deleteRepo();
                    }
                }).show();
                break;
        }
    }
}
