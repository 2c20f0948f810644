/*
 * Shows a paged list of check institutions. parseIntent picks the endpoint: the general "more"
 * list by default, or the child-hospital list when the "department" extra says it has child
 * hospitals, in which case its hospital id is also kept. loadData asks for page currentPage with
 * ten items per page and passes results, failures and errors to the inherited list handlers.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck;

import android.content.Intent;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.BodyCheckBusiness;
import com.zalvafen.vhealth.business.analytics.EventTracker;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.bodycheck.CheckDepartmentBean;
import com.zalvafen.vhealth.http.BodyCheckUrl;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.ui.adapter.DepartmentAdapter;
import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;
import com.zalvafen.vhealth.nothing.ui.base.BaseRecycleViewActivity;

/**
 * 查看更多科院列表
 *
 */
public class CheckDepartmentActivity extends BaseRecycleViewActivity {

    /**
     * Stays null unless the launching department has child hospitals. It is passed to
     * buildHospitalParams in either case.
     */
    private String hospitalId;
    /**
     * Endpoint chosen in parseIntent and used by every loadData call.
     */
    private String listUrl;

    @Override
    protected void beforeLoad() {
        // do nothing
    }

    @Override
    protected void parseIntent() {
        // Logs the list view as soon as the intent is parsed.
        EventTracker.onEvent(this, "PHY_InstitutionsList");
        listUrl = BodyCheckUrl.BC_HOSPITAL_MORE;
        Intent intent = getIntent();
        if (intent != null) {
            CheckDepartmentBean hospital = (CheckDepartmentBean) intent.getSerializableExtra("department");
            // Only the value "1" switches to the child list. Any other value keeps
            // BC_HOSPITAL_MORE with a null hospitalId.
            if (hospital != null && hospital.getHasChildHospital().equals("1")) {
                hospitalId = hospital.getHositalId();
                listUrl = BodyCheckUrl.BC_HOSPITAL_CHILD;
            }
        }
    }

    @Override
    public String getTitleText() {
        return getString(R.string.bc_title_department);
    }

    @Override
    protected RecyclerAdapter createAdapter() {
        return new DepartmentAdapter(this, R.layout.check_department_item);
    }

    /**
     * Each call fetches page currentPage with ten items, tagged "nextPage".
     */
    @Override
    public void loadData() {
        new HttpRequest.RequestBuilder()
                .setParams(BodyCheckBusiness.buildHospitalParams(hospitalId))
                .addParam("page", String.valueOf(currentPage))
                .addParam("pageSize", String.valueOf(10))
                .setContext(context)
                .setTag("nextPage").setUrl(listUrl).build()
                .execute(new ResponseCallback<YjkBaseListResponse<CheckDepartmentBean>>(context, false, false) {
                    @Override
                    public void onError(int errorCode) {
                        super.onError(errorCode);
                        onRequestError(errorCode);
                    }

                    @Override
                    public void onFailed(YjkBaseListResponse<CheckDepartmentBean> result) {
                        super.onFailed(result);
                        onResponseFailed();
                    }

                    @Override
                    public void onSuccess(YjkBaseListResponse<CheckDepartmentBean> result, boolean isCachedData) {
                        super.onSuccess(result, isCachedData);
                        // Hands the page items and the server's total item count from the page
                        // counter to onDataLoaded.
                        onDataLoaded(result.getResponse(), result.getPageCounter().getTotalItem());
                    }
                });
    }
}
