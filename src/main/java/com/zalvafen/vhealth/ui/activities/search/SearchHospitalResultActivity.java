/*
 * Shows a paged list of hospitals that match a search keyword, using the list handling of
 * BaseRecycleViewActivity. start puts the keyword into the launch extras under HOSPITAL_KEY, and
 * readIntentExtras copies it into the keyword field. initData then asks the base class for the
 * first page. Each page request sends the keyword, the base class's current page number and the
 * stored province and city. It hands the result list and its sum, or the error, back to the base
 * class.
 */
package com.zalvafen.vhealth.ui.activities.search;

import com.zalvafen.vhealth.utils.MethodUtil;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.http.RegisterURL;
import com.zalvafen.vhealth.http.response.YjkBaseResponseWithSum;
import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.register.HospitalListAdapter;
import com.zalvafen.vhealth.nothing.ui.base.BaseRecycleViewActivity;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchHospitalResultActivity extends BaseRecycleViewActivity<Hospital>{

    /**
     * Set only from the launch extras, and sent unchanged as the value parameter of every request.
     */
    private String keyword;

    /**
     * The key written here must match the one readIntentExtras reads.
     */
    public static void start(@NonNull Context context, @NonNull String key){
        Bundle bundle = new Bundle();
        bundle.putString("HOSPITAL_KEY", key);
        ActivityNavigator.startWithExtras( context, SearchHospitalResultActivity.class, bundle);
    }

    @Override
    protected void readIntentExtras() {
        // Relies on the extras bundle that start supplies.
        this.keyword = this.getIntent().getExtras().getString("HOSPITAL_KEY");
    }

    @Override
    protected void initData() {
        loadFirstPage();
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.search_result_hospital);
    }

    @Override
    protected RecyclerAdapter<Hospital> createAdapter() {
        return new HospitalListAdapter(context, R.layout.item_select_hospital);
    }

    @Override
    public void searchHospitals() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("value", this.keyword);
        // The page number comes from the base class's paging state, while the page size is fixed
        // at 10.
        params.put("page", String.valueOf(this.page));
        params.put("pageSize", String.valueOf(10));
        // Province and city are taken from the stored location in the base class's preferences.
        params.put("provinceId", MethodUtil.getDefaultProId(preferences));
        params.put("cityId", MethodUtil.getDefaultCityId(preferences));
        params.put("type", "0");
        params.put("sortBy", "1");

        // Each callback runs the ResponseCallback default handling first, then reports the outcome
        // to the matching base-class hook.
        new HttpRequest.RequestBuilder().url(RegisterURL.CMD_SEARCHRTHOSPADVJSON).params(params).tag("searchRtHosp").build().execute(new ResponseCallback<YjkBaseResponseWithSum<List<Hospital>>>(context, false, true){
            @Override
            public void onError(int errCode) {
                super.onError(errCode);
                onLoadError(errCode);
            }

            @Override
            public void onFailure(YjkBaseResponseWithSum<List<Hospital>> response) {
                super.onFailure(response);
                onLoadFailed();
            }

            @Override
            public void onSuccess(YjkBaseResponseWithSum<List<Hospital>> response, boolean cache) {
                super.onSuccess(response, cache);
                // Passes the hospital list together with the response's sum.
                onDataLoaded(response.getResponse(), response.getSum());
            }
        });
    }

    @Override
    protected boolean isPaged() {
        return true;
    }
}
