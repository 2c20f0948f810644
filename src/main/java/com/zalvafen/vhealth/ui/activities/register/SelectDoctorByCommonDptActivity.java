/*
 * Shows a paged list of doctors for one common department that the caller passes in. start hands
 * the CommonDepartment to the activity as intent data, and initParams reads it back and fixes a
 * date window from the current calendar. setupViews titles the page with the department name and
 * starts a refresh. loadDoctors sends the current page, a page size of 10, the saved province and
 * city, the date window and the department's name and id. It routes failure, empty and success
 * replies into the base activity's onLoadFailed, onLoadEmpty and onLoadSuccess callbacks.
 */
package com.zalvafen.vhealth.ui.activities.register;

import com.zalvafen.vhealth.utils.MethodUtil;
import android.app.Activity;
import android.support.annotation.NonNull;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.location.LocationManager;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.CommonDepartment;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.http.RegisterURL;
import com.zalvafen.vhealth.http.response.YjkBaseResponseWithSum;
import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.register.DoctorAdapter;
import com.zalvafen.vhealth.nothing.ui.base.BaseRecycleViewActivity;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;

import java.util.Calendar;
import java.util.List;

/**
 * 常见疾病选择科室-》现实医生
 */
public class SelectDoctorByCommonDptActivity extends BaseRecycleViewActivity<Doctor> {
    /**
     * Both dates are computed once in initParams, so every page fetched during this screen's life
     * uses the same window.
     */
    private String beginDate;
    private String endDate;
    /**
     * Read in initParams and dereferenced by setupViews and loadDoctors, so initParams must run
     * first and the activity must be started with a department.
     */
    private CommonDepartment commonDepartment;

    /**
     * initParams expects the department back as the serializable extra named "data".
     */
    public static void start(@NonNull Activity activity, @NonNull CommonDepartment department) {
        ActivityNavigator.startWithData(activity, SelectDoctorByCommonDptActivity.class, department);
    }

    @Override
    protected void initParams() {
        commonDepartment = (CommonDepartment) getIntent().getSerializableExtra("data");
        // One Calendar instance feeds both helpers, so begin and end are derived from the same
        // moment.
        Calendar calendar = Calendar.getInstance();
        beginDate = MethodUtil.getBeginDate(calendar);
        endDate = MethodUtil.getEndDate(calendar, "");
    }

    @Override
    protected void setupViews() {
        // The visible title comes from the department name, which is why getPageTitle returns an
        // empty string.
        setPageTitle(commonDepartment.getDeptName());
        startRefresh();
    }

    @Override
    public String getPageTitle() {
        return "";
    }

    @Override
    protected RecyclerAdapter<Doctor> createAdapter() {
        return new DoctorAdapter(context, R.layout.item_select_doctor);
    }

    @Override
    public void loadDoctors() {
        // currentPage comes from the base activity, so each call fetches the next page of 10. The
        // department is sent twice, by name as regSubject and by id as regId.
        new HttpRequest.RequestBuilder()
                .addParam("page", String.valueOf(currentPage))
                .addParam("pageSize", String.valueOf(10))
                .addParam("provinceId", LocationManager.getInstance().getProvinceId())
                .addParam("cityId", LocationManager.getInstance().getCityId())
                .addParam("beginDate", beginDate)
                .addParam("endDate", endDate)
                .addParam("regSubject", commonDepartment.getDeptName())
                .addParam("regId", commonDepartment.getId())
                .setContext(SelectDoctorByCommonDptActivity.this)
                .setMethod("getDoctors4Regsubject")
                .setUrl(RegisterURL.CMD_COMMONDEPARTMENTDOC)
                .build()
                .execute(new ResponseCallback<YjkBaseResponseWithSum<List<Doctor>>>(context, false, false) {
                    @Override
                    public void onFailure(int errorCode) {
                        super.onFailure(errorCode);
                        SelectDoctorByCommonDptActivity.this.onLoadFailed(errorCode);
                    }

                    @Override
                    public void onEmpty(YjkBaseResponseWithSum<List<Doctor>> response) {
                        super.onEmpty(response);
                        SelectDoctorByCommonDptActivity.this.onLoadEmpty();
                    }

                    @Override
                    public void onSuccess(YjkBaseResponseWithSum<List<Doctor>> response, boolean isCache) {
                        super.onSuccess(response, isCache);
                        // The list is passed with the server's total from getSum rather than the
                        // size of this page.
                        SelectDoctorByCommonDptActivity.this.onLoadSuccess(response.getResponse(), response.getSum());
                    }
                });
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }
}
