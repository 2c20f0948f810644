/*
 * Lists announcements for the province and city held by LocationManager, with pull-to-refresh and
 * no paging. loadData sends the request and either passes the results to the base class through
 * onDataLoaded or shows the empty or error state. The showLoading flag decides whether the request
 * shows its loading dialog. A pull refresh or a city change turns the flag off, and a non-empty
 * success turns it back on. City change events arrive on the main thread and trigger a reset and
 * reload.
 */
package com.zalvafen.vhealth.ui.fragments.movement;

import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.event.CityChangeEvent;
import com.zalvafen.vhealth.business.location.LocationManager;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.domain.Announcement;
import com.zalvafen.vhealth.http.MovementUrl;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.movement.AnnouncementAdapter;
import com.zalvafen.vhealth.ui.fragments.BaseRecycleViewFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MovementHomeFragment extends BaseRecycleViewFragment<Announcement> {

    /**
     * Read by loadData when the request is built. It stays false after an empty, failed or errored
     * load until a later non-empty success.
     */
    private boolean showLoading = true;

    public static MovementHomeFragment newInstance(){
        return new MovementHomeFragment();
    }

    @Override
    protected boolean isAutoLoad() {
        return true;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    public void initView(View rootView){
        super.initView(rootView);
        setTitle(R.string.page_activity);
        autoRefresh();
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame){
        // Set before the base call, so any request started from it sees the flag turned off.
        showLoading = false;
        super.onRefreshBegin(frame);
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }


    @Override
    protected void loadData() {
        super.loadData();
        LocationManager locationManager = LocationManager.getInstance();
        // Both ids are read fresh on every load, which is how cityChange picks up the new city.
        String provinceId = locationManager.getProvinceId();
        String cityId = locationManager.getCityId();
        new HttpRequest.RequestBuilder()
            .addParam("provinceId", provinceId)
            .addParam("cityId", cityId)
            .addParam("type", "3")
            .addParam("isNeedPro", "true")
            .setContext(activity)
            .setTag("getMovementList")
            .setUrl(MovementUrl.MOVEMENT_GET_LIST)
            .setShowLoading(showLoading)
            .setReadCache(true)
            .setSaveCache(true)
            .build()
            .execute(new ResponseCallback<YjkBaseResponse<List<Announcement>>>(activity){

                @Override
                public void onError(int errorCode) {
                    super.onError(errorCode);
                    MovementHomeFragment.this.showLoadError(errorCode);
                }

                @Override
                public void onFailure(YjkBaseResponse<List<Announcement>> response) {
                    super.onFailure(response);
                    MovementHomeFragment.this.showEmpty();
                    MovementHomeFragment.this.finishLoad();
                }

                @Override
                public void onSuccess(YjkBaseResponse<List<Announcement>> response, boolean fromCache) {
                    super.onSuccess(response, fromCache);
                    List<Announcement> announcements = response.getResponse();
                    // Null and empty lists are both shown as empty, and finishLoad ends the load
                    // without passing any data to onDataLoaded.
                    if(announcements == null || announcements.size() == 0){
                        MovementHomeFragment.this.showEmpty();
                        MovementHomeFragment.this.finishLoad();
                    }else{
                        // Turns the dialog back on for later loads that are not started by a pull
                        // refresh or a city change.
                        showLoading = true;
                        MovementHomeFragment.this.onDataLoaded(announcements, 1);
                    }
                }
            });
    }

    @Override
    protected RecyclerAdapter<Announcement> createAdapter() {
        return new AnnouncementAdapter(activity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cityChange(CityChangeEvent evnet){
        // Ignored until the view is ready. After that, the data is cleared through resetData and
        // reloaded without the dialog.
        if(isViewReady()){
            showLoading = false;
            resetData();
            loadData();
        }
    }

}
