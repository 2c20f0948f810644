/*
 * Shows a paged list of hospitals for a disease or a typed keyword, loaded from one of three
 * server endpoints, and opens doctor selection or hospital details for the row the user picks.
 * initBody reads the disease, department and search extras from the launching Intent, builds the
 * views and the image options, then calls nextPage(false) for page one. The scroll listener calls
 * nextPage again once the last row is reached, and isLoadDone keeps two requests from running at
 * once. Searching from the search bar or tapping a saved keyword resets isFirstLoad, turns
 * isSearch on, saves the keyword and calls nextPage(true). nextPage(true) clears the rows and
 * bumps listGeneration so that replies to older requests are dropped.
 */
package com.zalvafen.vhealth.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.JsonUtil;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SelectHospitalByDisease extends SuperActivity {

    private LinearLayout layoutselect;
    /**
     * Loading footer under the hospital list. It is shown while a request runs and removed from
     * the list once the last page has arrived.
     */
    private View footViewLayout;
    /**
     * Department and disease ids from the launching Intent. They are sent with requests when
     * isFromSearchDisease is false and are passed on to the doctor and detail screens. They are
     * null when the Intent has no such extra.
     */
    private String loDepId;
    private String ltDepId;
    private String disId;
    /**
     * Set in onScroll to one past the number of rows visible so far. It is compared with the
     * adapter's hospital count to decide when to load the next page.
     */
    private int lastItem = 0;
    /**
     * Number of hospitals asked for per request, and the divisor used to work out totalPage.
     */
    private static final int PAGESIZE = 10;
    private SelectHospitalForSearchAdapter adapter;
    private boolean isFirstLoad = true;// 用来标记，列表是否来首次加载，要计算总页数，总条数一类的参数
    private int totalPage = 0; // 总页数
    private int pageNum = 0; // 当前页数
    private PrefsStore spUtil;
    private String phoneNumber;
    private DisplayImageOptions.Builder builder;
    private DisplayImageOptions options;
    private LinearLayout register_layout_searcg;
    private RelativeLayout layout_title;
    private LinearLayout layout_listview;
    private ListView listView;
    /**
     * Shows the saved search keywords under the search bar.
     */
    private ListView listview1;
    private boolean isSearch ;//标记是否是搜索状态
    private Button rightbtn;//顶部的搜索按钮

    private EditText register_search_et;
    private Button register_search_btn_right;
    private TextView tvsearchkey;
    private LinearLayout searchinfo;
    /**
     * When true, requests go to the getHospitals4Dis2 endpoint with the Intent's "disease" extra
     * instead of the department ids, and the flag is passed on to the next screens.
     */
    private boolean isFromSearchDisease;
    /**
     * Current search keyword, sent as "disease" while isSearch is true and shown in the search
     * banner.
     */
    private String value = null;

    /**
     * False while a page request is in flight. The scroll listener only asks for another page when
     * it is true, so repeated scroll events do not fire duplicate requests.
     */
    private boolean isLoadDone = true;
    /**
     * Counter bumped by each nextPage(true). Each request captures its value, and the callback
     * ignores replies whose captured value no longer matches.
     */
    private int listGeneration = 0;
    private boolean isSortByDistance = false;

    /**
     * {@inheritDoc}
     */
    @Override
    public int setContentLayoutId() {
        return R.layout.select_hospital_forsearch1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initBody() {
        AppManager.getInstance().addActivity4(SelectHospitalByDisease.this);

        spUtil = PrefsStore.getInstance((SelectHospitalByDisease.this));
        // Image options shared by every row: cached in memory and on disk, decoded as RGB_565,
        // with hos_bg shown while loading, for an empty URI and on failure.
        builder = new DisplayImageOptions.Builder();
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inSampleSize = 200;
        op.inJustDecodeBounds = false;
        options = builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .decodingOptions(op)
                .showImageOnLoading(R.mipmap.hos_bg)
                .showImageForEmptyUri(R.mipmap.hos_bg)
                .showImageOnFail(R.mipmap.hos_bg)
                .build();
        // Phone number saved under "number", or empty if none is saved. It is sent with every page
        // request.
        phoneNumber = spUtil.getString("number", "");

        layoutselect = (LinearLayout) findViewById(R.id.layoutselect);
        layoutselect.setVisibility(View.GONE);

        layout_title = (RelativeLayout) findViewById(R.id.layout_title);
        register_layout_searcg = (LinearLayout) findViewById(R.id.register_layout_searcg);
        layout_listview = (LinearLayout) findViewById(R.id.layout_listview);
        listView = (ListView) findViewById(R.id.select_hospital_listview);
        listview1 = (ListView) findViewById(R.id.listview);

        tvsearchkey = (TextView) findViewById(R.id.tvsearchkey);
        searchinfo = (LinearLayout) findViewById(R.id.searchinfo);
        // 给页面传参数 -- loDepId,ltDepId,disId 从上一个页面传过来
        loDepId = getIntent().getStringExtra("loDepId");
        ltDepId = getIntent().getStringExtra("ltDepId");
        disId = getIntent().getStringExtra("disId");
        // When launched in search mode, the keyword comes from the "value" extra and is shown in
        // the search banner at once.
        isSearch = getIntent().getBooleanExtra("isSearch",false);
        isFromSearchDisease = getIntent().getBooleanExtra("isFromSearchDisease", false);
        if (isSearch){// （搜索的）
            value = getIntent().getStringExtra("value");
            searchinfo.setVisibility(View.VISIBLE);
            tvsearchkey.setText(value);
        }
        // 顶部的按钮
        rightbtn = (Button) this.findViewById(R.id.btn_right);
        // The top search button starts hidden. Its click opens the search bar and the keyword
        // history through showList.
        rightbtn.setVisibility(View.GONE);
        // Wrap-content width and height let the selector background set the button's size.
        ViewGroup.LayoutParams lp = rightbtn.getLayoutParams();
        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        rightbtn.setLayoutParams(lp);
        rightbtn.setBackgroundResource(R.drawable.btn_search_seletor);
        rightbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showList();

            }
        });

        register_search_et = (EditText) findViewById(R.id.register_search_et);
        //搜索栏的搜索按钮
        register_search_btn_right = (Button) findViewById(R.id.register_search_btn_right);
        register_search_btn_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty field only shows a toast. Any non-empty text, even spaces, starts a
                // search.
                if ("".equals((SelectHospitalByDisease.this.register_search_et
                        .getText().toString()))) {
                    MethodUtil.toast(SelectHospitalByDisease.this, "请输入搜索内容!");
                } else {

                    tvsearchkey
                            .setText(SelectHospitalByDisease.this.register_search_et
                                    .getText().toString());
                    value = SelectHospitalByDisease.this.register_search_et
                            .getText().toString();

                    // isFirstLoad makes nextPage restart at page 1 and recompute totalPage.
                    // isSearch switches to the search endpoint. hiddenListLayout brings the list
                    // back and hides the keyboard, and nextPage(true) drops the old rows.
                    isFirstLoad = true;
                    isSearch = true;
                    hiddenListLayout();
                    toSaveKeywords((SelectHospitalByDisease.this.register_search_et
                            .getText().toString()));
                    nextPage(true);
                }
            }
        });

        // Must run before nextPage, which uses the footer view and the adapter that are created
        // here.
        initListView();

        // 最开始的那几条数据的加载
        nextPage(false);
    }

    // 搜索历史列表显示时，返回键恢复原来的列表布局
    @Override
    public void onBackPressed() {
        // Back only closes the keyword history when it is visible. With the search bar open but no
        // history showing, Back leaves the screen.
        if (layout_listview.getVisibility() == View.VISIBLE) {

            showNormal();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * 点击搜索,则切换 顶层的布局,隐藏该层,变为中间搜索栏
     */
    protected void showList() {
        // Keywords are stored as one comma-joined string. Empty pieces are skipped, so a stored
        // "flu," gives ["flu"] and an empty value gives nothing.
        String[] data = spUtil.getString("keywords", "").split(",");// 把搜索的字符串获取到后用逗号分开
        List<String> data2 = new ArrayList<String>();
        for (int i = 0; i < data.length; i++) {
            if (data[i].length() > 0) {
                data2.add(data[i]);
            }
        }
        showSearch();
        // With no saved keywords, only the search bar is shown and the history list stays hidden.
        if (data2.size() > 0) {
            layout_listview.setVisibility(View.VISIBLE);
            listview1.setAdapter(new searchAdapter(data2));
        }

    }

    /**
     * 恢复原来的顶部布局,隐藏中间的搜索栏
     */
    public void showNormal() {
        layout_listview.setVisibility(View.GONE);
        layout_listview.requestFocus();
        register_layout_searcg.setVisibility(View.GONE);
        layout_title.setVisibility(View.VISIBLE);// 恢复顶层的布局
        // The banner holds the current keyword, so it only comes back in search mode.
        if (isSearch) {
            searchinfo.setVisibility(View.VISIBLE);
        }

        listView.setVisibility(View.VISIBLE);

    }

    /**
     * 隐藏原来的布局,显示中间的搜索布局
     */
    private void showSearch() {
        // 隐藏原先的布局
        layout_title.setVisibility(View.GONE);
        searchinfo.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);

        // 显示中间的布局搜索框
        register_layout_searcg.setVisibility(View.VISIBLE);
    }

    /**
     * Moves word to the front of the saved comma list, dropping its older copy and empty entries,
     * and keeps at most ten words. For example, stored "a,b,flu" and word "flu" give "flu,a,b".
     */
    private void toSaveKeywords(String word){
        if (word ==null||word.length()==0){
            return;
        }
        String ks = spUtil.getString("keywords", "");
        if (ks.length()==0){
            // The first save keeps a trailing comma, which showList filters out when it splits the
            // list.
            spUtil.putString("keywords",word+",");
        } else {
            String[] wordArray =ks.split(",");
            StringBuilder sb = new StringBuilder(word+",");
            if (wordArray!=null&&wordArray.length>0){
                for (int i = 0; i < wordArray.length; i++) {
                    if (word.equals(wordArray[i])||wordArray[i].length() ==0){
                        continue;
                    } else {
                        // The loop stops once the new word and nine older entries are kept.
                        if (sb.toString().split(",").length >= 10){
                            break;
                        }
                        sb.append(wordArray[i]).append(",");
                    }
                }
                // Drops the trailing comma. If no older entry was appended, it trims the new
                // word's own comma, so "flu," becomes "flu".
                sb.deleteCharAt(sb.length() - 1);
            }
            spUtil.putString("keywords",sb.toString());
        }
    }

    private void hiddenListLayout() {
        showNormal();
        // Hides the soft keyboard that belongs to the search field's window after the list layout
        // is restored.
        InputMethodManager m = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        m.hideSoftInputFromWindow(register_search_et.getWindowToken(), 0);
    }

    public void initListView() {
        footViewLayout = UIFactory.createFootView(SelectHospitalByDisease.this);
        // The footer is added before setAdapter, which older Android versions require for footers.
        listView.addFooterView(footViewLayout);
        adapter = new SelectHospitalForSearchAdapter(new ArrayList<Hospital>(),
                SelectHospitalByDisease.this);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount counts hospitals only, not the footer. For example, first visible row 2
                // with 8 rows visible gives lastItem 11, which reaches a count of 10 and asks for
                // the next page on the next scroll-state change.
                if (lastItem >= adapter.getCount()) {
                    if (isLoadDone){
                        SelectHospitalByDisease.this.nextPage(false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                lastItem = firstVisibleItem + visibleItemCount + 1;
            }
        });
    }

    /**
     * flag true starts a new list: it takes a new generation and clears the current rows. flag
     * false appends the next page.
     */
    private void nextPage(boolean flag) {
        isLoadDone = false;
        // For example, with listGeneration at 2, a search makes it 3, and a page request that
        // captured 2 has its reply ignored.
        final int generation = flag ? ++listGeneration : listGeneration;
        if (isFirstLoad) {
            pageNum = 1;
        } else {
            // With totalPage 3, a call at pageNum 4 returns here. isLoadDone stays false, so the
            // scroll listener sends no further requests.
            if (pageNum > totalPage) {
                return;
            }
        }
        if (flag){
            adapter.RemoveAllItems();
        }
        LogUtils.i("开始发送请求...");
        footViewLayout.setVisibility(View.VISIBLE);

        String url = "";
        // Search mode takes priority, then isFromSearchDisease, then the default disease endpoint.
        if (isSearch) {
            url = "https://203.0.113.1:8020/health//indexSearch/searchRtHospAdvJson.do";
        } else if (isFromSearchDisease) {
            url = "https://203.0.113.1:8020/health//disease/getHospitals4Dis2.do";
        } else {
            url = "https://203.0.113.1:8020/health//disease/getHospitals4Dis.do";
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("phoneNumber", phoneNumber);

        if (isSearch) {
            map.put("disease", value);
        }
        map.put("page", String.valueOf(pageNum));
        map.put("pageSize", String.valueOf(PAGESIZE));
        // In search mode with isFromSearchDisease, this put replaces the keyword under "disease"
        // with the Intent's "disease" extra.
        if (isFromSearchDisease) {
            map.put("disease", getIntent().getStringExtra("disease"));
        } else {
            // 给接口传参数
            map.put("loDepId", loDepId);
            map.put("ltDepId", ltDepId);
            map.put("disId", disId);

        }
        // Province and city ids come from saved preferences through MethodUtil.
        map.put("provinceId", MethodUtil.getDefaultProId(spUtil));
        map.put("cityId", MethodUtil.getDefaultCityId(spUtil));
        map.put("channel", "1");

        new HttpUtil(SelectHospitalByDisease.this, map, url, false,
                new HttpUtil.CallBack() {

                    @Override
                    public void returnObj(Object obj) {
                        // A newer nextPage(true) has cleared the list since this request was sent,
                        // so its page must not be added.
                        if (generation != listGeneration) {
                            return;
                        }

                        footViewLayout.setVisibility(View.GONE);
                        if (obj != null) {

                            JSONObject jo = (JSONObject) obj;
                            // Only a resultCode equal to the success code adds rows. Other codes
                            // are just logged.
                            if ("0000".equals(jo.optString("resultCode"))) {// 返回数据成功
                                if (isFirstLoad) {
                                    // The total count "sum" is read only on the first load.
                                    // totalPage rounds up: sum 25 gives 3 pages, 20 gives 2, and 0
                                    // gives 0.
                                    int size = jo.optInt("sum");

                                    LogUtils.i("一共" + size);
                                    // 计算总页数
                                    if ((size % PAGESIZE) == 0) {// 能够除平
                                        totalPage = size / PAGESIZE;
                                    } else {// 其它情况
                                        totalPage = (size / PAGESIZE) + 1;
                                    }
                                    isFirstLoad = false;

                                    if (size == 0) {
                                        MethodUtil.toast(
                                                SelectHospitalByDisease.this,
                                                "暂无推荐医院!");
                                    }
                                }
                                LogUtils.e(jo);
                                List<Hospital> list = JsonUtil.getInstance()
                                        .jsonToHospitals(jo, null);

                                // An empty page leaves pageNum unchanged and resets isLoadDone, so
                                // the next scroll asks for the same page again.
                                if (null == list || list.size() == 0) {
                                    isLoadDone = true;
                                    return;
                                }
                                adapter.addItems(list);
                                adapter.notifyDataSetChanged();
                                // For example, after page 3 of 3 the footer is removed, and
                                // further calls stop at the pageNum check.
                                if (pageNum >= totalPage) {// 如果是最后一页，不再显示加载栏
                                    listView.removeFooterView(footViewLayout);
                                }

                                // pageNum only advances after a successful, non-empty page, so
                                // failed requests are retried with the same page number.
                                pageNum++;// 每请求成功后页面+1

                            } else {
                                LogUtils.i("网络返回数据错误");
                            }
                        } else {
                            LogUtils.i("网络通讯异常");
                        }
                        // Reached on server or network errors too, so scrolling can try again.
                        footViewLayout.setVisibility(View.GONE);
                        isLoadDone = true;
                    }

                }, true
        ).execute();

    }

    /*
     * 释放资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyCacheUtil.closeDataBase();

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String setTitle() {
        return "选医院";
    }

    /**
     * Row views looked up once and kept as the row's tag, so recycled rows skip findViewById.
     */
    class Holder {
        TextView hotpitalName;
        TextView hospitalAddr;
        TextView hospitalLevel;
        View layoutDetail;
        TextView tvdistan;
        TextView canRegister;
        LinearLayout layoutdistans;
        ImageView layout;
    }

    /**
     * Backs the hospital list. addItems and RemoveAllItems change the list without refreshing, so
     * the caller must call notifyDataSetChanged.
     */
    class SelectHospitalForSearchAdapter extends BaseAdapter {

        private List<Hospital> hospitals;
        private LayoutInflater inflater;
        private Context context;

        public SelectHospitalForSearchAdapter(List<Hospital> hospitals,
                                              Context context) {
            super();
            this.hospitals = hospitals;
            this.context = context;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void addItems(List<Hospital> list) {
            hospitals.addAll(list);

        }

        public void RemoveAllItems() {
            hospitals.clear();
        }

        @Override
        public int getCount() {
            return this.hospitals.size();
        }

        @Override
        public Object getItem(int position) {
            return this.hospitals.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Replaces the backing list and refreshes the list view in one call.
         */
        public void notifyDataSetChanged(List<Hospital> hospitals) {
            this.hospitals = hospitals;
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            // Final so the click listeners below capture the hospital shown in this row.
            final Hospital hospital = hospitals.get(position);

            Holder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.select_hospital_item, null);
                holder = new Holder();
                convertView.setTag(holder);
                holder.hotpitalName = (TextView) convertView
                        .findViewById(R.id.select_hospital_item_hospitalname);
                holder.hospitalAddr = (TextView) convertView
                        .findViewById(R.id.select_hospital_item_hospital_address);
                holder.hospitalLevel = (TextView) convertView
                        .findViewById(R.id.select_hospital_item_level);
                holder.layoutDetail = convertView
                        .findViewById(R.id.select_hospital_item_todetail);
                holder.tvdistan = (TextView) convertView
                        .findViewById(R.id.tvdistan);
                holder.canRegister = (TextView) convertView
                        .findViewById(R.id.canRegister);
                holder.layoutdistans = (LinearLayout) convertView
                        .findViewById(R.id.layoutdistans);
                holder.layout = (ImageView) convertView.findViewById(R.id.layout);

            } else {
                holder = (Holder) convertView.getTag();
            }
            // The distance box is shown only when isSortByDistance is true, with the distance
            // followed by "km".
            if (isSortByDistance) {
                holder.layoutdistans.setVisibility(View.VISIBLE);
                holder.tvdistan.setText(hospital.getDistance() + "km");
            } else {
                holder.layoutdistans.setVisibility(View.GONE);
            }
            if (hospital.getIsRegAble()){
                holder.canRegister.setVisibility(View.VISIBLE);
            } else {
                holder.canRegister.setVisibility(View.GONE);
            }
            holder.hotpitalName.setText(hospital.getHospitalName());

            holder.hospitalAddr.setText(hospital.getAddress());
            holder.hospitalLevel.setText((hospital.getGrade()));
            if (hospital.getPhoto() != null
                    && hospital.getPhoto().length() > 0) {

                // The tag records which URL this row now expects. A recycled row may be rebound to
                // another hospital before its load ends, so the callback only sets the bitmap when
                // the tag still equals the loaded URI.
                holder.layout.setTag(hospital.getPhoto());
                final ImageView image = holder.layout;
                ImageLoader.getInstance().displayImage(hospital.getPhoto(), image,
                        options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                                          Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                if (image.getTag() != null
                                        && image.getTag().equals(imageUri)) {
                                    image.setImageBitmap(loadedImage);

                                }

                            }
                        });
            } else {
                // Clearing the tag and loading a null URI shows the placeholder, so a recycled row
                // does not keep another hospital's photo.
                holder.layout.setTag(null);
                ImageLoader.getInstance().displayImage(null, holder.layout, options);
            }

            // Listeners are replaced on every bind so a recycled row opens the hospital it now
            // shows.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Stores the chosen hospital on the shared register object before the doctor
                    // screen opens.
                    MyCacheUtil.getRegister().setHospital(hospital);
                    Intent it = new Intent(context,
                            SelectDoctorByDiseaseActivity.class);
                    // Passes the same ids that were used for the hospital request, so the doctor
                    // screen queries the same disease context.
                    if (isFromSearchDisease){
                        it.putExtra("disease", getIntent().getStringExtra("disease"));
                        it.putExtra("isFromSearchDisease",isFromSearchDisease);
                    } else {
                        it.putExtra("loDepId", loDepId);
                        it.putExtra("ltDepId", ltDepId);
                        it.putExtra("disId", disId);
                    }
                    // The hospital id is passed as a string and is used by the doctor screen to
                    // query doctors.
                    it.putExtra("hospitalId", "" + hospital.getHospitalId());// 跳转到选择医生列表页面将此参数带过去，用于查询医生
                    startActivity(it);

                }
            });
            holder.layoutDetail.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent it = new Intent(context,
                            HostpitalDetailsActivity.class);
                    // Passes the whole Hospital object as an extra, along with a flag that the
                    // detail screen was opened from the disease flow.
                    it.putExtra("hospital", hospital);
                    it.putExtra("isFromDisease", true);
                    if (isFromSearchDisease){
                        it.putExtra("disease", getIntent().getStringExtra("disease"));
                        it.putExtra("isFromSearchDisease",isFromSearchDisease);
                    } else {
                        it.putExtra("loDepId", loDepId);
                        it.putExtra("ltDepId", ltDepId);
                        it.putExtra("disId", disId);
                    }
                    startActivity(it);
                }
            });
            return convertView;
        }
    }

    /**
     * 搜索关键字的布局
     *
     */
    class searchAdapter extends BaseAdapter {

        private List<String> data;

        public searchAdapter(List<String> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every keyword row reports id 0. Rows are told apart only by position.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // Refers to this adapter's own nested Holder, which has only the keyword text view.
            Holder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.select_possible_disease_item_search, null);
                holder = new Holder();
                convertView.setTag(holder);
                holder.diseaseName = (TextView) convertView
                        .findViewById(R.id.select_possible_disease_name);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            final String str = data.get(position);
            holder.diseaseName.setText(str);

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Runs the same steps as the search button, using the tapped keyword. Saving
                    // it moves the keyword to the front of the history.
                    isFirstLoad = true;
                    isSearch = true;
                    hiddenListLayout();
                    tvsearchkey.setText(str);
                    value = str;
                    // 保存搜索的关键字,展示在搜索的列表上面
                    toSaveKeywords(str);
                    nextPage(true);
                }
            });
            return convertView;
        }

        class Holder {
            TextView diseaseName;
        }
    }
}
