/*
 * Builds the home registration tab: header controls (city, search, messages, scan), an advert
 * pager, shortcut entries, and sections filled from the network with adverts, favourite doctors,
 * common departments, hot hospitals and the user's current full-flow order. initViews finds and
 * wires views and adapters, initData creates the click tracker, location and session helpers and
 * the advert handler. Reloads come from refreshData (pull-to-refresh), onResume, and EventBus
 * events for city change, login success and new messages. State shared across these paths includes
 * the adverts list (null means not yet loaded), the adapters, and prefs keys such as unReadAskSms,
 * hasQuick, toHistory, orderId and hisCientId. A broadcast receiver registered in initViews keeps
 * the guide badge current and is unregistered in onDestroy.
 */
package com.zalvafen.vhealth.ui.fragments.register;

import com.zalvafen.vhealth.util2.DecimalUtils;
import com.zalvafen.vhealth.util.LogUtils;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoro.image.ImageLoader2;
import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.analytics.EventTracker;
import com.zalvafen.vhealth.business.appoint.AppointBusiness;
import com.zalvafen.vhealth.business.advert.AdvertApi;
import com.zalvafen.vhealth.business.check.OrderChecker;
import com.zalvafen.vhealth.business.location.LocationManager;
import com.zalvafen.vhealth.business.account.SessionManager;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.event.CityChangeEvent;
import com.zalvafen.vhealth.business.otto.common.login.LoginSuccessEvent;
import com.zalvafen.vhealth.business.event.user.message.NewMessageEvent;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.customize.province.ProvinceBanner;
import com.zalvafen.vhealth.domain.Advert;
import com.zalvafen.vhealth.domain.CommonDepartment;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.domain.Order;
import com.zalvafen.vhealth.domain.Payment;
import com.zalvafen.vhealth.domain.PaymentContent;
import com.zalvafen.vhealth.domain.Question;
import com.zalvafen.vhealth.domain.ReportResult;
import com.zalvafen.vhealth.domain.WaitInfo;
import com.zalvafen.vhealth.http.RegisterURL;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponseWithNum;
import com.zalvafen.vhealth.http.tasks.RequestDao;
import com.zalvafen.vhealth.ui.adapter.AdvertSupport;
import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.register.AdvertPagerAdapter;
import com.zalvafen.vhealth.ui.adapter.register.CommonDeptAdapter;
import com.zalvafen.vhealth.ui.adapter.register.FavDoctorAdapter;
import com.zalvafen.vhealth.ui.adapter.register.HotHospitalAdapter;
import com.zalvafen.vhealth.ui.adapter.order.OrderListAdapter;
import com.zalvafen.vhealth.ui.activities.IMAskDoctorActivity;
import com.zalvafen.vhealth.ui.activities.IMHistoryListActivity;
import com.zalvafen.vhealth.ui.activities.SelectCity;
import com.zalvafen.vhealth.ui.activities.TabAskDoctorFragment;
import com.zalvafen.vhealth.module.splash.activity.WelcomeActivity;
import com.zalvafen.vhealth.ui.activities.bodycheck.card.QRCodeActivateActivity;
import com.zalvafen.vhealth.ui.activities.register.SelectDoctorByCommonDptActivity;
import com.zalvafen.vhealth.ui.activities.register.SelectHospitalActivity;
import com.zalvafen.vhealth.ui.activities.register.SelectResourceActivity;
import com.zalvafen.vhealth.ui.activities.search.SearchActivity;
import com.zalvafen.vhealth.ui.activities.search.SearchForAddDoctActivity;
import com.zalvafen.vhealth.ui.activities.user.LoginActivity;
import com.zalvafen.vhealth.ui.helper.ActivityJumper;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.helper.StateLayoutHelper;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;
import com.zalvafen.vhealth.ui.widget.BadgeView;
import com.zalvafen.vhealth.ui.widget.FavDoctorLinearLayout;
import com.zalvafen.vhealth.ui.widget.NotifyNavigator;
import com.zalvafen.vhealth.ui.widget.pullrefresh.FixRequestDisallowTouchEventPtrFrameLayout;
import com.zalvafen.vhealth.ui.widget.recyclerview.CustomGridLayoutManager;
import com.zalvafen.vhealth.ui.widget.recyclerview.CustomLinearLayoutManager;
import com.zalvafen.vhealth.ui.widget.recyclerview.DisallowParentTouchRecyclerView;
import com.zalvafen.vhealth.ui.widget.viewpager.ADViewPager;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements AdvertContainer so AdvertSupport helpers can reach this fragment's handler, pager,
 * adverts and indicators, and StateLayoutListener so dialogHelper can call onRefreshBegin when the
 * user pulls to refresh.
 */
public class TabRegisterFragment extends BaseFragment implements AdvertSupport.AdvertContainer, StateLayoutHelper.StateLayoutListener {


    //--------------------------------------------------------
    // ui components
    //--------------------------------------------------------
    private TextView cityText;
    /**
     * Swaps between btn_newmsg and btn_msg in notifyNewMessage; it is also a click target that
     * opens the messages screen.
     */
    private ImageView msgIcon;       // 消息

    /**
     * Holds at most one order, since loadFullFlowOrders always passes a one-item list; hidden when
     * logged out or when the order request fails.
     */
    private RecyclerView orderList;   // 实时就诊流程
    private FavDoctorAdapter favDoctorAdapter;
    private OrderListAdapter orderAdapter;

    /**
     * Reallocated to adverts.size() on every successful advert load and filled by
     * AdvertPagerAdapter.setupIndicators; null until the first load succeeds.
     */
    private ImageView[] adIndicatorViews;  // 广告指示器
    private LinearLayout adIndicator;      //小圆点
    private ADViewPager adPager;     // 广告view pager

    private View favDoctorLayout; // 收藏的医生

    private BadgeView guideView;  //就诊导医 小红点
    /**
     * Null until loadAdverts succeeds; refreshData treats null as "not loaded", so after one
     * success a pull-to-refresh skips adverts, while cityChange always reloads them.
     */
    protected List<Advert> adverts;
    /**
     * Assigned in initData as an AdvertSupport.AdvertHandler; loadAdverts schedules message 1 on
     * it and onDestroy drops everything queued.
     */
    protected Handler handler;
    /**
     * Created empty in initViews; refreshData asks for hot hospitals again only while its count is
     * zero or below.
     */
    private HotHospitalAdapter hospitalAdapter;
    protected StateLayoutHelper dialogHelper;
    private RelativeLayout shanxiLayout;
    /**
     * Kept so that a reload can detach the previous page listener before adding a new one;
     * otherwise every advert reload would stack another listener on the same pager.
     */
    private AdvertSupport.AdvertPageListener adPageListener;

    //--------------------------------------------------------
    // data members
    //--------------------------------------------------------
    private ProvinceBanner provinceBanner;
    private EventTracker.ClickTracker eventTracker;
    private LocationManager locationHelper;
    private SessionManager sessionManager;

    /**
     * These four getters answer the AdvertContainer interface, exposing this fragment's advert
     * state to the AdvertSupport handler and page listener.
     */
    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public ADViewPager getAdPager() {
        return adPager;
    }

    @Override
    public List<Advert> getAdverts() {
        return adverts;
    }

    @Override
    public ImageView[] getIndicatorViews() {
        return adIndicatorViews;
    }

    //--------------------------------------------------------
    // methods for lifecycle
    //--------------------------------------------------------
    @Override
    public void initViews(View view) {
        cityText = (TextView) findView(R.id.tv_city);
        adPager = (ADViewPager) findView(R.id.adViewPger);
        // The pager and the favourite-doctor list both receive the same pull-to-refresh frame as
        // their nesting parent, since both sit inside it and scroll horizontally.
        adPager.setNestParent((FixRequestDisallowTouchEventPtrFrameLayout) findView(R.id.flPtrClassic));
        adIndicator = (LinearLayout) findView(R.id.adIndicator);
        msgIcon = (ImageView) bindClickView(R.id.iv_msg);
        orderList = (RecyclerView) findView(R.id.rv_order);

        // The badge wraps the hospital guide entry; refreshUnreadCount sets its text and
        // visibility from prefs, so it must exist before that call.
        guideView = new BadgeView(activity, (LinearLayout) findView(R.id.iv_doctor_guide));

        // Each id bound here is routed to onClick, where it has a matching case in the switch.
        bindClickView(R.id.ll_city);
        bindClickView(R.id.ll_search);
        bindClickView(R.id.ll_hospital);
        bindClickView(R.id.rl_guide);
        bindClickView(R.id.rl_ask_doctor);

        bindClickView(R.id.ll_scan);

        shanxiLayout = (RelativeLayout) findView(R.id.rl_shanxi);

        orderAdapter = new OrderListAdapter(getContext(), R.layout.item_new_order);
        // Scrolling is refused in both directions so the order list lays out all its rows and
        // moves with the outer page instead of scrolling on its own.
        orderList.setLayoutManager(new CustomLinearLayoutManager(activity) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        orderList.setHasFixedSize(true);
        orderList.setAdapter(orderAdapter);

        // These calls rely on views found above (guideView, cityText) and on locationHelper, which
        // initData assigns, so they must stay after the lookups and run after initData.
        setupFavDoctorList();
        refreshUnreadCount();
        refreshCityName();
        // Registered on the fragment's context here and unregistered in onDestroy, which only does
        // so while the view is ready.
        registerNewMsgReceiver();

        // Passing this as listener is what makes a pull on the content view reach onRefreshBegin
        // and then refreshData.
        dialogHelper = new StateLayoutHelper.Builder(contentView)
                .setListener(this)
                .build();

        hospitalAdapter = new HotHospitalAdapter(activity);

        // The banner is started here and restarted by refreshData and cityChange; onDestroy stops
        // it.
        provinceBanner = new ProvinceBanner(activity, shanxiLayout);
        provinceBanner.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_register;
    }

    // No head bar: BaseFragment shows none unless a screen asks for it.
    protected boolean isTitleVisible() {
        return false;
    }

    @Override
    protected void initData() {
        super.initData();
        // Helpers are created here rather than in initViews; refreshCityName and loadAdverts read
        // locationHelper, and the advert callback needs handler.
        eventTracker = new EventTracker.ClickTracker(activity);
        locationHelper = LocationManager.getInstance();
        sessionManager = SessionManager.getInstance(activity);
        handler = new AdvertSupport.AdvertHandler(this);
    }

    /**
     * Delivered on the main thread, so the icon can be changed directly; an unread event shows the
     * new-message image, anything else the plain one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyNewMessage(NewMessageEvent event) {
        LogUtils.info("MessageEvent");
        if (event.isUnread()) {
            msgIcon.setImageResource(R.mipmap.btn_newmsg);
        } else {
            msgIcon.setImageResource(R.mipmap.btn_msg);
        }
    }

    // Pull-to-refresh is this tab's own: dialogHelper hears the pull and calls refreshData.
    protected boolean isSwipeEnabled() {
        return true;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Called by dialogHelper on a pull gesture; all reload logic lives in refreshData.
        refreshData();
    }

    /**
     * Reloads only what is missing or user-dependent: adverts when never loaded, favourite doctors
     * when logged in, departments every time, hot hospitals only when the adapter is empty, then
     * restarts the banner and lets dialogHelper finish its refresh. For example, a second pull
     * with adverts and hospitals already loaded requests just departments (and doctors if logged
     * in).
     */
    protected void refreshData() {
        if (adverts == null) {
            loadAdverts();
        }
        if (!UserManager.isNotLoggedIn()) {
            loadFavDoctors();
        }
        loadCommonDepartments();
        if (hospitalAdapter != null && hospitalAdapter.getCount() <= 0) {
            loadHotHospitals();
        }
        provinceBanner.start();

        if (dialogHelper != null) {
            dialogHelper.refresh();
        }
    }


    @Override
    public void onClick(View view) {
        // The base class handles the click first; ids with no case below do nothing further here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_hospital:
                EventTracker.track(activity, "INDEX_HosRegistration");
                SelectHospitalActivity.start(activity, true);
                break;

            case R.id.rl_guide:
                onHospitalGuideClick();
                break;
            case R.id.rl_ask_doctor:
                EventTracker.track(activity, "INDEX_DocConsultation");
                // The intent targets TabAskDoctorFragment and gets the home-page title extra added
                // through addPageFromHomeExtra before it is started.
                Intent intent = new Intent(activity, TabAskDoctorFragment.class);
                addPageFromHomeExtra(intent);
                startActivity(intent);
                break;
            case R.id.ll_city:
                eventTracker.track("INDEX_Location");
                ActivityNavigator.start(activity, SelectCity.class);
                break;
            case R.id.ll_search:
                SearchActivity.start(activity);
                break;
            case R.id.iv_msg:
                eventTracker.track("INDEX_Information");
                ActivityJumper.openMessages(activity);
                break;

            case R.id.ll_scan:
                /**跳转 扫一扫、激活卡页面*/
                Intent it = new Intent(activity, QRCodeActivateActivity.class);
                // The scan entry opens QRCodeActivateActivity with isFromHomePage set to false.
                it.putExtra("isFromHomePage", false);
                startActivity(it);
                break;
        }

    }


    //--------------------------------------------------------
    // private methods
    //--------------------------------------------------------

    /**
     * 加载获取所有的广告
     */
    private void loadAdverts() {
        // Request parameters come from the current province and city in locationHelper, plus the
        // fixed advert type and the picture type from AdvertApi.
        Map<String, String> map = new HashMap<>();
        map.put("provinceId", locationHelper.getProvinceId());
        map.put("advertType", "sy");
        map.put("cityId", locationHelper.getCityId());
        map.put("picType", AdvertApi.getPicType());
        AdvertApi.requestAdverts(activity, map, new ResponseCallback<YjkBaseListResponse<Advert>>(activity,false,false) {

            @Override
            public void onSuccess(YjkBaseListResponse<Advert> response, boolean fromCache) {
                super.onSuccess(response, fromCache);
                // Each success replaces the adverts list, builds a fresh pager adapter and
                // indicator array of the same length; with 3 adverts, 3 indicator image views are
                // created.
                adverts = response.getResponse();

                AdvertPagerAdapter pagerAdapter = new AdvertPagerAdapter(adverts, activity);
                adPager.setAdapter(pagerAdapter);
                adIndicatorViews = new ImageView[adverts.size()];

                AdvertPagerAdapter.setupIndicators(activity, adverts, adIndicator, adIndicatorViews);

                // The old listener is removed first so repeated loads, such as after city changes,
                // leave exactly one listener on the pager.
                if (adPageListener != null) {
                    adPager.removeOnPageChangeListener(adPageListener);
                }
                adPageListener = new AdvertSupport.AdvertPageListener(TabRegisterFragment.this);
                adPager.addOnPageChangeListener(adPageListener);
                // Any pending message 1 is cleared before rescheduling so reloads do not stack
                // timers; a new one is queued for 5000 ms only with two or more adverts, so a
                // single advert, or none, leaves nothing scheduled.
                handler.removeMessages(1);
                if (adverts.size() > 1) {
                    handler.sendEmptyMessageDelayed(1, 5000);
                }
            }
        });

    }

    /**
     * 加载实时的就诊流程
     */
    private void loadFullFlowOrders() {

        // Fetches the user's current order; failure empties the adapter and hides the list, and
        // success shows one order and may fetch extra status detail for it.
        new HttpRequest.RequestBuilder()
                .context(activity)
                .tag("getFullFlowOrder")
                .cmd(RequestDao.CMD_FULL_ORDER)
                .build()
                .execute(new ResponseCallback<YjkBaseResponseWithNum<Order>>(activity,false,false) {
                    @Override
                    public void onFailure(YjkBaseResponseWithNum<Order> response) {
                        super.onFailure(response);
                        orderAdapter.clear();
                        orderList.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(YjkBaseResponseWithNum<Order> response, boolean fromCache) {
                        super.onSuccess(response, fromCache);
                        // The response count decides the footer: a num of "3" turns it on, "1" or
                        // "0" turns it off, while the list itself holds only the single returned
                        // order.
                        int responseNum = Integer.parseInt(response.getNum());
                        if (responseNum > 1) {
                            orderAdapter.setShowFooter(true);
                        } else {
                            orderAdapter.setShowFooter(false);
                        }
                        List<Order> result = new ArrayList<>();
                        Order order = response.getResponse();
                        result.add(order);

                        if (result.size() == 0) {
                            return;
                        }
                        orderAdapter.setData(result);
                        orderList.setVisibility(View.VISIBLE);

                        // Only a status exactly three characters long is parsed further; otherwise
                        // the order is shown without a status refresh.
                        if (order.getFullFlowStatus() == null || order.getFullFlowStatus().length() != 3) {
                            return;
                        }

                        String fullFlowStatus = order.getFullFlowStatus();
                        // The status is split on '_' with the first part as payStatus and the
                        // second as mainStatus, so "1_2" gives payStatus "1" and mainStatus "2".
                        String mainStatus = fullFlowStatus.split("_")[1];
                        String payStatus = fullFlowStatus.split("_")[0];

                        // Extra detail is fetched only when payStatus is not "0", mainStatus is
                        // "2" and the extension is "1" or "2"; for "1_2" with extension "1",
                        // updateOrderStatus queries the waiting count. Position 0 is used because
                        // the adapter holds just this order.
                        if (!"0".equals(payStatus) && "2".equals(mainStatus) && ("1".equals(order.getFullFlowStatusExt()) || "2".equals(order.getFullFlowStatusExt()))) {
                            updateOrderStatus(order, 0);
                        }

                    }
                });
    }

    /**
     * 初始化病人收藏的医生
     */
    private void setupFavDoctorList() {
        // Sets up the horizontal favourite-doctor strip once; loadFavDoctors later fills it and
        // toggles favDoctorLayout.
        favDoctorLayout = findView(R.id.ll_fav_doctor);

        DisallowParentTouchRecyclerView rvContent = findView(R.id.rv_fav_doctor);
        rvContent.setNestParent((FixRequestDisallowTouchEventPtrFrameLayout) findView(R.id.flPtrClassic));
        // Horizontal only; vertical scrolling is refused so vertical drags are left to the page
        // around it.
        LinearLayoutManager layoutManager = new CustomLinearLayoutManager(activity) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvContent.setLayoutManager(layoutManager);
        rvContent.setHasFixedSize(true);
        favDoctorAdapter = new FavDoctorAdapter(activity, R.layout.item_tab_fav_doctor);

        // The header reuses the doctor item layout as a fixed "add doctor" tile: label text, the
        // add icon and no department line. Tapping it opens SearchForAddDoctActivity.
        FavDoctorLinearLayout header = (FavDoctorLinearLayout) activity.getLayoutInflater().inflate(R.layout.item_tab_fav_doctor, rvContent, false);
        header.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        favDoctorAdapter.addHeaderView(header);
        TextView tvName = (TextView) header.findViewById(R.id.tv_name);
        tvName.setText(R.string.register_tab_collect_doctor);
        ImageView ivDoctor = (ImageView) header.findViewById(R.id.iv_doctor_photo);
        ImageLoader2.display(getContext(), ivDoctor, R.mipmap.btn_docadd);
        View tvDpt = header.findViewById(R.id.tv_dpt);
        tvDpt.setVisibility(View.GONE);

        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.start(activity, SearchForAddDoctActivity.class);
            }
        });

        rvContent.setAdapter(favDoctorAdapter);
        // A tap on a doctor tile is tracked and opens SelectResourceActivity for the adapter item
        // at that position.
        favDoctorAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                EventTracker.track(activity, "INDEX_tenSeconds");
                SelectResourceActivity.start4(activity, favDoctorAdapter.getItem(position));
            }
        });
    }

    /**
     * 拉取病人收藏的医生
     */
    private void loadFavDoctors() {
        // On failure the section is hidden and emptied; on success it is shown with the returned
        // doctors.
        new HttpRequest.RequestBuilder()
                .context(activity)
                .tag("initFavDoctor")
                .cmd(RegisterURL.CMD_REGISTERINTENSECOND)
                .build()
                .execute(new ResponseCallback<YjkBaseListResponse<Doctor>>(activity,false,false) {
                    @Override
                    public void onFailure(YjkBaseListResponse<Doctor> response) {
                        super.onFailure(response);
                        favDoctorLayout.setVisibility(View.GONE);
                        favDoctorAdapter.clear();
                    }

                    @Override
                    public void onSuccess(YjkBaseListResponse<Doctor> response, boolean fromCache) {
                        super.onSuccess(response, fromCache);
                        favDoctorLayout.setVisibility(View.VISIBLE);
                        favDoctorAdapter.setData(response.getResponse());
                        // Clearing hasQuick here means onResume stops reloading doctors until
                        // something sets the flag true again.
                        prefs.putBoolean("hasQuick", false);
                    }
                });
    }

    /**
     * 加载常用的科室
     */
    private void loadCommonDepartments() {
        new HttpRequest.RequestBuilder()
                .context(activity)
                .tag("toGetCommonDepartment")
                .cmd(RegisterURL.GETDPTV3)
                .build()
                .execute(new ResponseCallback<YjkBaseListResponse<CommonDepartment>>(activity,false,false) {
                    @Override
                    public void onSuccess(YjkBaseListResponse<CommonDepartment> response, boolean fromCache) {
                        List<CommonDepartment> resultData = response.getResponse();
                        // 最多显示前 8 个科室
                        List<CommonDepartment> useData = resultData.subList(0, Math.min(8, resultData.size()));

                        ((View) findView(R.id.ll_hot_dpt)).setVisibility(View.VISIBLE);
                        // A new 4-column grid layout manager and adapter are installed on every
                        // success, so the capped list of up to 8 departments fills at most two
                        // rows; with 5 departments the cap leaves all 5.
                        RecyclerView rvContent = findView(R.id.rv_hot_dpt);
                        rvContent.setLayoutManager(new CustomGridLayoutManager(activity, 4));
                        rvContent.setHasFixedSize(true);

                        final CommonDeptAdapter adapter = new CommonDeptAdapter(activity, R.layout.item_tab_hot_dpt);
                        rvContent.setAdapter(adapter);
                        adapter.setData(useData);
                        // A tap records the department name as an event parameter before opening
                        // the doctor list for that department.
                        adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                String deptName = adapter.getItem(position).getDeptName();
                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put("dept", deptName);
                                EventTracker.track(activity, "INDEX_CommonOffice", params);
                                SelectDoctorByCommonDptActivity.start(activity, adapter.getItem(position));
                            }
                        });
                    }
                });
    }


    /**
     * 加载热门医院
     */
    private void loadHotHospitals() {
        // Requests the first page of 5 hospitals for the current province and city, with the
        // remaining filter and sort parameters fixed.
        new HttpRequest.RequestBuilder()
                .param("page", "1")
                .param("pageSize", "5")
                .param("provinceId", LocationManager.getInstance().getProvinceId())
                .param("cityId", LocationManager.getInstance().getCityId())
                .param("type", "0")
                .param("channel", "1")
                .param("areaId", "-1")
                .param("sortBy", "1")
                .context(activity)
                .tag("toGetHotHospital")
                .cmd(RegisterURL.QUERY_HOSPITAL_BY_CITY_AREA_ID)
                .build()
                .execute(new ResponseCallback<YjkBaseListResponse<Hospital>>(activity,false,false) {
                    @Override
                    public void onSuccess(YjkBaseListResponse<Hospital> response, boolean fromCache) {
                        super.onSuccess(response, fromCache);
                        ((View) findView(R.id.ll_hot_hospital)).setVisibility(View.VISIBLE);
                        ListView hotHospital = (ListView) findView(R.id.lv_hot_hospital);

                        // The ListView gets the shared adapter on each success, and changeList
                        // then replaces its contents with the new hospitals.
                        hotHospital.setAdapter(hospitalAdapter);
                        hospitalAdapter.changeList(response.getResponse());
                    }
                });
    }



    /**
     * 监听新消息
     */
    private BroadcastReceiver newMsgReceiver = new BroadcastReceiver() {
        // Acts only on the IMHASNEWMSGRE action and only once guideView exists, then rereads the
        // count from prefs.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("IMHASNEWMSGRE") && guideView != null) {
                refreshUnreadCount();
            }
        }
    };



    /**
     * Reads the count stored under unReadAskSms, defaulting to 0. A count of 3 sets the badge text
     * to "3" and shows it; 0 sets "0" and hides the badge.
     */
    private void refreshUnreadCount() {
        int unreadSms = prefs.getInt("unReadAskSms", 0);
        if (unreadSms != 0) {
            guideView.setText(String.valueOf(unreadSms));
            guideView.show(true);
        } else {
            guideView.setText(String.valueOf(unreadSms));
            guideView.hide(false);
        }
    }


    /**
     * Listens for the single action that newMsgReceiver checks; the registration is paired with
     * the unregister in onDestroy.
     */
    private void registerNewMsgReceiver() {
        IntentFilter intent = new IntentFilter();
        intent.addAction("IMHASNEWMSGRE");
        getContext().registerReceiver(newMsgReceiver, intent);
    }

    /**
     * Logged-out users go to login. Otherwise a visible badge is cleared: the stored count is
     * reset to 0, NotifyNavigator is given a count of "0", and two broadcasts announce the change.
     * Navigation then depends on the toHistory flag.
     */
    private void onHospitalGuideClick() {
        EventTracker.track(activity, "INDEX_HospitalGuide");
        if (UserManager.isNotLoggedIn()) {
            LoginActivity.start(activity);
        } else {
            //如果新消息通知还在显示就取消显示，更新未读消息，发送广播
            if (guideView != null && guideView.isShown()) {
                guideView.hide(false);
                prefs.putInt("unReadAskSms", 0);

                NotifyNavigator.navigate(activity, WelcomeActivity.class, true, "" + 0, false);

                Intent intent = new Intent("ASKHASREDMSG");
                activity.sendBroadcast(intent);

                Intent refreshNumber = new Intent("ASKNEWMSGINTAB");
                activity.sendBroadcast(refreshNumber);
            }

            // toHistory is reset before navigating so it takes effect once. A stored client id
            // matching the current user's opens the history list with a Question built from the
            // stored order id; a mismatch opens the ask-doctor screen. Both stored values are
            // reset afterwards to the same defaults used for the lookup.
            if (prefs.getBoolean("toHistory", false)) {
                prefs.putBoolean("toHistory", false);
                if (UserManager.getInstance().getCientId().equals(prefs.getString("hisCientId", "lol"))) {
                    Question question = new Question();
                    question.setIsComment("no");
                    question.setOrderId(prefs.getInt("orderId", -1));
                    Intent intent = new Intent(activity, IMHistoryListActivity.class);
                    intent.putExtra("question", question);
                    intent.putExtra("noquestionid", true);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(activity, IMAskDoctorActivity.class));
                }
                prefs.putInt("orderId", -1);
                prefs.putString("hisCientId", "lol");
            } else {
                Intent intent = new Intent(activity, IMAskDoctorActivity.class);
                addPageFromHomeExtra(intent);
                startActivity(intent);
            }
        }
    }

    /**
     * Shows the city name held by locationHelper; called at setup and again on each city change
     * event.
     */
    private void refreshCityName() {
        cityText.setText(locationHelper.getCity().getCityName());
    }

    /**
     * Adds the home-page title under PAGE_FROM_HOME so the opened screen can show where it came
     * from.
     */
    private void addPageFromHomeExtra(Intent intent) {
        intent.putExtra("PAGE_FROM_HOME", getString(R.string.page_title_from_home));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(isViewReady()){
            if (newMsgReceiver != null) {
                getContext().unregisterReceiver(newMsgReceiver);
            }
            provinceBanner.stop();
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cityChange(CityChangeEvent event) {
        LogUtils.info("LocationEvent");
        refreshCityName();
        loadCommonDepartments();
        loadHotHospitals();
        loadAdverts();
        provinceBanner.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshLoginSuccessEvent(LoginSuccessEvent event) {
        LogUtils.info("LoginSuccessEvent");
        loadFavDoctors();
        loadFullFlowOrders();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isViewReady()) {
            if (UserManager.isNotLoggedIn()) {
                orderList.setVisibility(View.GONE);
                favDoctorLayout.setVisibility(View.GONE);
            } else {
                loadFullFlowOrders();
                OrderChecker.checkOrders(activity);
                if (prefs.getBoolean("hasQuick", new Boolean[0])) {
                    loadFavDoctors();
                }
            }
            sessionManager.refresh(activity);
        }
    }

    /**
     * Fills in one extra field on the adapter item at position, chosen by the order's status
     * extension. "1" gives the waiting count, "4" the number of report results, and anything else
     * the fee taken from the order detail; each branch calls notifyChanged after setting the
     * field.
     */
    private void updateOrderStatus(final Order order, final int position) {

        if ("1".equals(order.getFullFlowStatusExt())) {
            //1 查询候诊人数
            if (!AppointBusiness.getInstance().isQueryWaitInfo(order.getReserveDate())) {
                orderAdapter.getItem(position).setFullFlowCount("-1");
                orderAdapter.notifyChanged();
                return;
            }
            new HttpRequest.RequestBuilder()
                    .cmd(RegisterURL.CMD_GETWAITINGINFO)
                    .param("orderId", order.getOrderNum())
                    .context(activity)
                    .tag("requestStat")
                    .build()
                    .execute(new ResponseCallback<YjkBaseResponse<WaitInfo>>(activity,false,false) {
                        @Override
                        public void onSuccess(YjkBaseResponse<WaitInfo> response, boolean fromCache) {
                            super.onSuccess(response, fromCache);
                            WaitInfo resultData = response.getResponse();
                            if (null != resultData) {
                                try {
                                    String waitNum = resultData.getWaitingNum();

                                    // The count is stored only when it parses to zero or more; an
                                    // empty value or a negative one leaves the item unchanged, and
                                    // non-numeric text is caught and logged.
                                    if (!TextUtils.isEmpty(waitNum) && Integer.parseInt(waitNum) >= 0) {
                                        orderAdapter.getItem(position).setFullFlowCount(waitNum);
                                        orderAdapter.notifyChanged();
                                    }

                                } catch (NumberFormatException e) {
                                    LogUtils.error(e);
                                }
                            }
                        }
                    });
        } else if ("4".equals(order.getFullFlowStatusExt())) {
            //4已出报告
            new HttpRequest.RequestBuilder()
                    .cmd(RegisterURL.CMD_GETSUBJECTSLIST)
                    .param("orderId", order.getOrderNum())
                    .context(activity)
                    .tag("requestStat")
                    .build()
                    .execute(new ResponseCallback<YjkBaseListResponse<ReportResult>>(activity,false,false) {
                        @Override
                        public void onSuccess(YjkBaseListResponse<ReportResult> response, boolean fromCache) {
                            super.onSuccess(response, fromCache);
                            List<ReportResult> result = response.getResponse();
                            // The report count is stored as the string length of the result list,
                            // for example "2" for two reports.
                            orderAdapter.getItem(position).setFullreportCount("" + result.size());
                            orderAdapter.notifyChanged();
                        }
                    });
        } else {
            //费用信息
            new HttpRequest.RequestBuilder()
                    .cmd(RequestDao.ORDER_DETAIL)
                    .param("orderId", order.getOrderNum())
                    .context(activity)
                    .tag("requestStat")
                    .build()
                    .execute(new ResponseCallback<YjkBaseListResponse<Payment>>(activity,false,false) {
                        @Override
                        public void onSuccess(YjkBaseListResponse<Payment> response, boolean fromCache) {
                            super.onSuccess(response, fromCache);
                            List<Payment> result = response.getResponse();
                            // Reads only the first payment's examine fee and stores its amount as
                            // divided by "100" through DecimalUtils.divideSafe, with 2 as the
                            // scale argument.
                            PaymentContent patientExamineFeeJson = result.get(0).getPatientExamineFeeJson();
                            orderAdapter.getItem(position).setFullFlowFee(DecimalUtils.divideSafe(patientExamineFeeJson.getAmount(), "100", 2));
                            orderAdapter.notifyChanged();
                        }

                    });
        }

    }

}
