/*
 * Shows one non-paged list of quick doctor orders from the server and opens an item's URL in a web
 * page when it is tapped. loadData sends the request with a cache key. On success it fills the
 * adapter and turns off load-more; error and failure replies switch the screen to its error
 * states. Each resume after the first reloads the list from page one.
 */
package com.zalvafen.vhealth.ui.fragments.user;

import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.QuickDoctorOrder;
import com.zalvafen.vhealth.http.RegisterURL;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.user.SimpleItemAdapter;
import com.zalvafen.vhealth.ui.helper.WebLauncher;
import com.zalvafen.vhealth.ui.fragments.BaseRecycleViewFragment;

import java.util.List;

public class QuickDoctorOrderFragment extends BaseRecycleViewFragment<QuickDoctorOrder>{
    /**
     * Cleared on the first onResume, so only later resumes trigger a reload.
     */
    private boolean firstResume = true;

    public static QuickDoctorOrderFragment newInstance() {
        return new QuickDoctorOrderFragment();
    }

    @Override
    protected RecyclerAdapter createAdapter() {
        return createItemAdapter();
    }

    /**
     * Returns the concrete adapter bound to the quick order row layout; createAdapter delegates
     * here.
     */
    protected SimpleItemAdapter createItemAdapter() {
        return new SimpleItemAdapter(activity, R.layout.item_quick_doctor_order);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        setBackgroundColorRes(R.color.normal_bg);
        adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The item at the tapped position supplies the URL; the launcher's other arguments
                // are passed as null or false.
                WebLauncher.open(activity,adapter.getItem(position).getUrl(),null,false,null);
            }
        });
    }
    @Override
    protected void loadData() {
        super.loadData();
        new HttpRequest.RequestBuilder()
                .url(RegisterURL.GET_QUICK_ORDER_LIST)
                .tag(requestTag)
                .cacheKey("quick_doctor_order")
                .build()
                .execute(new ResponseCallback<YjkBaseResponse<List<QuickDoctorOrder>>>(activity,false,false) {
                    @Override
                    public void onError(int code) {
                        super.onError(code);
                        showError(code);
                    }

                    @Override
                    public void onFailure(YjkBaseResponse<List<QuickDoctorOrder>> response) {
                        super.onFailure(response);
                        showFailure();
                    }

                    @Override
                    public void onSuccess(YjkBaseResponse<List<QuickDoctorOrder>> response, boolean isFromNetwork) {
                        super.onSuccess(response, isFromNetwork);
                        adapter.setData(response.getResponse());
                        // The reply holds the whole list at once, so load-more stays off after
                        // each successful load.
                        adapter.setLoadMoreEnabled(false);
                        showContent();
                        stopRefresh();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!firstResume){
            showLoading();
            // Resetting page before loadData makes the reload start from the first page, not from
            // wherever paging last stood.
            page = 1;
            loadData();
        }else{
            firstResume = false;
        }

    }
}
