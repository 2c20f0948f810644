/*
 * Lists body-check institutions page by page. initView uses the department argument to choose
 * between the general hospital list and one hospital's child list. loadData then requests ten
 * items per page from the chosen URL, hands each successful page to the base list with its total
 * item count, and shows an error on failure.
 */
package com.zalvafen.vhealth.ui.fragments.bodycheck;

import android.os.Bundle;
import android.view.View;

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
import com.zalvafen.vhealth.ui.fragments.BaseRecycleViewFragment;

/**
 * Description : 体检部门列表
 */
public class DepartmentListFragment extends BaseRecycleViewFragment {
    private String listUrl;
    private String hospitalId;

    @Override
    protected RecyclerAdapter createAdapter() {
        return new DepartmentAdapter(getActivity(), R.layout.check_department_item);
    }

    @Override
    public void initView(View view) {
        EventTracker.track(context, "PHY_InstitutionsList");
        // 默认请求更多医院列表，有子医院时改为请求子医院列表
        listUrl = BodyCheckUrl.BC_HOSPITAL_MORE;
        Bundle args = getArguments();
        if (args != null) {
            CheckDepartmentBean department = (CheckDepartmentBean) args.getSerializable("department");
            // Only a hasChildHospital value of "1" selects the child list. Any other value, or a
            // missing argument or department, keeps the more-hospitals URL and leaves hospitalId
            // null.
            if (department != null && department.getHasChildHospital().equals("1")) {
                hospitalId = department.getHositalId();
                listUrl = BodyCheckUrl.BC_HOSPITAL_CHILD;
            }
        }
        super.initView(view);
    }

    @Override
    protected boolean isRefreshable() {
        return true;
    }

    @Override
    protected void loadData() {
        super.loadData();
        new HttpRequest.RequestBuilder()
                .url(BodyCheckBusiness.getHospitalUrl(hospitalId))
                .addParam("page", String.valueOf(pageIndex))
                .addParam("pageSize", String.valueOf(10))
                .context(context)
                .pageParam("nextPage")
                .url(hospitalId != null ? BodyCheckBusiness.getHospitalUrl(hospitalId) : listUrl)
                .build()
                .execute(new ResponseCallback<YjkBaseListResponse<CheckDepartmentBean>>(context, false, false) {
                    @Override
                    public void onFailure(int errorCode) {
                        super.onFailure(errorCode);
                        showError(errorCode);
                    }

                    @Override
                    public void onSuccess(YjkBaseListResponse<CheckDepartmentBean> response) {
                        super.onSuccess(response);
                        // The one-argument success only ends loading, while the two-argument one
                        // below sets the page data.
                        finishLoading();
                    }

                    @Override
                    public void onSuccess(YjkBaseListResponse<CheckDepartmentBean> response, boolean fromCache) {
                        super.onSuccess(response, fromCache);
                        setData(response.getResponse(), response.getPageCounter().getTotalItem());
                    }
                });
    }
}
