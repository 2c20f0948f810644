/*
 * Shows a doctor's review summary (score text, star rating, comment count, attitude and
 * treatment-effect text) above a comment list that the server fills one page at a time as the user
 * scrolls. startActivity packs the Doctor and a comment count into a Bundle, and initBody reads
 * them back, fills the header, attaches the footer and adapter, then asks for the first page.
 * nextPage, its callback and the scroll listener share pageNum, totalPage, isFirstLoad, isLoadDone
 * and lastItem. The first success derives totalPage from the server's sum, and each non-empty page
 * is appended and moves pageNum on. isLoadDone stops new requests until a callback finishes.
 */
package com.zalvafen.vhealth.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.domain.Comment;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.http.AppointResponse;
import com.zalvafen.vhealth.ui.adapter.register.CommentScoreAdapter;
import com.zalvafen.vhealth.ui.helper.ActivitySwitcher;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.utils.ToastUtils;

import java.util.List;

/**
 * 查看评论页面
 */
public class ScoreListActivity extends SuperActivity {

    /**
     * Bundle keys that startActivity writes and initBody reads; the two must match.
     */
    private static final String DATA_DOCTOR = "DATA_DOCTOR";
    private static final String DATA_SUM = "DATA_SUM";

    private ListView listView;
    private CommentScoreAdapter adapter;

    private View footViewLayout;// listView的底部
    private boolean isFirstLoad = true;// 是否为第一次加载
    private int pageNum;// 页数
    private int totalPage;// 共多少页
    /**
     * Sent as pageSize and used to derive totalPage from the server's total.
     */
    private final int PAGE_SIZE = 10;// 每页条数

    /**
     * Set in onScroll to one past the last visible position and compared with the adapter count to
     * decide when to page.
     */
    private int lastItem;// listView最后显示
    /**
     * False while a page request is in flight, so scroll events don't send a second one; every
     * callback sets it back to true.
     */
    private boolean isLoadDone = true;// 是否加载完毕

    private Doctor doctor;// 医生对象

    /**
     * The doctor goes in as a Serializable, and sum is the comment count shown in the header, not
     * used for paging.
     */
    public static void startActivity(@NonNull Activity activity, @NonNull Doctor doctor, int sum) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(DATA_DOCTOR, doctor);
        bundle.putInt(DATA_SUM, sum);
        ActivitySwitcher.startActivityWithData(activity, ScoreListActivity.class, bundle);
    }

    @Override
    public String setTitle() {
        return getString(R.string.register_score);
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.activity_score_list;
    }

    @Override
    public void initBody() {
        Bundle bundle = getIntent().getExtras();
        // getExtras returns null if the activity was started without extras, and the next line
        // would then throw.
        doctor = (Doctor) bundle.getSerializable(DATA_DOCTOR);
        int sum = bundle.getInt(DATA_SUM);
        listView = (ListView) findViewById(R.id.select_hospital_listview);

        TextView tvDocinfoScore = (TextView) findViewById(R.id.tv_viewscore);
        String format = getResources().getString(R.string.format_score);
        tvDocinfoScore.setText(String.format(format, doctor.getReviewScore()));

        RatingBar scorerb = (RatingBar) findViewById(R.id.scorerb);
        // Parses the score text as a float for the stars, e.g. "4.5" gives four and a half stars;
        // a null or non-numeric score throws here.
        scorerb.setRating(Float.parseFloat(doctor.getReviewScore()));
        TextView tvDocinfoScorecount = (TextView) findViewById(R.id.tv_scorecount);
        tvDocinfoScorecount.setText(String.format(getResources().getString(R.string.format_comment_count), sum));

        TextView tvDocinfoAttitude = (TextView) findViewById(R.id.tv_attitude);
        tvDocinfoAttitude.setText(doctor.getDoctorsAttitude());

        TextView tvDocinfoTreacmentEffect = (TextView) findViewById(R.id.tv_treatment);
        tvDocinfoTreacmentEffect.setText(doctor.getTreatmentEffect());


        // 初始化listview
        initListView();
        // initListView must run first, because nextPage shows the footer view it creates.
        nextPage();
    }

    private void initListView() {
        footViewLayout = UIFactory.createFootView(this);
        listView.addFooterView(footViewLayout);
        adapter = new CommentScoreAdapter(mContext);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops near the end, the next page loads. For example, 10 items
                // with first visible 3 and 7 visible gives lastItem 11, which is at least 10.
                if (lastItem >= adapter.getCount() && isLoadDone) {
                    nextPage();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                lastItem = firstVisibleItem + visibleItemCount + 1;
            }
        });
    }

    /**
     * 请求下一页
     */
    protected void nextPage() {
        // Marks a load as in progress before the page checks.
        isLoadDone = false;
        if (isFirstLoad) {// 第一次进来，页数默认为1
            pageNum = 1;
        } else {// 否则，页数在请求数据成功后增加
            // pageNum already points past the last loaded page. For example, sum 25 gives
            // totalPage 3, and after page 3 pageNum is 4, so nothing is sent.
            if (pageNum > totalPage) { // 若本页大于总页数，则不再请求数据
                return;
            }
        }
        footViewLayout.setVisibility(View.VISIBLE);
        // Sends the doctor id, page number and page size; the mContext tag groups the request with
        // this screen's other requests.
        new OkHttpEngine.Builder()
                .addParams("doctorId", String.valueOf(doctor.getDoctorId()))
                .addParams("pageNum", String.valueOf(pageNum))
                .addParams("pageSize", String.valueOf(PAGE_SIZE))
                .tag(mContext)
                .alias("nextPage")
                .url("https://api.example:8020/health//reviewApp/queryDoctorIdDetail.do")
                .build()
                .execute(new CacheableCallback<AppointResponse<Comment>>(mContext, false, true) {

                    @Override
                    public void onSuccess(AppointResponse<Comment> result, boolean cache) {
                        super.onSuccess(result, cache);
                        if (isFirstLoad) {// 第一次进来获取总页数
                            int size = result.getSum();
                            // Ceiling division: sum 25 gives 25/10 + 1 = 3 pages, sum 20 gives 2,
                            // and sum 0 gives 0.
                            if (size % PAGE_SIZE == 0) {
                                totalPage = size / PAGE_SIZE;
                            } else {
                                totalPage = size / PAGE_SIZE + 1;
                            }
                            isFirstLoad = false;
                        }
                        List<Comment> list = result.getResponse();
                        // An empty page only hides the footer and leaves pageNum unchanged.
                        if (list == null || list.size() == 0) {
                            footViewLayout.setVisibility(View.GONE);
                            isLoadDone = true;
                            return;
                        }
                        adapter.appentToList(list);
                        // Once the final page is appended, the footer is removed from the list
                        // rather than hidden, e.g. with pageNum 3 and totalPage 3.
                        if (pageNum >= totalPage) {
                            listView.removeFooterView(footViewLayout);
                        }
                        // pageNum advances only after a non-empty page, so a failed request is
                        // retried for the same page on the next scroll.
                        pageNum++;
                        footViewLayout.setVisibility(View.GONE);
                        isLoadDone = true;
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        super.onFailed(errorCode);
                        footViewLayout.setVisibility(View.GONE);
                        isLoadDone = true;
                    }

                    @Override
                    public void onEmpty(AppointResponse<Comment> result) {
                        super.onEmpty(result);
                        // Shows the server's own message from the empty response before ending the
                        // load.
                        ToastUtils.showShortToast(result.getMsg());
                        footViewLayout.setVisibility(View.GONE);
                        isLoadDone = true;
                    }
                });

    }

}
