/*
 * Searches doctors by a keyword passed in through the intent, lists the results page by page, and
 * marks those found in the user's favourites. initBody first requests the favourites list, and
 * that request's onComplete starts the first search page. Each search response arrives as raw text
 * with one JSON object per line. Each line's "doc" is parsed with Gson, appended to the adapter
 * and given the favId of the favourite with the same doctorId. Scrolling near the end asks for
 * another page while isLoadDone is true. A new page request and a back press during loading cancel
 * requests tagged with this context, and a failed search opens a retry dialog.
 */
package com.zalvafen.vhealth.ui.activities;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.location.LocationBusiness;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.ui.adapter.register.SelectCollectDoctorAdapter;
import com.zalvafen.vhealth.ui.helper.ActivitySwitcher;
import com.zalvafen.vhealth.ui.widget.UIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏的医生列表
 *
 */
public class SelectCollectDoctorActivity extends SuperActivity {

    private SelectCollectDoctorAdapter adapter;//适配器
    private ListView lvSelectDoctor;//医生列表
    private LinearLayout layoutNoResult;//加载无结果的缺省页面
    /**
     * First visible plus visible count plus one; compared with the adapter count to trigger
     * paging.
     */
    private int lastItem = 0;//listView最后显示
    private boolean isFirstLoad = true; // 是否第一次进入
    private static final int PAGESIZE = 10;// 一页加载几条数据

    /**
     * Cleared in onPrepare and restored in onComplete; it gates scroll paging, the back press and
     * the retry.
     */
    private boolean isLoadDone = true;//数据加载是否完毕
    private View footViewLayout = null;// listView的底部view
    private int pageNum;//当前页数
    /**
     * Stays null until the favourites request succeeds; while it is null or empty, no result gets
     * a favId.
     */
    private List<Doctor> collectDoctors;//收藏的医生列表
    /**
     * Search keyword, sent as the "value" parameter.
     */
    private String keyWord;

    public static void startActivity(@NonNull Activity activity, @NonNull String keyWord) {
        // initBody reads the keyword back from the "data" string extra.
        ActivitySwitcher.startActivityWithData(activity, SelectCollectDoctorActivity.class, keyWord);
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.activity_select_collect_doctor;
    }

    @Override
    public void initBody() {
        keyWord = getIntent().getStringExtra("data");
        layoutNoResult = (LinearLayout) findViewById(R.id.layout_no_result);
        lvSelectDoctor = (ListView) findViewById(R.id.lv_select_doctor);
        initListView();
        // The favourites are fetched first; the search runs from its completion callback, so
        // favIds can be matched onto the results.
        getCollectDoctor();

    }

    /**
     * 初始化listView
     */
    private void initListView() {
        // 从工具类中获得Footview
        footViewLayout = UIFactory.createFootView(this);
        lvSelectDoctor.addFooterView(footViewLayout);
        // The footer starts hidden, and onPrepare shows it while a page loads.
        footViewLayout.setVisibility(View.GONE);
        adapter = new SelectCollectDoctorAdapter(this);

        lvSelectDoctor.setAdapter(adapter);
        lvSelectDoctor.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // For example, 10 items with first visible 2 and 8 visible gives lastItem 11,
                // which is at least 10, so the next page is requested when scrolling settles.
                if (lastItem >= adapter.getCount() && isLoadDone) {
                    nextPage();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                lastItem = firstVisibleItem + visibleItemCount + 1;// 获得listView最后显示的项
            }
        });

        lvSelectDoctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the resource screen for the tapped doctor.
                SelectResourceActivity.startActivityByDoctor(mContext, adapter.getItem(position));
            }
        });
    }

    /**
     * 获取收藏医生
     */
    private void getCollectDoctor() {
        new OkHttpEngine.Builder()
                .url("https://api.example:8020/health//favDoctor/queryList.do")
                .tag(mContext)
                .alias("getCollectDoctor")
                .build()
                .execute(new CacheableCallback<YjkBaseListResponse<Doctor>>(mContext, true, true) {
                    @Override
                    public void onSuccess(YjkBaseListResponse<Doctor> result, boolean cache) {
                        super.onSuccess(result, cache);
                        // Keeps the favourites so search results can be matched against them by
                        // doctorId.
                        collectDoctors = result.getResponse();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        nextPage();
                    }
                });
    }


    @Override
    public String setTitle() {
        return getString(R.string.register_select_doctor);
    }

    @Override
    public void onBackPressed() {
        // While a page is loading, back cancels requests tagged with mContext instead of leaving
        // the screen.
        if (isLoadDone) {
            super.onBackPressed();
        } else {
            cancelThread();// 结束线程
        }
    }

    /**
     * 下一页
     */
    private void nextPage() {
        // Only the first load resets pageNum to 1; later calls use the value moved on in
        // onSuccess.
        if (isFirstLoad) {
            pageNum = 1;
        }
        // Cancels any earlier request tagged with mContext before sending this page.
        cancelThread();// 结束线程

        Map<String, String> map = new HashMap<>();
        map.put("value", keyWord);
        map.put("page", String.valueOf(pageNum));
        map.put("pageSize", String.valueOf(PAGESIZE));
        // The province and city filters come from LocationBusiness's default location.
        map.put("provinceId", LocationBusiness.getInstance().getDefaultProId());
        map.put("cityId", LocationBusiness.getInstance().getDefaultCityId());

        new OkHttpEngine.Builder()
                .url("https://api.example:8020/health//indexSearch/searchRtDocAdvJsonEn.do")
                .tag(mContext)
                .setParams(map)
                .alias("selectcollectdoctor")
                .build()
                .execute(new CacheableCallback<String>(mContext,false,false){

                    @Override
                    public void onPrepare() {
                        super.onPrepare();
                        footViewLayout.setVisibility(View.VISIBLE);
                        layoutNoResult.setVisibility(View.GONE);
                        isLoadDone = false;
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        footViewLayout.setVisibility(View.GONE);
                        // The no-result view appears only when the adapter is still empty after a
                        // page completes.
                        if (adapter.getCount() <= 0){
                            layoutNoResult.setVisibility(View.VISIBLE);
                        }
                        isLoadDone = true;
                    }

                    @Override
                    protected boolean doGson() {
                        // Returning false here makes onSuccess get the body as a String, which it
                        // parses itself.
                        return false;
                    }

                    @Override
                    public void onSuccess(String result, boolean cache) {
                        super.onSuccess(result, cache);
                        // Each non-empty line is read as its own JSON object.
                        Scanner scanner = new Scanner(result);
                        while (scanner.hasNextLine()) {
                            String line = scanner.nextLine();
                            if (line != null && line.length() > 0) {
                                try {
                                    JSONObject jo = new JSONObject(line);
                                    int sum = jo.optInt("sum");
                                    // A line with a positive sum ends first-load mode, so nextPage
                                    // stops resetting pageNum to 1, and it moves pageNum forward.
                                    if (sum > 0) {
                                        pageNum++;
                                        isFirstLoad = false;
                                    }
                                    JSONObject joDoc = jo.optJSONObject("doc");
                                    if (joDoc != null) {
                                        // Gson maps the "doc" object straight onto Doctor fields.
                                        Doctor doctor = new Gson().fromJson(joDoc.toString(), Doctor.class);
										//判断该医生是不是已收藏的
                                        adapter.appentToList(doctor);
										// Takes favId from the first favourite with the same
										// doctorId; doctors with no match keep whatever favId Gson
										// parsed.
										if (collectDoctors != null && collectDoctors.size() > 0){
											for (Doctor tempDoctor : collectDoctors){
												if (doctor.getDoctorId() == tempDoctor.getDoctorId()){
													doctor.setFavId(tempDoctor.getFavId());
													break;
												}
											}
										}
                                    }
                                } catch (JSONException e) {
                                    // A malformed line is logged and skipped, and the lines after
                                    // it are still read.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        super.onFailed(errorCode);
                        // A failed search opens the retry dialog; pageNum is left unchanged.
                        toRepeat();
                    }

                    @Override
                    public void onEmpty(String result) {
                        super.onEmpty(result);
                    }
                });
    }

    /**
     * 结束线程
     */
    private void cancelThread() {
        // Cancels every OkHttpEngine request tagged with mContext, which covers both the
        // favourites request and the search requests.
        OkHttpEngine.cancelRequestByTag(mContext);
    }

    /**
     * 超时或发生异常操作
     */
    protected void toRepeat() {
        // 创建提示对话框
        UIFactory.createAlertDialog(getString(R.string.register_net_fail), this, new UIFactory.DialogCallback() {
            @Override
            public void onConfirmClick() {
                // A retry is sent only if no other load is in progress.
                if (isLoadDone) {
                    nextPage();
                }
            }

            @Override
            public void onCancelClick() {
                // Cancel just hides the footer; nothing is requested until the next scroll.
                footViewLayout.setVisibility(View.GONE);
            }
        }).show();
    }
}
