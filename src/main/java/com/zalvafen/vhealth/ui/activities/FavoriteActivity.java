/*
 * Shows the signed-in user's saved doctors, hospitals and articles as three tabbed panes. Doctors
 * and hospitals use ListViews, and articles use a paging RecyclerView inside a pull-to-refresh
 * layout. A header click shows one pane, hides the other two and slides the indicator label by
 * multiples of the doctor header's width. That pane's data is fetched only if its adapter is
 * empty, and onResume refetches whichever pane is visible. Doctor and hospital lists come from
 * signed HttpUtil requests built from stored credentials and a timestamp, and articles come
 * through a PagingProcess that fills mItemList and reports to httpCallback.
 */
package com.zalvafen.vhealth.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.DoctorResource;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.domain.Information;
import com.zalvafen.vhealth.domain.Register;
import com.zalvafen.vhealth.http.ArrayResponseResult;
import com.zalvafen.vhealth.http.tasks.GetResourceTask;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.JsonUtil;
import com.zalvafen.vhealth.http.utils.PagingProcess;
import com.zalvafen.vhealth.ui.adapter.FavoriteInfoAdapter;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.ui.widget.recyclerview.AutoRefreshLayout;
import com.zalvafen.vhealth.ui.widget.recyclerview.WrapRecyclerView;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.utils.ImageLoaderUtil;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.YjkAnimationUtils;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的收藏
 *
 */
public class FavoriteActivity extends SuperActivity
{
    private static final String TAG = "FavoriteActivity";
    // 头部布局
    private LinearLayout headDoctorLayout;
    private LinearLayout headHospitalLayout;
    /**
     * Header for the article tab; its view also receives the delayed post that creates the
     * indicator label.
     */
    private LinearLayout favorite_head_info_layout;
    // 医生，资讯布局
    private ListView listView_doc, listview_hos;
    // 滑动控件
    private AutoRefreshLayout mSwipeRefreshWidget;
    /**
     * Holds the moving indicator; toSetMoveTab casts it to ViewGroup to add the label, so the
     * layout must be a ViewGroup.
     */
    private View tab_layout;
    /**
     * tv_front is the sliding indicator label, created only in toSetMoveTab, so every header click
     * depends on that delayed call having run.
     */
    private TextView tv1, tv2, tv3, tv_front;
    /**
     * phoneNumber and pwd are read once in initBody; currentTime is overwritten just before each
     * signed doctor request.
     */
    private String pwd, currentTime, phoneNumber;

    // 收藏 医生数据适配器
    private FavoriteDoctorAdapter adapter;

    /**
     * Display options for hospital photos, built in initBody and read by SelectHospitalAdapter2.
     */
    private DisplayImageOptions options;
    private DisplayImageOptions.Builder builder;
    // 收藏 医院数据适配器
    private SelectHospitalAdapter2 hosAdapter;
    // 收藏 资讯数据适配器
    private FavoriteInfoAdapter infoAdapter;
    private PrefsStore spUtil;

    /**
     * Shared with onScrollListener, which asks it for the last visible position after each scroll.
     */
    private LinearLayoutManager manager;
    private WrapRecyclerView mRecyclerView;

    /**
     * Created lazily in itemRequest and null until the article tab or pull-to-refresh first loads,
     * hence the null check in refreshWidgetState.
     */
    private PagingProcess<ArrayResponseResult<Information>, Information> pagingProcess;
    /**
     * Handed to PagingProcess, which fills it; the success callback then gives this same list
     * object to infoAdapter.
     */
    private ArrayList<Information> mItemList = new ArrayList<>();
    /**
     * Comes from the intent extra (default false) and decides whether a failed doctor query shows
     * a dialog or a toast.
     */
    private boolean isToDoc;

    /**
     * avg_width is the doctor header's width, re-read on each tab click; startX is the indicator's
     * current x offset (0, avg_width or 2 × avg_width) and is the start point of the next slide.
     */
    int avg_width = 0;
    int startX = 0;

    /**
     * api 回调得到更新数据
     */
    private CacheableCallback<ArrayResponseResult<Information>> httpCallback =
            new CacheableCallback<ArrayResponseResult<Information>>(this)
    {
        // The cache flag is not consulted, so cached and network pages are handled alike.
        @Override
        public void onSuccess(ArrayResponseResult<Information> result, boolean cache)
        {
            // PagingProcess uses the total count and current page to merge this page's articles
            // into mItemList before the adapter is pointed at it.
            pagingProcess.resultHandler(result.getResponse().getItemTotal(),
                    result.getResponse().getCurPage(), result.getResponse().getArticle_array());
            infoAdapter.setmItemList(mItemList);
            mRecyclerView.getAdapter().notifyDataSetChanged();
            refreshWidgetState();
        }

        // An empty result clears the adapter by giving it a null list.
        @Override
        public void onEmpty(ArrayResponseResult<Information> result)
        {
            infoAdapter.setmItemList(null);
            mRecyclerView.getAdapter().notifyDataSetChanged();
            refreshWidgetState();
        }

        // On failure the items already shown stay; only the loading indicators are reset.
        @Override
        public void onFailed(int errorCode)
        {
            refreshWidgetState();
        }

        // Runs after every outcome so the paging process can accept another request, the
        // pull-to-refresh spinner stops and the loading footer is hidden.
        private void refreshWidgetState()
        {
            // The callback object exists before itemRequest creates pagingProcess, so it may still
            // be null here.
            if (pagingProcess != null)
            {
                pagingProcess.requestComplete();
            }
            if (mSwipeRefreshWidget.isRefreshing())
            {
                mSwipeRefreshWidget.setRefreshing(false);
            }
            if (mRecyclerView != null && mRecyclerView.getFootView() != null)
            {
                //RecyclerView数据的分页加载 警告：WrapRecyclerView可为空 勿删
                mRecyclerView.hideFooterView();
            }
        }

    };
    /**
     * 当RecyclerView滑动到可视的最后一个时 自动触发回调
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener()
    {
        // Updated on every scroll so onScrollStateChanged can test it once scrolling stops.
        private int lastVisibleItem;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState)
        {
            // 当不滚动时
            super.onScrollStateChanged(recyclerView, newState);
            //最后一个可见Item为列表末尾时加载下一页
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && (lastVisibleItem + 1 == infoAdapter.getItemCount()))
            {
                // Fires only when scrolling has stopped and the last visible position is the
                // adapter's final item. For example, with 10 articles the page loads when position
                // 9 is visible, because 9 + 1 == 10.
                pagingProcess.nextPageRequest(new HashMap<>());
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {
            super.onScrolled(recyclerView, dx, dy);
            // Position comes from the shared layout manager, so it counts rows as laid out in the
            // RecyclerView.
            lastVisibleItem = manager.findLastVisibleItemPosition();
        }
    };

    /**
     * 删除医生回调
     */

    HttpUtil.CallBack deleteFavoriteDoctorCallback = new HttpUtil.CallBack()
    {
        // Result handler for doctor-favorite deletes started by deleteFavorite.
        @Override
        public void returnObj(Object obj)
        {
            Log.i(TAG, "运行returnObj");
            // A null result is reported as a network problem and the list is left as it is.
            if (obj != null)
            {
                JSONObject jObj = (JSONObject) obj;
                Log.i(TAG, "返回数据 : " + jObj.toString());
                // opt returns the raw value, so this matches only when resultCode is the String
                // "0000"; a numeric code would fall to the else branch.
                if ("0000".equals(jObj.opt("resultCode")))
                {
                    // On success the whole doctor list is fetched again so the removed entry
                    // disappears.
                    MethodUtil.toast(FavoriteActivity.this, "取消收藏成功");
                    //重新查询
                    getCollectionDoc();
                }
                else
                {
                    // Shows the server's code and message, joined by a comma.
                    MethodUtil.toast(FavoriteActivity.this, jObj.optString("resultCode") + "," + jObj.optString("msg"));
                }
            }
            else
            {
                MethodUtil.toast(FavoriteActivity.this, "返回json为空，网络问题");
            }
        }
    };


    /**
     * Layout inflated for this screen before initBody runs.
     */
    @Override
    public int setContentLayoutId()
    {
        return R.layout.my_favorite2;
    }

    /**
     * Every view lookup and listener setup here must finish before onResume reads the list views'
     * visibility.
     */
    @Override
    public void initBody()
    {
        // Registers this screen with the app-wide activity manager.
        AppManager.getInstance().addActivity4(this);
        isToDoc = getIntent().getBooleanExtra("isToDoc", false);
        spUtil = PrefsStore.getInstance();
        builder = new DisplayImageOptions.Builder();
        // Scales images down by an integer factor and decodes them as RGB_565 to reduce memory,
        // caching in memory and on disk. The same placeholder is shown while loading, for an empty
        // URI and on failure.
        options = builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .showImageOnLoading(R.mipmap.hos_bg)
                .showImageForEmptyUri(R.mipmap.hos_bg)
                .showImageOnFail(R.mipmap.hos_bg).build();
        // Missing credentials become empty strings, which makes getCollectionDoc and
        // deleteFavorite toast a login error instead of sending a request.
        phoneNumber = spUtil.getString("number", "");
        pwd = spUtil.getString("pwd", "");

        headDoctorLayout = (LinearLayout) findViewById(R.id.favorite_head_doctor_layout);
        headHospitalLayout = (LinearLayout) findViewById(R.id.favorite_head_hospital_layout);
        favorite_head_info_layout = (LinearLayout) findViewById(R.id.favorite_head_info_layout);
        listView_doc = (ListView) findViewById(R.id.favorite_list_view);
        listview_hos = (ListView) findViewById(R.id.favorite_hospital_list_view);
        //滑动条
        tab_layout = findViewById(R.id.tab_layout);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);

        // The doctor adapter starts with an empty list and the hospital adapter with null. Both
        // report a count of 0, so the first click on either tab triggers a fetch.
        adapter = new FavoriteDoctorAdapter(new ArrayList<Doctor>(), FavoriteActivity.this);
        hosAdapter = new SelectHospitalAdapter2(null, FavoriteActivity.this);
        listview_hos.setAdapter(hosAdapter);
        listView_doc.setAdapter(adapter);

        mSwipeRefreshWidget = (AutoRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        // Pull-to-refresh always forces an article reload, whichever pane is visible.
        mSwipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                itemRequest(true);
            }
        });
        mSwipeRefreshWidget.setColorSchemeColors(getResources().getColor(R.color.tabon));

        mRecyclerView = (WrapRecyclerView) findViewById(R.id.favorite_info_list_view);
        // Footer that shows page loading; refreshWidgetState hides it after each response.
        mRecyclerView.addFootView(FavoriteActivity.this);
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // Scroll listener drives next-page loading; item animations are disabled and the view is
        // treated as fixed-size.
        mRecyclerView.addOnScrollListener(onScrollListener);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setHasFixedSize(true);
        //设置adapter
        infoAdapter = new FavoriteInfoAdapter(this);
        mRecyclerView.setAdapter(infoAdapter);

        // Doctor tab: acts only when the doctor list is hidden, so tapping the active tab does not
        // animate again or refetch.
        headDoctorLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listView_doc.getVisibility() == View.GONE)
                {
                    mRecyclerView.setVisibility(View.GONE);
                    listview_hos.setVisibility(View.GONE);
                    listView_doc.setVisibility(View.VISIBLE);
                    avg_width = findViewById(R.id.favorite_head_doctor_layout).getWidth();
                    // Slides the label from its current offset back to 0; for example, from the
                    // hospital tab (startX 360) to 0.
                    YjkAnimationUtils.moveFrontBg(tv_front, startX, 0, 0, 0);
                    startX = 0;
                    tv_front.setText("医生");
                    // Fetches only when the adapter is empty; once data is shown, refreshing is
                    // left to onResume and deletions.
                    if (adapter.getCount() == 0)
                        getCollectionDoc();
                }
            }
        });
        // Hospital tab: the target offset is one header width. For example, a 360 px header moves
        // the label from 0 to 360.
        headHospitalLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                {
                    if (listview_hos.getVisibility() == View.GONE)
                    {
                        mRecyclerView.setVisibility(View.GONE);
                        listview_hos.setVisibility(View.VISIBLE);
                        listView_doc.setVisibility(View.GONE);
                        avg_width = findViewById(R.id.favorite_head_doctor_layout).getWidth();
                        // The width is the doctor header's, so the three tabs are assumed to be
                        // equally wide.
                        YjkAnimationUtils.moveFrontBg(tv_front, startX, avg_width, 0, 0);
                        startX = avg_width;
                        tv_front.setText("医院");
                        if (hosAdapter.getCount() == 0)
                            getCollectionHos();
                    }
                }
            }
        });

        // Article tab: the target offset is two header widths, for example 720 for a 360 px
        // header.
        favorite_head_info_layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                {
                    if (mRecyclerView.getVisibility() == View.GONE)
                    {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        listview_hos.setVisibility(View.GONE);
                        listView_doc.setVisibility(View.GONE);
                        avg_width = findViewById(R.id.favorite_head_doctor_layout).getWidth();
                        YjkAnimationUtils.moveFrontBg(tv_front, startX, avg_width * 2, 0, 0);
                        startX = avg_width * 2;
                        tv_front.setText("资讯");
                        // Loads the first page only when no articles are held yet.
                        if (infoAdapter.getItemCount() == 0)
                            getCollectionInfo();
                    }
                }
            }
        });
        //屏幕显示时不能立即调用
        favorite_head_info_layout.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Creates the label at offset 0 with the doctor tab text, which matches startX's
                // initial value of 0.
                toSetMoveTab("医生");
            }
        }, 100);
    }

    /**
     * Builds the PagingProcess once, bound to mItemList, httpCallback, the article list endpoint
     * and the RecyclerView. Every call then restarts from the first page with empty parameters,
     * forcing a refresh when isForceRefresh is true.
     */
    private void itemRequest(boolean isForceRefresh)
    {
        if (pagingProcess == null)
        {
            pagingProcess = new PagingProcess<ArrayResponseResult<Information>, Information>(
                    FavoriteActivity.this, mItemList, httpCallback,
                    "http://content.example:8010/media/favArticle/getFavArticles.action", mRecyclerView);
        }
        pagingProcess.refreshPageRequest(new HashMap<>(), isForceRefresh);
    }

    /**
     * Adds a new label on each call, sized to the doctor header's current width, so it must run
     * after layout or the width reads as 0.
     */
    private void toSetMoveTab(String name)
    {
        tv_front = new TextView(mContext);
        tv_front.setBackgroundResource(R.mipmap.tab_on);
        tv_front.setTextColor(getResources().getColor(R.color.greendeep));
        tv_front.setText(name);
        tv_front.setGravity(Gravity.CENTER);
        int width = findViewById(R.id.favorite_head_doctor_layout).getWidth();
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 equals RelativeLayout.TRUE, which turns on vertical centring.
        param.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        ((ViewGroup) tab_layout).addView(tv_front, param);
    }

    /**
     * 从服务器获取数据
     */
    protected void getCollectionDoc()
    {
        // The sign is built from the current time plus the stored password and encrypted with
        // MethodUtil.encryptByPk, so currentTime must be set first.
        String url = "https://api.example:8020/health//favDoctor/queryList.do";
        currentTime = String.valueOf(System.currentTimeMillis());
        // Sends nothing unless both phone number and password are non-empty; otherwise a login
        // error string is shown.
        if (!"".equals(phoneNumber) && !"".equals(pwd))
        {
            Map<String, String> collectMap = new HashMap<String, String>();
            collectMap.put("phoneNumber", phoneNumber);
            collectMap.put("sign", MethodUtil.encryptByPk(currentTime + pwd, FavoriteActivity.this));
            new HttpUtil(FavoriteActivity.this, collectMap, url, true, new HttpUtil.CallBack()
            {
                @Override
                public void returnObj(Object obj)
                {
                    if (obj != null)
                    {
                        JSONObject jo = (JSONObject) obj;
                        // optString turns any value into text, so here a numeric 0000 would not
                        // match either, but a string "0000" does.
                        if ("0000".equals(jo.optString("resultCode")))
                        {
                            LogUtils.i(jo);
                            List<Doctor> list = JsonUtil.getInstance().jsonToDoctors(jo);
                            // A success with no doctors clears the list through the adapter's own
                            // replace-and-notify method.
                            if (list == null || list.size() == 0)
                            {
                                MethodUtil.toast(FavoriteActivity.this, "没有数据!");
                                adapter.notifyDataSetChanged(new ArrayList<Doctor>());
                            }
                            else
                            {
                                // A non-empty result gets a fresh adapter, which replaces the
                                // field and the ListView's adapter rather than updating the old
                                // one.
                                adapter = new FavoriteDoctorAdapter(list, FavoriteActivity.this);
                                listView_doc.setAdapter(adapter);
                            }
                        }
                        else
                        {
                            // Any non-success code is treated as "no favorites": a dialog when
                            // this screen was opened for doctors, a toast otherwise, and the list
                            // is cleared in both cases.
                            if (isToDoc)
                            {
                                AlertDialog.Builder builder = new AlertDialog.Builder(FavoriteActivity.this);
                                builder.setTitle("提示").setMessage("亲，您还没收藏医生，请进入医生详情页面进行收藏，可快速进行预约哦！").setPositiveButton("确定", new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {

                                        dialog.dismiss();
                                    }
                                });
                                builder.create().show();
                            }
                            else
                            {
                                MethodUtil.toast(FavoriteActivity.this, "没有数据!");
                            }
                            adapter.notifyDataSetChanged(new ArrayList<Doctor>());
                        }
                    }
                    else
                    {
                        // On a null result the current list stays and only a toast appears.
                        LogUtils.i("网络通讯异常");
                        MethodUtil.toast(FavoriteActivity.this, "网络通讯异常");
                    }
                }
            }).execute();
        }
        else
        {
            MethodUtil.toast(this, getString(R.string.login_error2));
        }
    }

    /**
     * 获取可用号源
     *
     * @param doctor
     */
    protected void toGetResource(final Doctor doctor)
    {
        // Asks for the doctor's bookable schedules; the second argument's meaning is defined in
        // GetResourceTask.
        new GetResourceTask(this, true, doctor, new HttpUtil.CallBack()
        {
            @Override
            public void returnObj(Object obj)
            {
                if (obj != null)
                {
                    JSONObject jo = (JSONObject) obj;
                    // A non-success code leads to no message or navigation; only a null result
                    // offers a retry.
                    if ("0000".equals(jo.optString("resultCode")))
                    {
                        List<Doctor> list = JsonUtil.getInstance().jsonToDoctors2(jo);
                        if (list != null && list.size() > 0)
                        {
                            // Only the first doctor returned is used. It is stored in the cached
                            // Register before SelectResourceActivity opens, so the next screen can
                            // read it from the cache.
                            Doctor firstDoctor = list.get(0);
                            Register register = MyCacheUtil.getRegister();
                            register.setDoctor(firstDoctor);
                            //调到下一个页面
                            SelectResourceActivity.startActivityByDoctor(mContext, firstDoctor);
                        }
                        else
                        {
                            MethodUtil.toast(FavoriteActivity.this, "未找到该医生!");
                        }
                    }

                }
                else
                    toRepeat(doctor);
            }
        }).execute();
    }

    /**
     * Adds up free slots across the doctor's schedules, skipping zero or negative counts. For
     * example, 3, 0 and 2 give 5; null or empty schedules give 0.
     */
    private int getResourceSum(Doctor doctor)
    {
        List<DoctorResource> resources = doctor.getSchedules();
        int sum = 0;
        if (resources != null && resources.size() > 0)
        {
            for (DoctorResource resource : resources)
            {
                if (resource.getFreeNum() > 0)
                    sum += resource.getFreeNum();
            }
        }
        return sum;
    }

    /**
     * Cancel just closes the dialog; confirm calls toGetResource again, which can bring this
     * dialog back on each further null result.
     */
    protected void toRepeat(final Doctor doctor)
    {
        UIFactory.createAlertDialog("网络异常,是否重试?", FavoriteActivity.this,
                new UIFactory.DialogCallback()
                {
                    @Override
                    public void onCancelClick()
                    {
                    }

                    @Override
                    public void onConfirmClick()
                    {
                        toGetResource(doctor);
                    }
                }).show();
    }


    /**
     * 按性别设置医生默认头像
     */
    private void setDefaultImage(String sex, ImageView iv)
    {
        // A sex code of "0" selects the female avatar; any other value, null included, selects the
        // male one.
        if ("0".equals(sex))
        {
            iv.setImageResource(R.mipmap.doc_female);
        }
        else
        {
            iv.setImageResource(R.mipmap.doc_male);
        }
    }

    /**
     * 取消收藏(删除收藏)
     */
    private void deleteFavorite(String favId)
    {
        // Uses the credentials cached in initBody, so a change to the stored login made after this
        // screen opened is not seen here.
        if (!"".equals(phoneNumber) && !"".equals(pwd))
        {
            String urlRecommend = "https://api.example:8020/health//favDoctor/delete.do";
            currentTime = String.valueOf(System.currentTimeMillis());
            Map<String, String> deleteFavDoctorMap = new HashMap<String, String>();
            deleteFavDoctorMap.put("phoneNumber", phoneNumber);
            deleteFavDoctorMap.put("favId", favId);
            deleteFavDoctorMap.put("sign", MethodUtil.encryptByPk(currentTime + pwd, this));

            // Logs the phone number and timestamp used for this request.
            Log.i(TAG, "number = " + phoneNumber + ",currentTime = " + currentTime);

            // The response goes to deleteFavoriteDoctorCallback, which refetches the doctor list
            // on success.
            new HttpUtil(FavoriteActivity.this, deleteFavDoctorMap, urlRecommend, false, deleteFavoriteDoctorCallback).execute();
        }
        else
        {
            MethodUtil.toast(this, getString(R.string.login_error2));
        }
    }

    @Override
    public String setTitle()
    {
        return "我的收藏";
    }

    /**
     * View holder for doctor rows; SelectHospitalAdapter2 declares its own Holder, which takes the
     * place of this one inside that adapter.
     */
    class Holder
    {
        ImageView photo;
        TextView gender;
        TextView name;
        TextView title;
        TextView goodat;
        TextView resource;
        Button cancelFavorite;
    }

    /**
     * 收藏医生Adapter
     */
    class FavoriteDoctorAdapter extends BaseAdapter
    {

        /**
         * Replaced as a whole by notifyDataSetChanged(List) and changed in place by addItem and
         * addItems, which need it to be non-null.
         */
        private List<Doctor> doctors;
        private Context context;
        private LayoutInflater inflater;

        public FavoriteDoctorAdapter(List<Doctor> doctors, Context context)
        {
            this.doctors = doctors;
            this.context = context;
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount()
        {
            // Null-safe, unlike getItem and getView, which index the list directly.
            return doctors == null ? 0 : doctors.size();
        }

        @Override
        public Object getItem(int position)
        {
            return doctors.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        public void addItem(Doctor doctor)
        {
            this.doctors.add(doctor);
        }

        public void addItems(List<Doctor> doctors)
        {
            this.doctors.addAll(doctors);
        }

        /**
         * A null argument is ignored, so both the old list and the displayed rows stay unchanged.
         */
        public void notifyDataSetChanged(List<Doctor> doctors)
        {
            if (doctors != null)
            {
                this.doctors = doctors;
                super.notifyDataSetChanged();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final Doctor doctor = doctors.get(position);
            Holder holder;
            if (convertView == null)
            {
                // Inflated without a parent, so layout params are not taken from the ListView.
                convertView = inflater.inflate(R.layout.my_favorite_item, null);
                holder = new Holder();
                // The holder is stored on the row so a recycled row skips the findViewById
                // lookups.
                convertView.setTag(holder);
                holder.gender = (TextView) convertView.findViewById(R.id.favorite_item_gender);
                holder.name = (TextView) convertView.findViewById(R.id.favorite_item_name);
                holder.title = (TextView) convertView.findViewById(R.id.favorite_item_post);
                holder.goodat = (TextView) convertView.findViewById(R.id.favorite_item_begood);
                holder.resource = (TextView) convertView.findViewById(R.id.favorite_item_numbersource);
                holder.photo = (ImageView) convertView.findViewById(R.id.favorite_item_photo);
                holder.cancelFavorite = (Button) convertView.findViewById(R.id.favorite_item_cancel_button);
            }
            else
            {
                holder = (Holder) convertView.getTag();
            }


            holder.gender.setText(doctor.getSexString());
            // The gender text is set but the view is hidden.
            holder.gender.setVisibility(View.GONE);
            holder.name.setText(doctor.getDoctorName());
            holder.title.setText("职称:" + doctor.getTitle());
            holder.goodat.setText("科室:" + doctor.getDepartmentName());
            holder.resource.setText("医院:" + doctor.getHospitalName());
            // A photo is treated as missing when it is null, empty or the literal text "null"; in
            // that case the sex-based default avatar is used.
            if (doctor.getPhoto() != null && doctor.getPhoto().length() > 0 && !"null".equals(doctor.getPhoto()))
            {
                final ImageView imagehead = holder.photo;
                // Tagging the view with this URL lets the listener drop bitmaps that arrive after
                // the row has been recycled for another doctor.
                holder.photo.setTag(doctor.getPhoto());
                // Sex "0" selects the female placeholder options; every other value uses the male
                // ones.
                if ("0".equals(doctor.getSex()))
                {
                    ImageLoader.getInstance().displayImage(doctor.getPhoto(), imagehead, ImageLoaderUtil.getDisplayImageOptionsDoctorFeMale(), new SimpleImageLoadingListener()
                    {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                        {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            if (imagehead.getTag() != null && imagehead.getTag().equals(imageUri))
                            {
                                imagehead.setImageBitmap(loadedImage);
                            }
                        }
                    });
                }
                else
                {
                    ImageLoader.getInstance().displayImage(doctor.getPhoto(), imagehead, ImageLoaderUtil.getDisplayImageOptionsDoctorMale(), new SimpleImageLoadingListener()
                    {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                        {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            if (imagehead.getTag() != null && imagehead.getTag().equals(imageUri))
                            {
                                imagehead.setImageBitmap(loadedImage);
                            }
                        }
                    });
                }

            }
            else
            {
                setDefaultImage(doctor.getSex(), holder.photo);
            }

            // Listeners are set again on each bind so they capture this row's doctor, not the one
            // the recycled view showed before.
            convertView.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    toGetResource(doctor);
                }
            });

            holder.cancelFavorite.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Deletes by this doctor's favorite id; the list reloads only if the server
                    // answers "0000".
                    String favId = doctor.getFavId();
                    deleteFavorite(favId);
                }
            });
            return convertView;
        }
    }

    /**
     * 收藏医院Adapter
     */
    class SelectHospitalAdapter2 extends BaseAdapter
    {
        /**
         * May be null before the first successful fetch; getCount allows for that, but getItem and
         * getView do not.
         */
        private List<Hospital> hospitals;
        private Context context;
        private LayoutInflater inflater;

        public SelectHospitalAdapter2(List<Hospital> hospitals, Context context)
        {
            this.hospitals = hospitals;
            this.context = context;
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount()
        {
            return hospitals == null ? 0 : hospitals.size();
        }

        @Override
        public Object getItem(int position)
        {
            return hospitals.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * 自定义的刷新数据方法，传入要修改的数据
         */
        public void notifyDataSetChanged(List<Hospital> hospitals)
        {
            // Unlike the doctor adapter, this accepts null and then shows no rows.
            this.hospitals = hospitals;
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final Hospital hospital = hospitals.get(position);
            Holder holder;
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.my_favorite_hos_item, null);
                holder = new Holder();
                convertView.setTag(holder);
                // The photo view is looked up by the id named layout.
                holder.photo = (ImageView) convertView.findViewById(R.id.layout);
                holder.hotpitalName = (TextView) convertView
                        .findViewById(R.id.select_hospital_item_hospitalname);
                holder.hospitalAddr = (TextView) convertView
                        .findViewById(R.id.select_hospital_item_hospital_address);
                holder.hospitalLevel = (TextView) convertView.findViewById(R.id.select_hospital_item_level);
                holder.layoutDetail = convertView.findViewById(R.id.select_hospital_item_todetail);
            }
            else
            {
                holder = (Holder) convertView.getTag();
            }

            // Alternates row backgrounds: even positions (0, 2, ...) get list_item_bg2 and odd
            // positions get list_item_bg.
            if (position % 2 != 0)
            {
                convertView.setBackgroundResource(R.drawable.list_item_bg);
            }
            else
            {
                convertView.setBackgroundResource(R.drawable.list_item_bg2);
            }
            holder.hotpitalName.setText(hospital.getHospitalName());
            holder.hospitalAddr.setText(hospital.getAddress());
            holder.hospitalLevel.setText(hospital.getGrade());
            // Unlike the doctor rows, the literal text "null" is not treated as a missing photo
            // here.
            if (hospital.getPhoto() != null && hospital.getPhoto().length() > 0)
            {
                // The tag check in the listener keeps a recycled row from showing a previous
                // hospital's photo.
                holder.photo.setTag(hospital.getPhoto());
                final ImageView image = holder.photo;
                //用tag校验图片地址，防止列表复用时图片错乱
                ImageLoader.getInstance().displayImage(hospital.getPhoto(), image, options, new SimpleImageLoadingListener()
                {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                    {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        if (image.getTag() != null && image.getTag().equals(imageUri))
                            image.setImageBitmap(loadedImage);
                    }
                });
            }
            else
            {
                // Clearing the tag and loading a null URI makes the loader show the empty-URI
                // placeholder from options.
                holder.photo.setTag(null);
                ImageLoader.getInstance().displayImage(null, holder.photo, options);
            }

            // A row tap opens department selection for this hospital, and a tap on the detail area
            // opens the hospital detail page.
            convertView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    SelectDptActivity.startActivity(mContext, hospital);
                }
            });
            holder.layoutDetail.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    HospitalDetailActivity.startActivity(mContext, hospital);
                }
            });
            return convertView;
        }

        /**
         * Hospital row holder; inside this adapter it takes the place of the outer doctor Holder.
         */
        class Holder
        {
            ImageView photo;
            TextView hotpitalName;
            TextView hospitalAddr;
            TextView hospitalLevel;
            View layoutDetail;
        }
    }

    /**
     * Reads the credentials from preferences on each call, in locals that take the place of the
     * fields. When login is needed, no request is sent and nothing is shown.
     */
    protected void getCollectionHos()
    {
        String currentTime = String.valueOf(System.currentTimeMillis());
        String phoneNumber = spUtil.getString("number", "");
        String pwd = spUtil.getString("pwd", "");
        if (!MethodUtil.isNeedLogin())
        {
            Map<String, String> collectMap = new HashMap<String, String>();
            collectMap.put("phoneNumber", phoneNumber);
            collectMap.put("sign", MethodUtil.encryptByPk(currentTime + pwd, FavoriteActivity.this));
            new HttpUtil(FavoriteActivity.this,
                    collectMap,
                    "https://api.example:8020/health//favHospital/queryList.do", true, new HttpUtil.CallBack()
            {
                @Override
                public void returnObj(Object obj)
                {
                    if (obj != null)
                    {
                        JSONObject jo = (JSONObject) obj;
                        if ("0000".equals(jo.optString("resultCode")))
                        {
                            List<Hospital> list = JsonUtil.getInstance().jsonToHospitals(
                                    jo, null);
                            // An empty result still goes on to install an adapter, with the
                            // possibly null list.
                            if (list == null || list.size() <= 0)
                            {
                                MethodUtil.toast(FavoriteActivity.this, "没有收藏数据！");
                            }
                            // A fresh adapter replaces the old one, and the extra notify call
                            // passes it the same list again.
                            hosAdapter = new SelectHospitalAdapter2(list, FavoriteActivity.this);
                            listview_hos.setAdapter(hosAdapter);
                            hosAdapter.notifyDataSetChanged(list);
                        }
                        else
                        {
                            // Shows the server message and clears the current adapter.
                            MethodUtil.toast(FavoriteActivity.this, jo.optString("msg"));
                            hosAdapter.notifyDataSetChanged(new ArrayList<Hospital>());
                        }
                    }
                    else
                    {
                        // A null result leaves the current hospital list in place.
                        MethodUtil.toast(FavoriteActivity.this, "网络通讯异常");
                    }
                }
            }).execute();
        }
    }

    /**
     * Loads articles only when no login is needed; otherwise nothing happens.
     */
    protected void getCollectionInfo()
    {
        if (!MethodUtil.isNeedLogin())
        {
            //是否强制刷新由配置决定，默认false
            itemRequest(spUtil.getBoolean("forceRefreshCollect", false));
        }
    }

    @Override
    protected void onPause()
    {
        // Closes the cache database when the screen leaves the foreground.
        MyCacheUtil.closeDataBase();
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        // Refetches whichever pane is visible on every resume, even if it already has data.
        super.onResume();
        if (listView_doc.getVisibility() == View.VISIBLE)
        {
            getCollectionDoc();
        }
        else if (listview_hos.getVisibility() == View.VISIBLE)
        {
            getCollectionHos();
        }
        else if (mRecyclerView.getVisibility() == View.VISIBLE)
        {
            getCollectionInfo();
        }
    }

    /**
     * Reads credentials from preferences at call time and signs the request like the other
     * hospital calls.
     */
    private void deleteFavoriteHos(String favId)
    {
        if (MethodUtil.isNeedLogin())
        {
            MethodUtil.toast(this, getString(R.string.login_error2));
        }
        else
        {
            String urlRecommend = "https://api.example:8020/health//favHospital/delete.do";
            String currentTime = String.valueOf(System.currentTimeMillis());
            Map<String, String> deleteFavDoctorMap = new HashMap<String, String>();
            deleteFavDoctorMap.put("phoneNumber", spUtil.getString("number", ""));
            deleteFavDoctorMap.put("favId", favId);
            deleteFavDoctorMap.put("sign", MethodUtil.encryptByPk(currentTime + spUtil.getString("pwd", ""), this));
            new HttpUtil(FavoriteActivity.this, deleteFavDoctorMap, urlRecommend, false, new HttpUtil.CallBack()
            {
                @Override
                public void returnObj(Object obj)
                {
                    if (obj != null)
                    {
                        JSONObject jObj = (JSONObject) obj;
                        // Matches only the String "0000"; on success the hospital list is fetched
                        // again.
                        if ("0000".equals(jObj.opt("resultCode")))
                        {
                            MethodUtil.toast(FavoriteActivity.this, "取消收藏成功");
                            getCollectionHos();
                        }
                        else
                        {
                            MethodUtil.toast(FavoriteActivity.this,
                                    jObj.optString("resultCode") + "," + jObj.optString("msg"));
                        }
                    }
                    else
                    {
                        MethodUtil.toast(FavoriteActivity.this, "返回json为空，网络问题");
                    }
                }
            }).execute();
        }
    }

    /**
     * The article delete sends only the phone number and favorite id, with no timestamp signature.
     */
    private void deleteFavoriteInfo(String favId)
    {
        if (MethodUtil.isNeedLogin())
        {
            MethodUtil.toast(this, getString(R.string.login_error2));
        }
        else
        {
            String urlRecommend = "http://content.example:8010/media/favArticle/del.action";
            Map<String, String> map = new HashMap<String, String>();
            map.put("phoneNumber", spUtil.getString("number", ""));
            map.put("favId", favId);
            new HttpUtil(FavoriteActivity.this, map, urlRecommend, false, new HttpUtil.CallBack()
            {
                @Override
                public void returnObj(Object obj)
                {
                    if (obj != null)
                    {
                        JSONObject jObj = (JSONObject) obj;
                        if ("0000".equals(jObj.opt("resultCode")))
                        {
                            MethodUtil.toast(FavoriteActivity.this, "取消收藏成功");
                            // Reloads articles from the first page, with the force flag taken from
                            // preferences.
                            getCollectionInfo();
                        }
                        else
                        {
                            MethodUtil.toast(FavoriteActivity.this,
                                    jObj.optString("resultCode") + "," + jObj.optString("msg"));
                        }
                    }
                    else
                    {
                        MethodUtil.toast(FavoriteActivity.this, "返回json为空，网络问题");
                    }
                }
            }).execute();
        }
    }
}
