/*
 * Lets the user pick doctors from a search, with each result marked if it is already one of the
 * user's favourite doctors. The first loadData fetches the favourite list once and keeps it in
 * collectedDoctors. Only after that request finishes does it run the paged search. Later pages
 * skip the favourites request and go straight to searchDoctors. Each search page is merged with
 * the cached favourites by doctor id, copying the favourite id onto matching results before the
 * page goes to the base list through setListData.
 */
package com.zalvafen.vhealth.ui.activities.register;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.location.LocationManager;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.http.RegisterURL;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponseWithSum;
import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.register.CollectDoctorAdapter;
import com.zalvafen.vhealth.nothing.ui.base.BaseRecycleViewActivity;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择收藏医生
 */
public class SelectCollectDoctorActivity extends BaseRecycleViewActivity<Doctor> {
    /**
     * Search text, read back from the "data" extra.
     */
    private String searchValue;
    /**
     * Favourite doctors cached after the first successful fetch; null means they have not been
     * loaded yet.
     */
    private List<Doctor> collectedDoctors;

    public static void start(@NonNull Activity activity,
                             @NonNull String searchValue) {
        ActivityNavigator.startWithData(activity, SelectCollectDoctorActivity.class, searchValue);
    }

    @Override
    protected void readArguments() {
        //获取搜索框的内容
        searchValue = getIntent().getStringExtra("data");
    }

    @Override
    protected void bindViews() {
        // Loading starts as soon as the views are bound, without waiting for a pull gesture.
        autoRefresh();
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.register_select_doctor);
    }

    @Override
    protected RecyclerAdapter<Doctor> createAdapter() {
        return new CollectDoctorAdapter(activity, R.layout.item_select_collect_doctor);
    }

    /**
     * Two-step load: favourites first, then the search. If the favourites request failed,
     * collectedDoctors is still null, so the next loadData tries to fetch them again.
     */
    @Override
    public void loadData() {
        //如果有收藏医生数据，已经获取到
        if (collectedDoctors != null) {
            searchDoctors();
            return;
        }
        loadCollectDoctors();
    }

    /**
     * 获取收藏医生
     */
    private void loadCollectDoctors() {
        new HttpRequest.RequestBuilder()
                .url(RegisterURL.CMD_QUERY_COLLECT_DOCTOR)
                .context(activity)
                .tag("getCollectDoctor")
                .build()
                .execute(new ResponseCallback<YjkBaseListResponse<Doctor>>(activity, false, false) {
                    @Override
                    public void onSuccess(YjkBaseListResponse<Doctor> response, boolean cache) {
                        super.onSuccess(response, cache);
                        // Only a successful response fills the cache; onFinish below runs the
                        // search either way.
                        collectedDoctors = response.getResponse();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Running the search in onFinish rather than onSuccess means a failed
                        // favourites request still shows search results, just without favourite
                        // marks.
                        searchDoctors();
                    }
                });
    }

    /**
     * 搜索医生
     */
    private void searchDoctors() {
        // The search is scoped to the user's current province and city from LocationManager.
        // Paging uses the "page" parameter with the base class's pageNum and a size of 10.
        Map<String, String> param = new HashMap<>();
        param.put("value", searchValue);
        param.put("page", String.valueOf(pageNum));
        param.put("pageSize", String.valueOf(10));
        param.put("provinceId", LocationManager.getInstance().getProvinceId());
        param.put("cityId", LocationManager.getInstance().getCityId());
        new HttpRequest.RequestBuilder()
                .url(RegisterURL.CMD_SEARCHRTDOCADVJSON)
                .context(activity)
                .params(param)
                .tag("selectcollectdoctor")
                .build()
                .execute(new ResponseCallback<YjkBaseResponseWithSum<List<Doctor>>>(activity, false, false) {
                    @Override
                    public void onSuccess(YjkBaseResponseWithSum<List<Doctor>> response, boolean cache) {
                        super.onSuccess(response, cache);
                        //填充收藏医生数据
                        if (collectedDoctors != null && collectedDoctors.size() > 0) {
                            for (Doctor collectDoctor : collectedDoctors) {
                                for (Doctor doctor : response.getResponse()) {
                                    if (doctor.getDoctorId() == collectDoctor.getDoctorId()) {
                                        doctor.setFavId(collectDoctor.getFavId());
                                        break;
                                    }
                                }
                            }

                        }
                        // The merged page and total sum go to the base class for display and
                        // paging.
                        SelectCollectDoctorActivity.this.setListData(response.getResponse(), response.getSum());
                    }

                    @Override
                    public void onFailure(YjkBaseResponseWithSum<List<Doctor>> response) {
                        super.onFailure(response);
                        // Search failures and errors use the base class handlers so the refresh or
                        // load-more state ends.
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
