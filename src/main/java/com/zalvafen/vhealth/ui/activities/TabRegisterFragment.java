/*
 * Builds a home screen that requests an advert banner, up to eight common departments, up to five
 * nearby hospitals, the signed-in user's quick-booking doctors and the newest order, and shows
 * each section only when its request returns data. Requests start from initBody and are rerun from
 * onResume and on a city change event. The banner rotates through a background thread that posts
 * AUTO_AD to the handler, and the handler advances the Gallery on the main thread. The canRunAD
 * flag, set in autoRunAD and cleared in onPause, controls that loop. An unread-message badge is
 * kept in step with the stored "unReadAskSms" count through a broadcast receiver that is
 * registered in initBody and unregistered in onDestroy.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.util3.ScreenUtil;
import com.zalvafen.vhealth.util2.ViewUtils;
import com.zalvafen.vhealth.util2.DecimalUtils;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.analysis.UMengStatistics;
import com.zalvafen.vhealth.business.appoint.AppointBusiness;
import com.zalvafen.vhealth.business.common.CommonBusiness;
import com.zalvafen.vhealth.business.healthpointcoupon.HPCBusiness;
import com.zalvafen.vhealth.business.location.LocationBusiness;
import com.zalvafen.vhealth.business.login.LoginBusiness;
import com.zalvafen.vhealth.business.messages.MessagesBusiness;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.business.otto.LocationEvent;
import com.zalvafen.vhealth.business.patient.AdvertStatistics;
import com.zalvafen.vhealth.domain.Advert;
import com.zalvafen.vhealth.domain.Announcement;
import com.zalvafen.vhealth.domain.CommonDepartment;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.domain.Order;
import com.zalvafen.vhealth.domain.Payment;
import com.zalvafen.vhealth.domain.PaymentContent;
import com.zalvafen.vhealth.domain.Question;
import com.zalvafen.vhealth.domain.ReportResult;
import com.zalvafen.vhealth.domain.WaitInfo;
import com.zalvafen.vhealth.domain.healthpoint.FirstLoginReturnInfo;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponseWithNum;
import com.zalvafen.vhealth.ui.activities.search.SearchForAddDoctActivity;
import com.zalvafen.vhealth.ui.adapter.register.CommonDepartmentAdapter;
import com.zalvafen.vhealth.ui.adapter.register.FullFlowOrderAdpter;
import com.zalvafen.vhealth.ui.adapter.register.HotHospitalAdapter;
import com.zalvafen.vhealth.ui.adapter.register.ImageADAdapter;
import com.zalvafen.vhealth.ui.helper.ActivitySwitcher;
import com.zalvafen.vhealth.ui.widget.AppShortcutUtil;
import com.zalvafen.vhealth.ui.widget.CircleImageView;
import com.zalvafen.vhealth.ui.widget.MyBadgeView;
import com.zalvafen.vhealth.utils.ImageLoaderGlideUtils;
import com.zalvafen.vhealth.utils.Utility;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.zalvafen.vhealth.module.splash.activity.WelcomeActivity;

public class TabRegisterFragment extends SuperActivity implements
        View.OnClickListener {
    
    /**
     * Message code that ADRun sends to the handler so the banner advances one slide; it must
     * differ from the other code the handler checks.
     */
    private final int AUTO_AD = 293;
    
    /**
     * Top ImageAD
     */
    private Gallery toplayout;
    
    /**
     * Grid adapter for the common departments; it gets at most eight entries from
     * toGetCommonDepartment.
     */
    private CommonDepartmentAdapter adapter;
    private HotHospitalAdapter hosadapter;
    private FullFlowOrderAdpter orderadpter;
    /**
     * One dot indicator per advert, rebuilt in reflashGridView and indexed by Gallery position in
     * onPageSelected1.
     */
    private ImageView[] imageViews1;
    
    private ImageADAdapter imageAdapter;
    
    /**
     * 广告栏装小点点的ViewGroup
     */
    private ViewGroup group;
    
    /**
     * Doctors from the last quick-booking response; setDoctors reads from it by index, so it must
     * be replaced before the row is rebuilt.
     */
    private List<Doctor> quickdoctor = new ArrayList<Doctor>();
    
    private LinearLayout lv_quickrigster;
    
    private ListView tablist;
    
    private LinearLayout lvquickdoc;
    
    /**
     * Milliseconds each banner slide stays up. It starts at 5000 and is replaced by the first
     * advert's play time in seconds times 1000, so a play time of "4" gives 4000.
     */
    private int playtime = 5000;
    /**
     * Outer margin in pixels for the quick-booking row, scaled from screen height in initBody and
     * passed to the tile builders.
     */
    int margen = 0;
    
    /**
     * Unread message count shown on the badge, mirrored from the stored "unReadAskSms" value.
     */
    private int immessgecount = 0;
    
    private ListView taborder;
    
    private GridView hotdepartlistview;
    
    /**
     * Grid spacing in pixels. It is recomputed from screen height in initBody and later passed to
     * the grid height helper when departments arrive.
     */
    int w = 15;
    
    MyBadgeView badge;
    private LayoutInflater inflater;
    /**
     * Refreshes the badge when an "IMHASNEWMSGRE" broadcast arrives. It is registered before the
     * badge is created in initBody, so the null check covers a broadcast that arrives in that gap.
     */
    private BroadcastReceiver rimService = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("IMHASNEWMSGRE") && badge != null) {
                // The count is reread from storage rather than taken from the intent, so the badge
                // always matches the stored value.
                immessgecount = spUtil.getInt("unReadAskSms", 0);
                if (immessgecount != 0) {
                    badge.setText(String.valueOf(immessgecount));
                    badge.show(true);
                } else {
                    badge.setText(String.valueOf(immessgecount));
                    badge.hide(false);
                }
                
            }
        }
    };
    
    @Override
    public int setContentLayoutId() {
        return R.layout.activity_content;
    }
    
    @Override
    public String setTitle() {
        return null;
    }
    
    @Override
    public void initBody() {
        // Registered first so that onDestroy always has a receiver to unregister.
        regBroadcast();
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        hotdepartlistview = (GridView) findViewById(R.id.hotdepartlistview);
        
        // Scales a 30 pixel spacing designed for a 1920 pixel tall screen. A 1280 pixel screen
        // gives 1280 * 30 / 1920 = 20, then 20 vertical and 40 horizontal spacing.
        w = ScreenUtil.getScreenHeight(mContext) * 30 / 1920;
        hotdepartlistview.setVerticalSpacing(w);
        hotdepartlistview.setHorizontalSpacing(w * 2);
        
        adapter = new CommonDepartmentAdapter(mContext);
        hotdepartlistview.setAdapter(adapter);
        
        toplayout = (Gallery) findViewById(R.id.toplayout);
        
        group = (ViewGroup) findViewById(R.id.viewGroup1);
        
        lv_quickrigster = (LinearLayout) findViewById(R.id.lv_quickrigster);
        findViewById(R.id.layouthospital).setOnClickListener(this);
        findViewById(R.id.layoutguide).setOnClickListener(this);
        findViewById(R.id.layoutasdoctor).setOnClickListener(this);
        
        // The badge is attached to the guide icon and shown only for a non-zero stored count; at
        // zero it is hidden but its text is still set to "0".
        badge = new MyBadgeView(mContext, findViewById(R.id.imageguide));
        immessgecount = spUtil.getInt("unReadAskSms", 0);
        if (immessgecount != 0) {
            badge.setText(String.valueOf(immessgecount));
            badge.show(true);
        } else {
            badge.setText(String.valueOf(immessgecount));
            badge.hide(false);
        }
        
        // Same height scaling with 35 as the base, so a 1920 pixel screen gives 35 pixels.
        margen = ScreenUtil.getScreenHeight(mContext) * 35 / 1920;
        FrameLayout.LayoutParams lin = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lvquickdoc = (LinearLayout) findViewById(R.id.lvquickdoc);
        lvquickdoc.setLayoutParams(lin);
        taborder = (ListView) findViewById(R.id.taborder);
        orderadpter = new FullFlowOrderAdpter(mContext);
        taborder.setAdapter(orderadpter);
        
        tablist = (ListView) findViewById(R.id.tablist);
        hosadapter = new HotHospitalAdapter(mContext);
        tablist.setAdapter(hosadapter);
        
        // Starts the department, hospital and advert requests; their callbacks fill the adapters
        // created above, so those must exist first.
        initDatas();
        // Writes the current area's city name into the city label that MyCacheUtil holds.
        MyCacheUtil.getTvcity().setText(LocationBusiness.getInstance().getSharedpreArea().getCityName());
        // Quick booking needs a signed-in user's phone number, so the section stays hidden when
        // login is needed.
        if (!LoginBusiness.isNeedLogin()) {
            getQuickRegister();
        } else {
            lv_quickrigster.setVisibility(View.GONE);
        }
    }
    
    /**
     * 初始化数据
     */
    private void initDatas() {
        // The three requests run independently and each callback shows or hides only its own
        // section, so their order does not matter.
        toGetCommonDepartment();
        toGetHotHospital();
        getAD("sy");
    }
    
    /**
     * 注册接收消息广播
     */
    private void regBroadcast() {
        // Only "IMHASNEWMSGRE" is matched; rimService checks the same action string.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("IMHASNEWMSGRE");
        registerReceiver(rimService, myIntentFilter);
    }
    
    /**
     * 快速预约
     */
    private void getQuickRegister() {
        // Skips the request entirely when no phone number is stored, leaving the section as it
        // was.
        if (LoginBusiness.getInstance().getNumber() != null
                && !"".equals(LoginBusiness.getInstance().getNumber())) {
            new OkHttpEngine.Builder().addParams("phoneNumber",
                    LoginBusiness.getInstance().getNumber()).tag(mContext)
                    .alias("getQuickRegister")
                    .url("https://api.clinic.example:8020/health//doctor/getDoctor4QuickOrder.do").build()
                    .execute(
                            new CacheableCallback<YjkBaseListResponse<Doctor>>(
                                    mContext, false, false) {
                                
                                @Override
                                public void onSuccess(
                                        YjkBaseListResponse<Doctor> result,
                                        boolean cache) {
                                    super.onSuccess(result, cache);
                                    quickdoctor = result.getResponse();
                                    // The row is cleared before rebuilding so that repeat calls
                                    // from onResume do not append duplicate tiles.
                                    lvquickdoc.removeAllViews();
                                    if (quickdoctor != null
                                            && quickdoctor.size() > 0) {
                                        lv_quickrigster
                                                .setVisibility(View.VISIBLE);
                                        // One tile per doctor, followed by a single tile that
                                        // opens doctor search. Three doctors give four children in
                                        // the row.
                                        for (int i = 0; i < quickdoctor.size(); i++) {
                                            View view = setDoctors(margen, i);
                                            lvquickdoc.addView(view);
                                        }
                                        View view = setAddDoctors(margen);
                                        lvquickdoc.addView(view);
                                    } else {
                                        // 如果网络没有数据
                                        lvquickdoc.removeAllViews();
                                        lv_quickrigster.setVisibility(View.GONE);
                                    }
                                }
                                
                                @Override
                                public void onFailed(int errorCode) {
                                    super.onFailed(errorCode);
                                    // 如果网络没有数据
                                    lvquickdoc.removeAllViews();
                                    lv_quickrigster.setVisibility(View.GONE);
                                }
                                
                                @Override
                                public void onEmpty(
                                        YjkBaseListResponse<Doctor> result) {
                                    super.onEmpty(result);
                                    // 如果网络没有数据
                                    lvquickdoc.removeAllViews();
                                    lv_quickrigster.setVisibility(View.GONE);
                                }
                                
                            });
        }
    }
    
    /**
     * Builds the trailing tile with the same size rules as setDoctors, but with a fixed label, an
     * add icon and a hidden department line.
     */
    private View setAddDoctors(int margen) {
        // Tile width is three thirteenths of the screen width less both margins. A 1080 pixel wide
        // screen with a 35 pixel margin gives (1080 - 70) * 3 / 13 = 233 after integer division;
        // this local w shadows the field.
        int w = (ScreenUtil.getScreenWidth(mContext) - margen * 2) * 3 / 13;
        View conview = inflater.inflate(R.layout.select_quickdoctor_item, null);
        LinearLayout layoutdoc1 = (LinearLayout) conview.findViewById(R.id.layoutdoc1);
        LinearLayout.LayoutParams lin1 = new LinearLayout.LayoutParams(w,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        
        layoutdoc1.setLayoutParams(lin1);
        
        CircleImageView image = (CircleImageView) conview.findViewById(R.id.doctor_pic);
        // The round picture is 70 percent of the tile width, so 233 gives 163 pixels square.
        image.setLayoutParams(new LinearLayout.LayoutParams(w * 7 / 10, w * 7 / 10));
        
        TextView name = (TextView) conview.findViewById(R.id.tv_zhiwu);
        TextView depart = (TextView) conview.findViewById(R.id.tvshanchang);
        name.setText("收藏医生");
        name.setTextColor(ViewUtils.getColor(mContext, R.color.graylight));
        depart.setText("");
        depart.setVisibility(View.INVISIBLE);
        image.setImageResource(R.mipmap.btn_docadd);
        
        conview.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // Opens the doctor search screen so the user can save more doctors for this row.
                ActivitySwitcher.startActivity(mContext, SearchForAddDoctActivity.class);
                
            }
        });
        return conview;
        
    }
    
    /**
     * 展示快速挂号医生
     */
    private View setDoctors(int margen, int i) {
        // The doctor is final so the click listener below can capture it.
        final Doctor doctor = quickdoctor.get(i);
        // Same width calculation as setAddDoctors, so doctor tiles and the add tile line up.
        int w = (ScreenUtil.getScreenWidth(mContext) - margen * 2) * 3 / 13;
        
        View conview = inflater.inflate(R.layout.select_quickdoctor_item, null);
        LinearLayout layoutdoc1 = (LinearLayout) conview.findViewById(R.id.layoutdoc1);
        LinearLayout.LayoutParams lin1 = new LinearLayout.LayoutParams(w,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        
        layoutdoc1.setLayoutParams(lin1);
        
        CircleImageView image = (CircleImageView) conview.findViewById(R.id.doctor_pic);
        image.setLayoutParams(new LinearLayout.LayoutParams(w * 7 / 10, w * 7 / 10));
        
        TextView name = (TextView) conview.findViewById(R.id.tv_zhiwu);
        TextView depart = (TextView) conview.findViewById(R.id.tvshanchang);
        name.setText(doctor.getDoctorName());
        depart.setText(doctor.getDepartmentName());
        // A sex value of "0" picks the female placeholder; any other value, null included, picks
        // the male one while the photo loads.
        if ("0".equals(doctor.getSex())) {
            ImageLoaderGlideUtils.displayImage(image, doctor.getPhoto(), R.mipmap.doc_female);
        } else {
            ImageLoaderGlideUtils.displayImage(image, doctor.getPhoto(), R.mipmap.doc_male);
        }
        conview.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // 用户进行快速挂号统计
                UMengStatistics.count(mContext, "INDEX_tenSeconds");
                // Records the quick booking event before opening slot selection for this doctor.
                SelectResourceActivity.startActivityByDoctor(mContext, doctor);
                
            }
        });
        return conview;
    }
    
    /**
     * 广告
     */
    private void getAD(String type) {
        // Province and city come from the saved default location, so a city change event gets
        // adverts for the new area.
        Map<String, String> map = new HashMap<String, String>();
        
        map.put("provinceId", LocationBusiness.getInstance().getDefaultProId());
        map.put("advertType", type);
        map.put("cityId", LocationBusiness.getInstance().getDefaultCityId());
        map.put("picType", CommonBusiness.getPicType());
        new OkHttpEngine.Builder()
                .url("https://api.clinic.example:8020/health//advert/queryAdvertModule.do")
                .setParams(map)
                .tag(mContext)
                .alias("getAd")
                .build()
                .execute(
                        new CacheableCallback<YjkBaseListResponse<Advert>>(mContext, false, false) {
                            
                            @Override
                            public void onSuccess(YjkBaseListResponse<Advert> result, boolean cache) {
                                super.onSuccess(result, cache);
                                List<Advert> adList = result.getResponse();
                                // The first advert's play time sets the rotation interval for the
                                // whole banner.
                                playtime = Integer.parseInt(adList.get(0).getPlayTime()) * 1000;
                                // Each branch calls initGallery before using imageAdapter, because
                                // the adapter is created lazily there.
                                initGallery();
                                imageAdapter.changeList(adList);
                                reflashGridView(adList);
                                // With adverts the placeholder background is cleared; the empty
                                // and failed branches put the dark placeholder behind an empty
                                // banner instead.
                                toplayout.setBackgroundResource(0);
                            }
                            
                            @Override
                            public void onEmpty(YjkBaseListResponse<Advert> result) {
                                super.onEmpty(result);
                                // An empty list still goes through the same refresh so old dots
                                // and slides are cleared.
                                List<Advert> adList = new ArrayList<Advert>();
                                initGallery();
                                imageAdapter.changeList(adList);
                                reflashGridView(adList);
                                toplayout.setBackgroundResource(R.mipmap.darke);
                            }
                            
                            @Override
                            public void onFailed(int errorCode) {
                                super.onFailed(errorCode);
                                List<Advert> adList = new ArrayList<Advert>();
                                initGallery();
                                imageAdapter.changeList(adList);
                                reflashGridView(adList);
                                toplayout.setBackgroundResource(R.mipmap.darke);
                            }
                        });
    }
    
    /**
     * Creates the banner adapter and both listeners only once; later advert responses reuse them,
     * so listeners are never stacked.
     */
    private void initGallery() {
        if (imageAdapter == null) {
            imageAdapter = new ImageADAdapter(mContext);
            toplayout.setAdapter(imageAdapter);
            toplayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(
                        AdapterView<?> parent, View view, int position, long id) {
                    // 用户点击banner统计
                    UMengStatistics.count(mContext, "INDEX_Banner");
                    Advert info = (Advert) parent.getItemAtPosition(position);
                    // Adverts without a link are counted as a banner tap but open nothing and send
                    // no click record.
                    if (info.getRelUrl() != null) {
                        // The announcement carries the title, text and image used when the opened
                        // page is shared.
                        Announcement an = new Announcement();
                        an.setWebsite(info.getRelUrl());
                        an.setTitle(info.getAdName());
                        an.setContent(info.getAdName());
                        an.setImgUrl(info.getPicUrl());
                        ActivitySwitcher.openUrlWithShare(mContext, info.getRelUrl(),
                                info.getAdName(), an);
                        // 上传广告点击
                        AdvertStatistics.uploadAdvertBehavior(info, "sy", "0");
                    }
                }
                
            });
            toplayout.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                        int position, long id) {
                    // Saves the selection and updates the dots whenever the Gallery moves, whether
                    // from a swipe or from the handler's automatic step.
                    curSelected1 = position;
                    onPageSelected1(position);
                }
                
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    
                }
            });
        }
    }
    
    /**
     * 广告
     */
    private void reflashGridView(List<Advert> adList) {
        // Resets to the first slide so the dot marked below matches what is shown.
        curSelected1 = 0;
        toplayout.setSelection(curSelected1);
        // 将点点加入到ViewGroup中
        group.removeAllViews();
        // The array is replaced each time, so its length always equals the current advert count
        // that onPageSelected1 indexes into.
        imageViews1 = new ImageView[adList.size()];
        for (int i = 0; i < adList.size(); i++) {
            ImageView imageView1 = new ImageView(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 5 pixel left gap is applied only from the second dot on, so the row starts flush.
            lp.setMargins(5, 0, 0, 0);
            if (i != 0) {
                imageView1.setLayoutParams(lp);
            }
            imageViews1[i] = imageView1;
            if (i == 0) {
                // 默认选中第一张图片
                imageViews1[i].setBackgroundResource(R.mipmap.inda2);
            } else {
                imageViews1[i].setBackgroundResource(R.mipmap.inda1);
            }
            group.addView(imageViews1[i]);
        }
        group.setVisibility(View.VISIBLE);
        // Rotation starts only when there is something to rotate; an empty list leaves any running
        // thread alone.
        if (adList.size() > 0) {
            autoRunAD();
        }
    }
    
    /**
     * 自动轮播广告
     */
    private Thread myADThread;
    
    private boolean canRunAD = true;
    
    /**
     * Clearing canRunAD in onPause ends the loop after its current sleep. If the old thread is
     * still sleeping when this runs, setting the flag back to true keeps it going and no second
     * thread starts.
     */
    private void autoRunAD() {
        canRunAD = true;
        // 开始自动播放另一个线程
        if (myADThread == null || !myADThread.isAlive()) {
            myADThread = new Thread(new ADRun());
            myADThread.start();
        }
    }
    
    private int curSelected1;
    
    /**
     * The given position gets the selected drawable and every other dot gets the unselected one.
     */
    private void onPageSelected1(int position) {
        // 选中当前图片，其余改成未选中状态
        for (int i = 0; i < imageViews1.length; i++) {
            imageViews1[position]
                    .setBackgroundResource(R.mipmap.inda2);
            if (position != i) {
                imageViews1[i]
                        .setBackgroundResource(R.mipmap.inda1);
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 医院
            case R.id.layouthospital:
                UMengStatistics.count(mContext, "INDEX_HosRegistration");
                SelectHospitalActivity.startActivity(mContext, true);
                break;
            // 就医指南
            case R.id.layoutguide:
                UMengStatistics.count(mContext, "INDEX_HospitalGuide");
                // The guide needs a signed-in user; otherwise it sends the user to login and does
                // nothing else.
                if (LoginBusiness.isNeedLogin()) {
                    ActivitySwitcher.toLogin(mContext);
                    return;
                }
                
                // Opening the guide marks messages as read. The stored count and the launcher
                // shortcut number are reset to zero and two broadcasts tell other screens to clear
                // their indicators.
                if (badge != null && badge.isShown()) {
                    badge.hide(false);
                    immessgecount = 0;
                    spUtil.putInt("unReadAskSms", immessgecount);
                    AppShortcutUtil.addNumShortCut(mContext, WelcomeActivity.class, true, ""
                            + immessgecount, false);
                    Intent intent = new Intent("ASKHASREDMSG");
                    sendBroadcast(intent);
                    Intent intent1 = new Intent("ASKNEWMSGINTAB");
                    sendBroadcast(intent1);
                }
                
                // The "toHistory" flag is used only once: it is cleared at once, and the stored
                // order id and client id are reset after routing, so the next tap takes the normal
                // path.
                if (spUtil.getBoolean("toHistory", false)) {
                    spUtil.putBoolean("toHistory", false);
                    // The two defaults differ ("" and "lol"), so a missing number and a missing
                    // client id never count as a match.
                    if (spUtil.getString("number", "").equals(
                            spUtil.getString("hisCientId", "lol"))) {
                        Question ques = new Question();
                        ques.setIsComment("no");
                        // The stored order id defaults to -1 when none was saved.
                        ques.setOrderId(spUtil.getInt("orderId", -1));
                        Intent in = new Intent(mContext, IMHistoryListActivity.class);
                        in.putExtra("question", ques);
                        in.putExtra("noquestionid", true);
                        startActivity(in);
                    } else {
                        Intent intent = new Intent(mContext, IMAskDoctorActivity.class);
                        startActivity(intent);
                    }
                    spUtil.putInt("orderId", -1);
                    spUtil.putString("hisCientId", "lol");
                    return;
                }
                {
                    // Normal path: opens the ask-doctor screen with the from-home title extra.
                    Intent intent = new Intent(mContext, IMAskDoctorActivity.class);
                    addIntentDatas(intent);
                    startActivity(intent);
                }
                break;
            // 问医生
            case R.id.layoutasdoctor:
                UMengStatistics.count(mContext, "INDEX_DocConsultation");
                // 跳转
                Intent intent = new Intent(mContext, TabAskDoctorFragment.class);
                addIntentDatas(intent);
                startActivity(intent);
                break;
                
            default:
                break;
        }
    }
    
    // 跳转其他页面需要添加的
    private void addIntentDatas(Intent intent) {
        String title = getString(R.string.page_title_from_home);
        intent.putExtra("PAGE_FROM_HOME", title);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The navigation overlay shows on the first launch only; the flag defaults to true and is
        // turned off after it is shown.
        if (spUtil.getBoolean("is_need_layer_home", true)) {
            startActivity(new Intent(this, LayerNavigationActivity.class).putExtra(
                    "resId", R.mipmap.navigation_home));
            spUtil.putBoolean("is_need_layer_home", false);
        }
        
    }
    
    /**
     * True until the end of the first onResume; used to start the lock check only once and to skip
     * starting the banner on first entry.
     */
    boolean isfirst = true;
    
    @Override
    public void onResume() {
        super.onResume();
        // Category data is refreshed from the server on every resume.
        MessagesBusiness.getInstance(this).asyncUpdateCategoryFromServer(this);
        // The lock pattern screen opens only on the first resume, and only when a lock is enabled
        // and the stored "is_presshome" flag is false.
        if (isfirst && spUtil.getBoolean("is_lockpattern", false)
                && !spUtil.getBoolean("is_presshome", false)) {
            Intent in = new Intent(this, CheckLockPatternActivity.class);
            spUtil.putBoolean("is_presshome", false);
            isfirst = false;
            startActivity(in);
            
        }
        // 开始自动播放
        if (!isfirst) {
            autoRunAD();
        }
        /**
         * 快速挂号再次请求网络
         */
        if (spUtil.getBoolean("hasQuick", false)) {
            if (!LoginBusiness.isNeedLogin()) {
                getQuickRegister();
            } else {
                findViewById(R.id.lv_quickrigster).setVisibility(View.GONE);
            }
            spUtil.putBoolean("hasQuick", false);
        }
        // The newest order is fetched on every resume for a signed-in user, so the order card
        // stays current after returning from other screens.
        if (!LoginBusiness.isNeedLogin()) {
            getFullFlowOrder();
        } else {
            findViewById(R.id.layoutorder).setVisibility(View.GONE);
        }
        isfirst = false;
        
        // 检测登录是否为第一次，第一次请求健康点相关接口
        HPCBusiness.checkFirstLogin(this, spUtil, handler);
        
    }
    
    @Override
    public void onPause() {
        // Stops the banner loop while the screen is not visible; autoRunAD turns it back on.
        canRunAD = false;
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销广播
        unregisterReceiver(rimService);
    }
    
    /**
     * Runs on the main thread, so background threads and helpers post messages here instead of
     * touching views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Shows the health point dialog from the FirstLoginReturnInfo stored in the message
            // bundle.
            if (msg.what == 291) {
                FirstLoginReturnInfo firstLoginReturnInfo = (FirstLoginReturnInfo) msg.getData()
                        .getSerializable("FirstLoginReturnInfo");
                HPCBusiness.showHealthPointDialog(TabRegisterFragment.this, firstLoginReturnInfo);
            } else if (msg.what == AUTO_AD) {
                // Steps the banner forward and wraps at the end. With four slides, position 3 goes
                // back to 0 and position 1 moves to 2; nothing happens with no adapter or no
                // slides.
                if (imageAdapter != null) {
                    int count = imageAdapter.getCount();
                    int position = toplayout.getSelectedItemPosition();
                    if (count > 0) {
                        if (count - 1 == position) {
                            toplayout.setSelection(0, true);
                        } else {
                            toplayout.setSelection(++position, true);
                        }
                    }
                }
            }
        }
    };
    
    /**
     * 获取常用科室
     */
    private void toGetCommonDepartment() {
        new OkHttpEngine.Builder()
                .tag(mContext)
                .alias("toGetCommonDepartment")
                .url("https://api.clinic.example:8020/health//disease/getStandDepLOList.do")
                .build()
                .execute(
                        new CacheableCallback<YjkBaseListResponse<CommonDepartment>>(mContext, false,
                                false) {
                            
                            @Override
                            public void onSuccess(YjkBaseListResponse<CommonDepartment> result,
                                    boolean cache) {
                                // Keeps at most the first eight departments: twelve results give
                                // eight and five give five.
                                List<CommonDepartment> allDepartments = result.getResponse();
                                List<CommonDepartment> commonDepartments = allDepartments
                                        .subList(0, Math.min(8, allDepartments.size()));
                                findViewById(R.id.layoutdepart).setVisibility(View.VISIBLE);
                                adapter.changeList(commonDepartments);
                                // Sizes the grid to its content using the spacing w computed in
                                // initBody and the value 4.
                                Utility.setListViewHeightBasedOnChildrenInAsk(
                                        hotdepartlistview, w, 4);
                            }
                            
                            @Override
                            public void onEmpty(YjkBaseListResponse<CommonDepartment> result) {
                                super.onEmpty(result);
                                findViewById(R.id.layoutdepart).setVisibility(View.GONE);
                            }
                            
                            @Override
                            public void onFailed(int errorCode) {
                                super.onFailed(errorCode);
                                findViewById(R.id.layoutdepart).setVisibility(View.GONE);
                            }
                            
                        });
    }
    
    /**
     * 进入该界面请求最新流程单
     */
    private void getFullFlowOrder() {
        new OkHttpEngine.Builder()
                .addParams("phoneNumber", spUtil.getString("number", ""))
                .tag(mContext)
                .alias("getFullFlowOrder")
                .url("https://api.clinic.example:8020/health//order/queryNewlyValidOrder.do")
                .build()
                .execute(
                        new CacheableCallback<YjkBaseResponseWithNum<Order>>(mContext, false, false) {
                            
                            @Override
                            public void onSuccess(YjkBaseResponseWithNum<Order> result, boolean cache) {
                                // The order card shows a "more" marker only when the server
                                // reports more than one order.
                                if (Integer.parseInt(result.getNum()) > 1) {
                                    orderadpter.setIsMore(true);
                                } else {
                                    orderadpter.setIsMore(false);
                                }
                                List<Order> orders = new ArrayList<Order>();
                                // Only one order is returned, so the list passed to the adapter
                                // has one entry and checkFullStatu later updates position 0.
                                Order o = result.getResponse();
                                orders.add(o);
                                if (orders.size() != 0) {
                                    findViewById(R.id.layoutorder).setVisibility(View.VISIBLE);
                                    orderadpter.changeList(orders);
                                    Utility.setListViewHeightBasedOnChildren(taborder);
                                    // 判断订单状态，刷新对应list数据
                                    if (o.getFullFlowStatus() != null
                                            && o.getFullFlowStatus().length() == 3) {
                                        String[] fullFlowStatus = o.getFullFlowStatus().split("_");
                                        String isFullFlow = fullFlowStatus[0];
                                        String orderState = fullFlowStatus[1];
                                        if (!"0".equals(isFullFlow) && "2".equals(orderState)) {
                                            if ("1".equals(o.getFullFlowStatusExt())
                                                    || "2".equals(o.getFullFlowStatusExt())) {
                                                // Extended status "1" leads to the waiting info
                                                // lookup and "2" to the payment lookup in
                                                // checkFullStatu.
                                                checkFullStatu(o, 0);
                                            }
                                        }
                                    }
                                }
                                
                            }
                            
                            @Override
                            public void onFailed(int errorCode) {
                                findViewById(R.id.layoutorder).setVisibility(View.GONE);
                                
                            }
                            
                            @Override
                            public void onEmpty(YjkBaseResponseWithNum<Order> result) {
                                super.onEmpty(result);
                                findViewById(R.id.layoutorder).setVisibility(View.GONE);
                            }
                            
                        });
        
    }
    
    /**
     * Enriches the order row at the given adapter position with one more value from the server,
     * chosen by the extended status: a waiting number for "1", a report count for "4", a fee for
     * anything else. Each branch calls notifyDataSetChanged so the card redraws.
     */
    private void checkFullStatu(Order o, final int position) {
        
        if ("1".equals(o.getFullFlowStatusExt())) {
            // When waiting info is not to be queried for this reserve date, the count is set to
            // "-1" and no request is made.
            boolean queryWaitState = AppointBusiness.getInstance().isQueryWaitInfo(
                    o.getReserveDate());
            if (!queryWaitState) {
                orderadpter.getItem(position).setFullFlowCount("-1");
                orderadpter.notifyDataSetChanged();
            } else {
                new OkHttpEngine.Builder()
                        .url("https://api.clinic.example:8020/health//visit/getWaitingInfo.do")
                        .addParams("orderId", o.getOrderNum())
                        .tag(mContext)
                        .alias("requestStat")
                        .build()
                        .execute(
                                new CacheableCallback<YjkBaseResponse<WaitInfo>>(mContext, false,
                                        false) {
                                    
                                    @Override
                                    public void onSuccess(YjkBaseResponse<WaitInfo> result,
                                            boolean cache) {
                                        super.onSuccess(result, cache);
                                        final WaitInfo waitInfo = result.getResponse();
                                        if (waitInfo != null) {
                                            String waitingNum = waitInfo.getWaitingNum();
                                            // Only a non-empty, positive waiting number replaces
                                            // the count. Zero, an empty value or one that is not
                                            // a number leaves the row as it was.
                                            try {
                                                if (!TextUtils.isEmpty(waitingNum)
                                                        && Integer.parseInt(waitingNum) > 0) {
                                                    orderadpter.getItem(position)
                                                            .setFullFlowCount(waitingNum);
                                                    orderadpter.notifyDataSetChanged();
                                                }
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    
                                });
            }
        } else if ("4".equals(o.getFullFlowStatusExt())) {
            new OkHttpEngine.Builder()
                    .url("https://api.clinic.example:8020/health//visit/getExamineReportAndResult.do")
                    .addParams("orderId", o.getOrderNum())
                    .tag(mContext)
                    .alias("requestStat")
                    .build()
                    .execute(
                            new CacheableCallback<YjkBaseListResponse<ReportResult>>(mContext, false,
                                    false) {
                                
                                @Override
                                public void onSuccess(YjkBaseListResponse<ReportResult> result,
                                        boolean cache) {
                                    super.onSuccess(result, cache);
                                    List<ReportResult> reportResults = result.getResponse();
                                    // The report count is stored as text, so three results give
                                    // "3".
                                    orderadpter.getItem(position)
                                            .setFullreportCount("" + reportResults.size());
                                    orderadpter.notifyDataSetChanged();
                                }
                                
                            });
        } else {
            new OkHttpEngine.Builder()
                    .url("https://api.clinic.example:8020/health//visit/getPaymentInfo.do")
                    .addParams("orderId", o.getOrderNum())
                    .tag(mContext)
                    .alias("requestStat")
                    .build()
                    .execute(
                            new CacheableCallback<YjkBaseListResponse<Payment>>(mContext, false, false) {
                                
                                @Override
                                public void onSuccess(YjkBaseListResponse<Payment> result,
                                        boolean cache) {
                                    super.onSuccess(result, cache);
                                    // The fee comes from the first payment's examine fee content.
                                    PaymentContent paymentContent = result.getResponse().get(0)
                                            .getPatientExamineFeeJson();
                                    // Passes the stored amount with divisor "100" and scale 2 to
                                    // the shared decimal helper, and stores the result as the
                                    // row's fee.
                                    orderadpter.getItem(position).setFullFlowFee(DecimalUtils
                                            .divideSafe(paymentContent.getAmount(), "100", 2));
                                    orderadpter.notifyDataSetChanged();
                                    
                                }
                                
                            });
        }
    }
    
    /**
     * 获取热门医院
     */
    private void toGetHotHospital() {
        // Asks for the first page of five hospitals for the default province and city, with area
        // "-1" and sort option "1".
        new OkHttpEngine.Builder()
                .addParams("phoneNumber", spUtil.getString("number", ""))
                .addParams("page", "1").addParams("pageSize", "5")
                .addParams("provinceId", LocationBusiness.getInstance().getDefaultProId())
                .addParams("cityId", LocationBusiness.getInstance().getDefaultCityId())
                .addParams("type", "0").addParams("channel", "1")
                .addParams("areaId", "-1").addParams("sortBy", "1")
                .tag(mContext)
                .alias("toGetHotHospital")
                .url("https://api.clinic.example:8020/health//hospital/queryHospitalByCityAreaId.do")
                .build()
                .execute(
                        new CacheableCallback<YjkBaseListResponse<Hospital>>(mContext, false, false) {
                            
                            @Override
                            public void onSuccess(YjkBaseListResponse<Hospital> result,
                                    boolean cache) {
                                List<Hospital> list = result.getResponse();
                                // The hospital section is shown only for a non-empty list, and its
                                // list height is recomputed after new data.
                                if (list != null && list.size() > 0) {
                                    findViewById(R.id.layouthos).setVisibility(View.VISIBLE);
                                    hosadapter.changeList(list);
                                    Utility.setListViewHeightBasedOnChildren(tablist);
                                } else {
                                    findViewById(R.id.layouthos).setVisibility(View.GONE);
                                }
                            }
                            
                            @Override
                            public void onFailed(int errorCode) {
                                findViewById(R.id.layouthos).setVisibility(View.GONE);
                            }
                            
                            @Override
                            public void onEmpty(YjkBaseListResponse<Hospital> result) {
                                super.onEmpty(result);
                                findViewById(R.id.layouthos).setVisibility(View.GONE);
                            }
                        });
    }
    
    /**
     * Background loop that never touches views. It sleeps for playtime and then posts AUTO_AD.
     * Because the flag is checked before each sleep, a pause during a sleep still lets one last
     * message through before the thread ends.
     */
    class ADRun implements Runnable {
        
        @Override
        public void run() {
            while (canRunAD) {
                try {
                    Thread.sleep(playtime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(AUTO_AD);
            }
        }
        
    }
    
    /**
     * Otto delivers location events here; a city change reloads departments, hospitals and adverts
     * for the new default area, but not the quick-booking row or the city label.
     */
    @Subscribe
    public void cityChange(LocationEvent event) {
        initDatas();
    }
}
