/*
 * Full, paged doctor result list for a keyword. The base class drives the cycle: readIntent fills
 * keyword from the "data" string extra, and loadData requests the current page. The response
 * callback hands the results back through showData, showError and finishLoad. start sends the
 * keyword through ActivityNavigator.navigateWithData.
 */
package com.zalvafen.vhealth.ui.activities.search;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.location.LocationManager;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.http.RegisterURL;
import com.zalvafen.vhealth.http.response.YjkBaseResponseWithSum;
import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.register.DoctorAdapter;
import com.zalvafen.vhealth.nothing.ui.base.BaseRecycleViewActivity;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchDoctorResultActivity extends BaseRecycleViewActivity<Doctor> {

    private String keyword;

    public static void start(@NonNull Activity activity, @NonNull String keyword) {
        ActivityNavigator.navigateWithData(activity, SearchDoctorResultActivity.class, keyword);
    }

    @Override
    protected void readIntent() {
        // Keyword given to start; loadData sends it as the "value" parameter.
        keyword = getIntent().getStringExtra("data");
    }

    @Override
    protected void beforeLoad() {

    }

    @Override
    public String getPageTitle() {
        return getString(R.string.search_result_doctor);
    }

    @Override
    protected RecyclerAdapter<Doctor> createAdapter() {
        return new DoctorAdapter(activity, R.layout.item_select_doctor);
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

    /**
     * Requests page number page with 10 doctors per page, filtered by the province and city held
     * by the LocationManager singleton.
     */
    @Override
    public void loadData() {
        LocationManager locationManager = LocationManager.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("value", keyword);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(10));
        params.put("provinceId", locationManager.getProvinceId());
        params.put("cityId", locationManager.getCityId());

        HttpRequest request = new HttpRequest.RequestBuilder()
                .params(params)
                .url(RegisterURL.CMD_SEARCHRTDOCADVJSON)
                .tag(this)
                .build();
        request.send(new ResponseCallback<YjkBaseResponseWithSum<List<Doctor>>>(activity, false, false) {
            @Override
            public void onError(int statusCode) {
                super.onError(statusCode);
                showError(statusCode);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // finishLoad is called from onFinish, separately from the success and error
                // handlers.
                finishLoad();
            }

            @Override
            public void onSuccess(YjkBaseResponseWithSum<List<Doctor>> response, boolean fromCache) {
                super.onSuccess(response, fromCache);
                // Passes this page's doctors together with the response sum to showData.
                showData(response.getResponse(), response.getSum());
            }
        });
    }
}
