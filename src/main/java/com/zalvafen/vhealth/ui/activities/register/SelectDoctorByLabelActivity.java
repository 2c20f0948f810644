/*
 * Lists doctors that match a text label passed in by the caller, paging through the server's
 * results. start hands over the label as intent data, and initParams reads it back as a string.
 * setupViews starts a refresh straight away under a fixed title. loadDoctors sends the page, a
 * page size of 10, the saved province and city, and the label. On success it unwraps the result
 * bean into the doctor list and its total count before handing both to the base activity.
 */
package com.zalvafen.vhealth.ui.activities.register;

import android.content.Context;
import android.support.annotation.NonNull;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.location.LocationManager;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.register.SearchDocResultBean;
import com.zalvafen.vhealth.http.RegisterURL;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.register.DoctorAdapter;
import com.zalvafen.vhealth.nothing.ui.base.BaseRecycleViewActivity;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;

/**
 * 标签查询医生
 */
public class SelectDoctorByLabelActivity extends BaseRecycleViewActivity<Doctor> {
    /**
     * Comes from the "data" string extra. getStringExtra gives null when the extra is absent, and
     * null is then sent as the label parameter.
     */
    private String label;

    public static void start(@NonNull Context context, @NonNull String label) {
        ActivityNavigator.startWithData(context, SelectDoctorByLabelActivity.class, label);
    }

    @Override
    protected void initParams() {
        label = getIntent().getStringExtra("data");
    }

    @Override
    protected void setupViews() {
        startRefresh();
    }

    @Override
    public String getPageTitle() {
        // Fixed title, unlike the common-department screen, which titles itself from its
        // department.
        return "预约挂号";
    }

    @Override
    protected RecyclerAdapter<Doctor> createAdapter() {
        DoctorAdapter adapter = new DoctorAdapter(context, R.layout.item_select_doctor);
        // Turns off the adapter's extra flag, which the common-department screen leaves at its
        // default.
        adapter.setShowExtra(false);
        return adapter;
    }

    @Override
    public void loadDoctors() {
        // The page number comes from the base activity's currentPage, so repeated calls walk
        // through the results 10 at a time.
        new HttpRequest.RequestBuilder()
                .addParam("page", String.valueOf(currentPage))
                .addParam("pageSize", String.valueOf(10))
                .addParam("provinceId", LocationManager.getInstance().getProvinceId())
                .addParam("cityId", LocationManager.getInstance().getCityId())
                .addParam("label", label)
                .setContext(context)
                .setMethod("searchRtDocAdvJsonByLabel")
                .setUrl(RegisterURL.SEARCH_REC_DOC_BY_LABEL)
                .build()
                .execute(new ResponseCallback<YjkBaseResponse<SearchDocResultBean>>(context, false, false) {
                    @Override
                    public void onFailure(int errorCode) {
                        super.onFailure(errorCode);
                        SelectDoctorByLabelActivity.this.onLoadFailed(errorCode);
                    }

                    @Override
                    public void onEmpty(YjkBaseResponse<SearchDocResultBean> response) {
                        super.onEmpty(response);
                        SelectDoctorByLabelActivity.this.onLoadEmpty();
                    }

                    @Override
                    public void onSuccess(YjkBaseResponse<SearchDocResultBean> response, boolean isCache) {
                        super.onSuccess(response, isCache);
                        // The total arrives as the string docSum and is parsed with
                        // Integer.parseInt, so "37" becomes 37. A null or non-numeric value throws
                        // NumberFormatException inside this callback.
                        SelectDoctorByLabelActivity.this.onLoadSuccess(response.getResponse().getDocList(), Integer.parseInt(response.getResponse().getDocSum()));
                    }
                });
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }
}
