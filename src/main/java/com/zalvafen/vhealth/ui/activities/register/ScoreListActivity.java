/*
 * Shows a doctor's review page: a header with the doctor's score, star rating, comment count,
 * attitude and treatment text, and below it a paged list of comments. A caller uses start to pack
 * the doctor and comment count into a bundle, and readArguments unpacks them under the same keys.
 * The header is filled once in bindViews from the passed doctor, while loadData fetches each page
 * of comments for that doctor's id. Results are handed to the base list activity through
 * setListData, onLoadFailed and onLoadError.
 */
package com.zalvafen.vhealth.ui.activities.register;

import com.zalvafen.vhealth.util2.SafeNumbers;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.Comment;
import com.zalvafen.vhealth.domain.register.DoctorHomePageBean;
import com.zalvafen.vhealth.http.AppointResponse;
import com.zalvafen.vhealth.http.RegisterURL;
import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.register.ScoreAdapter;
import com.zalvafen.vhealth.nothing.ui.base.BaseRecycleViewActivity;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;

/**
 * 医生评价页面
 */
public class ScoreListActivity extends BaseRecycleViewActivity {
    /**
     * Doctor whose reviews are shown; it supplies the header values and the doctorId used for
     * every page request.
     */
    private DoctorHomePageBean doctor;

    /**
     * Total comment count supplied by the caller and shown only in the header text, not taken from
     * the list response.
     */
    private int commentCount;

    public static void start(@NonNull Activity activity, @NonNull DoctorHomePageBean doctor, int commentCount) {
        Bundle bundle = new Bundle();
        // The keys "DATA_DOCTOR" and "DATA_SUM" must match the ones read in readArguments.
        bundle.putSerializable("DATA_DOCTOR", doctor);
        bundle.putInt("DATA_SUM", commentCount);
        ActivityNavigator.startWithBundle(activity, ScoreListActivity.class, bundle);
    }

    @Override
    protected void readArguments() {
        Bundle bundle = getIntent().getExtras();
        doctor = (DoctorHomePageBean) bundle.getSerializable("DATA_DOCTOR");
        commentCount= bundle.getInt("DATA_SUM");
        // Without a doctor there is nothing to query, so the activity is finished.
        if (doctor == null) {
            finish();
        }
    }

    /**
     * The score string is used twice: as text in the format_score string and, parsed through
     * SafeNumbers.parseFloatSafe, as the RatingBar value.
     */
    @Override
    protected void bindViews() {
        ((TextView)findView(R.id.tv_viewscore)).setText(String.format(getResources().getString(R.string.format_score),doctor.getReviewScore()));
        ((RatingBar)findView(R.id.scorerb)).setRating(SafeNumbers.parseFloatSafe(doctor.getReviewScore()));
        ((TextView)findView(R.id.tv_scorecount)).setText(String.format(getResources().getString(R.string.format_comment_count),String.valueOf(commentCount)));
        ((TextView)findView(R.id.tv_attitude)).setText(doctor.getDoctorsAttitude());
        ((TextView)findView(R.id.tv_treatment)).setText(doctor.getTreatmentEffect());

    }

    @Override
    protected boolean isRefreshable() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_score_list;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.register_score);
    }

    @Override
    protected RecyclerAdapter createAdapter() {
        return new ScoreAdapter(activity, R.layout.item_score);
    }

    @Override
    public void loadData() {
        // Requests one page of comments using the base class's current pageNum and a fixed page
        // size of 10.
        new HttpRequest.RequestBuilder()
                .addParam("doctorId", String.valueOf(doctor.getDoctorId()))
                .addParam("pageNum", String.valueOf(pageNum))
                .addParam("pageSize", String.valueOf(10))
                .context(activity)
                .tag("nextPage")
                .url(RegisterURL.QUERY_PF_ORDER_BY_DID)
                .build()
                .execute(new ResponseCallback<AppointResponse<Comment>>(activity, false, false) {
                    @Override
                    public void onSuccess(AppointResponse<Comment> response, boolean sameAsCache) {
                        super.onSuccess(response, sameAsCache);
                        // The response list plus its sum are passed to the base class, which uses
                        // the sum to decide whether more pages remain.
                        ScoreListActivity.this.setListData(response.getResponse(), response.getSum());
                    }

                    @Override
                    public void onFailure(AppointResponse<Comment> response) {
                        super.onFailure(response);
                        // Failure and error results are routed to the base class's load-failure
                        // handlers so the list can leave its loading state.
                        onLoadFailed();
                    }

                    @Override
                    public void onError(int errorCode) {
                        super.onError(errorCode);
                        onLoadError(errorCode);
                    }
                });
    }

}
