/*
 * Lists the hospitals the logged-in user has collected, fetching them again on every resume.
 * BaseListFragment provides the list and the content, empty and error views. This class builds a
 * HospitalListAdapter and stores it so the response callback can fill it. A user who is not logged
 * in only sees a toast, and no request is made.
 */
package com.zalvafen.vhealth.ui.fragments.user;

import android.support.v7.widget.RecyclerView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.utils.ToastUtils;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.http.RegisterURL;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.adapter.register.HospitalListAdapter;
import com.zalvafen.vhealth.ui.fragments.BaseListFragment;

import java.util.List;

public class HospitalCollectionFragment extends BaseListFragment {
    /**
     * The adapter is assigned by createAdapter and filled by the success callback, so
     * createAdapter must run before any response comes back.
     */
    private HospitalListAdapter hospitalAdapter;

    @Override
    protected RecyclerView.Adapter onCreateAdapter() {
        return createAdapter();
    }

    protected HospitalListAdapter createAdapter() {
        hospitalAdapter = new HospitalListAdapter(activity, R.layout.item_select_hospital);
        return hospitalAdapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume keeps the list in step with collections added or removed
        // elsewhere.
        loadCollectedHospitals();
    }

    public void loadCollectedHospitals() {
        if (UserManager.isNotLoggedIn()) {
            ToastUtils.showShort(R.string.login_error);
        } else {
            // With loading disabled, caching off and a session required, each call fetches fresh
            // data for the current session.
            new HttpRequest.RequestBuilder()
                    .context(activity)
                    .requestName("getCollectedHospital")
                    .command(RegisterURL.CMD_QUERY_COLLECT_HOS)
                    .showLoading(false)
                    .useCache(false)
                    .needSession(true)
                    .build().enqueue(new ResponseCallback<YjkBaseResponse<List<Hospital>>>(activity) {

                @Override
                public void onRequestFail(int statusCode) {
                    super.onRequestFail(statusCode);
                    ToastUtils.showShort(R.string.net_error);
                    // The base class's error view is shown for the status code after the network
                    // toast.
                    showErrorView(statusCode);
                }

                @Override
                public void onResponseFail(YjkBaseResponse<List<Hospital>> response) {
                    super.onResponseFail(response);
                    // Any failed server response ends in the empty view, not the error view.
                    showEmptyView();
                }

                @Override
                public void onResponseSuccess(YjkBaseResponse<List<Hospital>> response, boolean isInMainThread) {
                    super.onResponseSuccess(response, isInMainThread);
                    List<Hospital> valueSet = response.getResponse();
                    // Null and empty results both show the empty view; only a non-empty list is
                    // set on the adapter.
                    if (valueSet == null || valueSet.size() == 0) {
                        showEmptyView();
                    } else {
                        hospitalAdapter.setData(valueSet);
                        showContentView();
                    }
                }
            });
        }
    }
}
