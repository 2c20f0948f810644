/*
 * Lists the doctors the logged-in user has collected, fetching them again from the server each
 * time the fragment resumes. BaseListFragment supplies the list and the content, empty and error
 * views. This class creates a DoctorAdapter and keeps a reference to it so the response callback
 * can fill it. A user who is not logged in only sees a toast, and no request is sent.
 */
package com.zalvafen.vhealth.ui.fragments.user;

import android.support.v7.widget.RecyclerView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.utils.ToastUtils;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.http.RegisterURL;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.adapter.register.DoctorAdapter;
import com.zalvafen.vhealth.ui.fragments.BaseListFragment;

import java.util.List;

public class DoctorCollectionFragment extends BaseListFragment {
    /**
     * The field is assigned in createAdapter and read by the success callback, so the adapter must
     * exist before any response arrives.
     */
    DoctorAdapter doctorAdapter;

    @Override
    protected RecyclerView.Adapter onCreateAdapter() {
        return createAdapter();
    }

    protected DoctorAdapter createAdapter() {
        doctorAdapter = new DoctorAdapter(activity, R.layout.item_select_doctor);
        return doctorAdapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means the list reflects any collection changes made on other
        // screens.
        loadCollectedDoctors();
    }

    public void loadCollectedDoctors() {
        if (UserManager.isNotLoggedIn()) {
            ToastUtils.showShort(R.string.login_error);
        } else {
            // The request uses no loading view, no cache and a required session, so each resume
            // fetches fresh data for the current session.
            new HttpRequest.RequestBuilder()
                    .context(activity)
                    .requestName("getColletedHospital")
                    .command(RegisterURL.CMD_QUERY_COLLECT_DOCTOR)
                    .showLoading(false)
                    .useCache(false)
                    .needSession(true)
                    .build().enqueue(new ResponseCallback<YjkBaseResponse<List<Doctor>>>(activity) {

                @Override
                public void onRequestFail(int statusCode) {
                    super.onRequestFail(statusCode);
                    ToastUtils.showShort(R.string.net_error);
                    // After the toast, the base class shows its error view for the given status
                    // code.
                    showErrorView(statusCode);
                }


                @Override
                public void onResponseFail(YjkBaseResponse<List<Doctor>> response) {
                    super.onResponseFail(response);
                    // A failed server response is shown as an empty list rather than as an error.
                    showEmptyView();
                }

                @Override
                public void onResponseSuccess(YjkBaseResponse<List<Doctor>> response, boolean isInMainThread) {
                    super.onResponseSuccess(response, isInMainThread);
                    List<Doctor> valueSet = response.getResponse();
                    // A null list and a zero-length list both lead to the empty view; only a
                    // non-empty list replaces the adapter data.
                    if (valueSet == null || valueSet.size() == 0) {
                        showEmptyView();
                    } else {
                        doctorAdapter.setData(valueSet);
                        showContentView();
                    }
                }
            });
        }
    }

}
