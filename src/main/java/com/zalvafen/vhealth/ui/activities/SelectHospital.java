/*
 * Lists hospitals for the current city as a paged, filterable list, with a keyword search, an area
 * filter, a sort choice and a location-based distance mode. initBody builds the views and the two
 * drop-down popups, then loads the area list and the first page. Every filter, sort, search, city
 * or location change resets the paging state and calls nextPage, which sends one request per page.
 * Each request gets a fresh tag object stored in hosTag, so replies from older requests are
 * ignored. Distance sorting first gets a location fix through LocaltionUtil and posts message 291
 * to the handler, which then reloads the list.
 */
package com.zalvafen.vhealth.ui.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.domain.Area;
import com.zalvafen.vhealth.domain.City;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.http.SearchResponse;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.HttpUtil.CallBack;
import com.zalvafen.vhealth.http.tasks.JsonUtil;
import com.zalvafen.vhealth.http.utils.HttpUtils;
import com.zalvafen.vhealth.ui.adapter.search.SelectHospitalForSearchAdapter;
import com.zalvafen.vhealth.ui.widget.LdryQueryAdapter;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.ui.widget.YjkPopuoWindow;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.utils.SearchUtils;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.ToastUtils;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;
import com.zalvafen.vhealth.utils.mapuitls.LocaltionUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.JsonCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * Activity that holds the paging, filter and search state shared by the listeners, the request
 * callbacks and the location callback; all of them reload through nextPage.
 */
public class SelectHospital extends SuperActivity implements View.OnClickListener{
	private TextView tvsearchkey;
	private TextView tvladdr;
	private RelativeLayout layout_title;
	private LinearLayout searchinfo;
	private ListView listView;
	private LinearLayout layout_listview;
	private LinearLayout layoutladdr;
	private LinearLayout layout_doctorhas, layout_selectday;
	private LinearLayout layoutselect;
	private LinearLayout doctorhas, selectday;
	/**
	 * One past the end of the visible window, updated on every scroll; the scroll-state listener
	 * compares it with the adapter count to decide when to fetch more.
	 */
	private int lastItem = 0;
	// 总页数
	private int totalPage = 0;
	// 第几页
	private int pageNum = 0;
	private static final int PAGESIZE = 10;
	// 加载更多页面
	private View footViewLayout = null;
	/**
	 * While true, nextPage restarts at page 1 and the next successful reply recomputes totalPage;
	 * every reload path sets it before calling nextPage.
	 */
	private boolean isFirstLoad = true;
	private SelectHospitalForSearchAdapter adapter;
	private View commonSearchCancel;
	private EditText commonSearchET;
	private PrefsStore spUtil;
	private String phoneNumber;
	private String cmd;
	/**
	 * Cleared when a request starts and set again in onAfter, so scrolling does not start a second
	 * page request while one is in flight.
	 */
	private boolean isLoadDone = true;
	private YjkPopuoWindow m_popupWindow;
	private YjkPopuoWindow m_popupWindow2;
	private String defaultCityName;
	private String value = null;
	/**
	 * Popup entries for the area filter: index 0 is the all-areas label, and index i maps to
	 * arealist.get(i - 1).
	 */
	private List<String> drowlist = new ArrayList<>();
	private List<String> drowlist2 = new ArrayList<>();
	private List<Area> arealist = new ArrayList<>();
	/**
	 * Area sent with each hospital request; "-1" is sent for the all-areas entry.
	 */
	private String areaId = "-1";
	/**
	 * Sort code sent to the server: "1" for the first sort entry, "2" for the second and "4" for
	 * distance.
	 */
	private String sortBy = "1";
	private int regtype;
	private View hospitalRL;
	private int position = 0;
	private int position1 = 0;
	private TextView tv_doctorhas;
	private TextView tv_selday;
	View contentView;
	View contentView2;
	private ListView droplistview1;
	private ListView droplistview;
	private LinearLayout layoutrelocal;
	private boolean isSearch;
	private View emptyTV;
	private LocaltionUtil localtionUtil;
	private City navCity;
	private ProgressBar pb;
	private HttpUtil areatask;
	private AsyncTask hostask;
	/**
	 * Tag of the newest hospital request; the callbacks compare their own tag with it and drop
	 * stale replies.
	 */
	private Object hosTag;
	private ListView listview1;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Sent only by toNewNav after the located city is found in the local database; shows
			// the saved address and reloads page 1 from scratch.
			if (msg.what == 291) {
				layoutrelocal.setVisibility(View.VISIBLE);
				tvladdr.setText(spUtil.getString("LOCATIONADDRESS", ""));
				pb.setVisibility(View.GONE);
				isFirstLoad = true;
				nextPage(true);
			}
		}

		;
	};

	@Override
	public int setContentLayoutId() {
		return R.layout.select_hospital_forsearch;
	}

	@Override
	public void initBody() {
		// Request code 10 is matched in onActivityResult to read the chosen city.
		setRightIV(R.mipmap.recity, new View.OnClickListener() { // 切换城市
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(mContext, SelectCity.class), 10);
			}
		});
		// Has to run before the isSearch block below, because that block writes into
		// commonSearchET.
		setSearchView();
		spUtil = PrefsStore.getInstance(this);
		AppManager.getInstance().addActivity(this);
		AppManager.getInstance().addActivity2(this);
		defaultCityName = MethodUtil.getDefaultCityName(spUtil);
		getAreaList();
		View view = findViewById(R.id.menulayout);
		if (null != view) {
			view.setOnClickListener(this);
		}
		cmd = getIntent().getStringExtra("cmd");
		regtype = getIntent().getIntExtra("regtype", 0);
		phoneNumber = spUtil.getString("number", "");
		layout_title = (RelativeLayout) findViewById(R.id.layout_title);
		layoutselect = (LinearLayout) findViewById(R.id.layoutselect);
		emptyTV=findViewById(R.id.empty_view);
		hospitalRL=findViewById(R.id.hospital_rl);
		layout_doctorhas = (LinearLayout) findViewById(R.id.layout_doctorhas);
		layout_selectday = (LinearLayout) findViewById(R.id.layout_selectday);
		doctorhas = (LinearLayout) findViewById(R.id.doctorhas);
		selectday = (LinearLayout) findViewById(R.id.selectday);
		layout_listview = (LinearLayout) findViewById(R.id.layout_listview);
		layoutladdr = (LinearLayout) findViewById(R.id.layoutladdr);
		layoutrelocal = (LinearLayout) findViewById(R.id.layoutrelocal);
		layoutrelocal.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.select_hospital_listview);
		listview1 = (ListView) findViewById(R.id.listview);
		tvsearchkey = (TextView) findViewById(R.id.tvsearchkey);
		tvladdr = (TextView) findViewById(R.id.tvladdr);
		searchinfo = (LinearLayout) findViewById(R.id.searchinfo);
		pb = (ProgressBar) findViewById(R.id.pb);
		isSearch = getIntent().getBooleanExtra("isSearch", false);
		// When opened from a search, the passed keyword fills both the search box and the keyword
		// banner, and nextPage uses it because isSearch stays true.
		if (isSearch) {// 从搜索列表跳转至此
			value = getIntent().getStringExtra("value");
			commonSearchET.setText(value);
			tvsearchkey.setText(value);
			searchinfo.setVisibility(View.VISIBLE);
		}
		tv_doctorhas = (TextView) findViewById(R.id.tv_doctorhas);
		tv_selday = (TextView) findViewById(R.id.tv_selectday);
		contentView = getLayoutInflater().inflate(R.layout.popupmenu3, null, true);
		contentView2 = getLayoutInflater().inflate(R.layout.popupmenu3, null, true);
		m_popupWindow = new YjkPopuoWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true, tv_doctorhas, doctorhas);
		m_popupWindow.setBackgroundDrawable(new BitmapDrawable());
		m_popupWindow.setOutsideTouchable(true);
		m_popupWindow2 = new YjkPopuoWindow(contentView2, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true, tv_selday, selectday);
		m_popupWindow2.setBackgroundDrawable(new BitmapDrawable());
		m_popupWindow2.setOutsideTouchable(true);
		// Positions in this list drive the switch in the sort listener: 0 is default order, 1 is
		// by popularity and 2 is by distance.
		drowlist2.add("默认排序");
		drowlist2.add("按热门");
		drowlist2.add("按距离");
		droplistview = (ListView) contentView.findViewById(R.id.listView1);
		droplistview1 = (ListView) contentView2.findViewById(R.id.listView1);
		LdryQueryAdapter ld = new LdryQueryAdapter(this, drowlist, R.layout.popupmenuitem);
		droplistview.setAdapter(ld);
		LdryQueryAdapter ld2 = new LdryQueryAdapter(this, drowlist2, R.layout.popupmenuitem);
		droplistview1.setAdapter(ld2);

		contentView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_popupWindow.dismiss();
			}
		});
		contentView2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_popupWindow2.dismiss();
			}
		});
		layout_doctorhas.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (m_popupWindow.isShowing()) {
						m_popupWindow.dismiss();
					}
					// If the area list has not arrived yet, it is fetched again and getAreaList1
					// opens the popup once data comes back.
					if (drowlist.size() == 0) {
						getAreaList1(v);
					} else {
						// The x offset moves the popup left by half the anchor width, for example
						// by 150 px for a 300 px anchor.
						m_popupWindow.showAsDropDown(v, -v.getWidth() / 2, 0);
						tv_doctorhas.setTextColor(getResources().getColor(R.color.conditiontext));
						doctorhas.setBackgroundResource(R.mipmap.icon_down_on);
					}
				} catch (Exception e) {
				}
			}
		});
		layout_selectday.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (m_popupWindow2.isShowing()) {
						m_popupWindow2.dismiss();
					}
					m_popupWindow2.showAsDropDown(v, -v.getWidth() / 2, 0);
					tv_selday.setTextColor(getResources().getColor(R.color.conditiontext));
					selectday.setBackgroundResource(R.mipmap.icon_down_on);
				} catch (Exception e) {
				}
			}
		});

		droplistview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				String text = (String) arg0.getItemAtPosition(arg2);
				m_popupWindow.dismiss();
				// Picking the entry that is already selected does nothing, so the first tap on the
				// all-areas entry does not reload.
				if (position != arg2) {
					position = arg2;
					tv_doctorhas.setText(text);
					// Position 0 is the all-areas entry; any other position is shifted by one to
					// index arealist.
					if (arg2 == 0) {
						areaId = "-1";
					} else {
						areaId = arealist.get(arg2 - 1).getAreaId() + "";
					}
					isFirstLoad = true;
					nextPage(true);
				}
			}
		});
		droplistview1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				String text = (String) arg0.getItemAtPosition(arg2);
				m_popupWindow2.dismiss();
				if (position1 != arg2) {
					position1 = arg2;
					tv_selday.setText(text);
					// Cases 0 and 1 hide the address bar and reload at once; case 2 leaves the
					// reload to toNav, because distance sorting needs a location first.
					switch (arg2) {
						case 0:
							layoutladdr.setVisibility(View.GONE);
							sortBy = "1";
							adapter.isSortByDistance = false;
							isFirstLoad = true;
							nextPage(true);
							break;
						case 1:
							layoutladdr.setVisibility(View.GONE);
							adapter.isSortByDistance = false;
							sortBy = "2";
							isFirstLoad = true;
							nextPage(true);
							break;
						case 2:
							adapter.isSortByDistance = true;
							sortBy = "4";
							layoutladdr.setVisibility(View.VISIBLE);
							toNav();
							break;
					}
				}
			}
		});
		initListView();
		// Loads page 1 without clearing the list; isFirstLoad is still true, so nextPage resets
		// pageNum to 1.
		nextPage(false);
	}

	private void setSearchView() {
		commonSearchCancel = findViewById(R.id.common_search_cancel);
		commonSearchET = (EditText) findViewById(R.id.common_search_et);
		commonSearchET.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					openCloseSearch(true);
				} else {

					openCloseSearch(false);
				}
			}
		});
		commonSearchET.setHint(R.string.tip_hospital1);
		commonSearchCancel.setOnClickListener(this);
		commonSearchET.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Accepts either the keyboard's search action or a hardware Enter key; a null
				// event means the action came from the soft keyboard.
				if ((actionId == EditorInfo.IME_ACTION_SEARCH) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					String keyWord = commonSearchET.getText().toString().trim();
					// An empty keyword after trimming only shows a hint and returns false, so the
					// editor handles the key as usual.
					if (!TextUtils.isEmpty(keyWord)) {
						value = keyWord;
						isFirstLoad = true;
						searchinfo.setVisibility(View.VISIBLE);
						tvsearchkey.setText(value);
						isSearch = true;
						layout_listview.setVisibility(View.GONE);
						nextPage(true);
						return true;
					} else {
						ToastUtils.showShortToast(R.string.common_search_hint);
					}
				}
				return false;
			}
		});
	}

	public void getAreaList() {
		new HashMap<String, String>();
		final Map<String, String> areapost = new HashMap<String, String>();
		areapost.put("cityId", MethodUtil.getDefaultCityId(spUtil));
		// Cancels any earlier area request before a new one is created.
		cancleAreaTask();
		areatask = new HttpUtil(this, areapost, "https://203.0.113.10:8020/health//cityArea/queryAreaList.do", false,new CallBack() {
			@Override
			public void returnObj(Object obj) {
				if (obj != null) {
					JSONObject jo = (JSONObject) obj;
					// The lists are rebuilt only when resultCode equals "0000"; other replies and
					// null replies only log and keep the previous lists.
					if ("0000".equals(jo.optString("resultCode"))) {
						drowlist.clear();
						arealist.clear();
						arealist = JsonUtil.getInstance().jsonToArea(jo);
						// With no areas in the reply, drowlist stays empty, which makes the area
						// button refetch on its next tap.
						if (arealist.size() > 0) {
							drowlist.add("全部地区");
							for (int i = 0; i < arealist.size(); i++) {
								drowlist.add(arealist.get(i).getAreaName());
							}
						}
					} else {
						LogUtils.i("网络返回数据错误");
					}
				} else {
					LogUtils.i("网络通讯异常");
				}
			}
		});
		areatask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void getAreaList1(final View v) {
		cancleAreaTask();
		new HashMap<String, String>();
		final Map<String, String> areapost = new HashMap<String, String>();
		areapost.put("cityId", MethodUtil.getDefaultCityId(spUtil));
		// Same request as getAreaList, but on success it also opens the area popup under the
		// tapped view.
		areatask = new HttpUtil(this, areapost, "https://203.0.113.10:8020/health//cityArea/queryAreaList.do", true, new CallBack() {
			@Override
			public void returnObj(Object obj) {
				if (obj != null) {
					JSONObject jo = (JSONObject) obj;
					if ("0000".equals(jo.optString("resultCode"))) {
						drowlist.clear();
						arealist.clear();
						arealist = JsonUtil.getInstance().jsonToArea(jo);
						if (arealist.size() > 0) {
							drowlist.add("全部地区");
							for (int i = 0; i < arealist.size(); i++) {
								drowlist.add(arealist.get(i).getAreaName());
							}
							m_popupWindow.showAsDropDown(v, -v.getWidth() / 2, 0);
						}
					} else {
						LogUtils.i("网络返回数据错误");
					}
				} else {
					LogUtils.i("网络通讯异常");
				}
			}
		});
		// Started with plain execute, unlike getAreaList, which uses the thread-pool executor.
		areatask.execute();
	}

	@Override
	public void onBackPressed() {
		// Back first closes the search-history panel when it is showing, and only finishes the
		// activity when it is not.
		if (layout_listview.getVisibility() == View.VISIBLE) {
			showNormal();
		} else {
			AppManager.getInstance().finishActivity(this);
			AppManager.getInstance().finishActivity2(this);
		}
	}

	protected void showHistroyList() {
		// The history is one comma-joined string; empty pieces are dropped, so "a,,b" gives two
		// entries and an empty preference gives none.
		String[] data = spUtil.getString(SearchUtils.getKey(SearchUtils.ALL), "").split(",");
		List<String> data2 = new ArrayList<>();
		for (int i = 0; i < data.length; i++) {
			if (data[i].length() > 0) {
				data2.add(data[i]);
			}
		}
		// The history panel is shown only when at least one entry remains.
		if (data2.size() > 0) {
			layout_listview.setVisibility(View.VISIBLE);
			listview1.setAdapter(new SearchAdapter(data2));
		}
	}

	public void showNormal() {
		layout_listview.setVisibility(View.GONE);
		searchinfo.setVisibility(View.GONE);
		layout_title.setVisibility(View.VISIBLE);
		listView.setVisibility(View.VISIBLE);
	}

	/**
	 * 控制搜索打开关闭
	 */
	private void openCloseSearch(boolean open) {
		// Gaining focus shows the cancel button and keyword banner; losing focus also hides the
		// history panel and the soft keyboard.
		if (open) {
			commonSearchCancel.setVisibility(View.VISIBLE);
			searchinfo.setVisibility(View.VISIBLE);
		} else {
			layout_listview.setVisibility(View.GONE);
			commonSearchCancel.setVisibility(View.GONE);
			searchinfo.setVisibility(View.GONE);
			commonSearchET.clearFocus();
			// 收起键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(commonSearchET.getWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.menulayout: // 返回
				if (layout_listview.getVisibility() == View.VISIBLE) {
					showNormal();
				} else {
					AppManager.getInstance().finishActivity(this);
					AppManager.getInstance().finishActivity2(this);
				}
				break;
			case R.id.common_search_cancel:// 搜索取消
				openCloseSearch(false);
				// When the search produced no hospitals, leaving search switches back to the
				// normal city listing and reloads page 1.
				if (adapter.getCount() <= 0) {
					isSearch = false;
					emptyTV.setVisibility(View.GONE);
					layoutselect.setVisibility(View.VISIBLE);
					hospitalRL.setVisibility(View.VISIBLE);
					isFirstLoad = true;
					nextPage(false);
				}
				commonSearchET.clearFocus();
				commonSearchET.setText("");
				break;
			case R.id.layoutrelocal: // 重新定位
				adapter.removeAllItems();
				// Clears the list before locating, so the old order is not shown while the new fix
				// is pending.
				if (MethodUtil.isGpsOPen(this)) {
					toNewNav();
				} else {
					try {
						MethodUtil.openGPSView(this);
						toNewNav();
					} catch (Exception e) {
						e.printStackTrace();
						MethodUtil.toast(this, "打开定位设置失败!");
					}
				}
				break;
		}
	}

	/**
	 * 初始化列表
	 */
	@SuppressLint("InflateParams")
	public void initListView() {
		// The footer shows progress while a page loads and is removed once the last page is in.
		footViewLayout = UIFactory.createFootView(this);
		listView.addFooterView(footViewLayout);
		adapter = new SelectHospitalForSearchAdapter(new ArrayList<Hospital>(), this);
		adapter.setIntentData(cmd, regtype, isSearch);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滚动到列表末尾时加载下一页
				if (lastItem >= adapter.getCount() && isLoadDone) {
					nextPage(false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 记录可见范围的末端位置
				lastItem = firstVisibleItem + visibleItemCount + 1;
			}
		});
	}

	/**
	 * 获取下一页内容
	 */
	@SuppressWarnings("deprecation")
	private void nextPage(final boolean flag) {
		// Cancels requests still tagged with the old hosTag before a new tag replaces it.
		cancleHosTask();
		final Object tag = new Object();
		hosTag = tag;
		isLoadDone = false;
		// A fresh load always starts at page 1; later calls stop once pageNum has passed
		// totalPage, for example at pageNum 4 with 3 pages.
		if (isFirstLoad) {
			pageNum = 1;
		} else {
			if (pageNum > totalPage) {
				return;
			}
		}
		// A reset clears the rows and removes then re-adds the footer, so the footer is not added
		// twice and comes back after the last page has removed it.
		if (flag) {
			adapter.removeAllItems();
			listView.removeFooterView(footViewLayout);
			listView.addFooterView(footViewLayout);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		LogUtils.i("开始发送请求...");
		String url;
		// Keyword searches use the search endpoint and send the keyword as value; otherwise the
		// hospital list for the city and area is requested.
		if (isSearch) {
			url = "https://203.0.113.10:8020/health//indexSearch/searchRtHospAdvJson.do";
		} else {
			url = "https://203.0.113.10:8020/health//hospital/queryHospitalByCityAreaId.do";
		}
		Map<String, String> map = new HashMap<>();
		map.put("phoneNumber", phoneNumber);
		if (isSearch) {
			map.put("value", value);
		}
		// In distance mode the current coordinates are sent, with index 0 as lat and index 1 as
		// lon.
		if (adapter.isSortByDistance) {
			double[] cuLocation = MethodUtil.getCuLocation(SelectHospital.this);
			map.put("lat", cuLocation[0] + "");
			map.put("lon", cuLocation[1] + "");
		}
		map.put("page", String.valueOf(pageNum));
		map.put("pageSize", String.valueOf(PAGESIZE));
		map.put("provinceId", MethodUtil.getDefaultProId(spUtil));
		map.put("cityId", MethodUtil.getDefaultCityId(spUtil));
		map.put("type", regtype + "");
		map.put("channel", "1");
		if (areaId != null) {
			map.put("areaId", areaId);
		}
		map.put("sortBy", sortBy);
		OkHttpUtils.get()
				.url(url)
				.tag(tag)
				.params(HttpUtils.createCommonParams(mContext, map))
				.build()
				.execute(new JsonCallback<SearchResponse<List<Hospital>>>() {
					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
						// The footer is shown even for a request that is later superseded, because
						// this callback does not check the tag.
						footViewLayout.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAfter() {
						super.onAfter();
						// A reply whose tag is no longer hosTag belongs to a superseded request
						// and must not touch the shared state.
						if (tag != hosTag) {
							return;
						}
						footViewLayout.setVisibility(View.GONE);
						isLoadDone = true;
						if (adapter.getCount() > 0) {
							emptyTV.setVisibility(View.GONE);
							layoutselect.setVisibility(View.VISIBLE);
							hospitalRL.setVisibility(View.VISIBLE);
						} else {
							emptyTV.setVisibility(View.VISIBLE);
							layoutselect.setVisibility(View.GONE);
							hospitalRL.setVisibility(View.GONE);
						}
					}

					@Override
					public void onError(Call call, Exception e) {
						if (tag != hosTag) {
							return;
						}
						LogUtils.i("网络通讯异常");
						MethodUtil.toast(SelectHospital.this, "网络通讯异常");
					}

					@Override
					public void onResponse(SearchResponse<List<Hospital>> response) {
						if (tag != hosTag) {
							return;
						}
						if ("0000".equals(response.getResultCode())) {
							if (isFirstLoad) {
								// Page count is the ceiling of sum / PAGESIZE, for example 23
								// gives 3 pages and 20 gives 2.
								int size = response.getSum();
								if (size % PAGESIZE == 0) {
									totalPage = size / PAGESIZE;
								} else {
									totalPage = size / PAGESIZE + 1;
								}
								isFirstLoad = false;
							}
							List<Hospital> list = response.getResponse();
							// An empty page adds nothing and leaves pageNum and the footer
							// unchanged.
							if (list == null || list.size() == 0) {
								return;
							}
							adapter.addItems(list);
							adapter.notifyDataSetChanged();
							// After the last page the footer is removed, and pageNum moves past
							// totalPage, so the next scroll fetches nothing.
							if (pageNum >= totalPage) {
								listView.removeFooterView(footViewLayout);
							}
							pageNum++;
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops location updates still running from toNewNav and closes the cache database.
		disableLocation();
		MyCacheUtil.closeDataBase();
	}

	@Override
	public String setTitle() {
		return getString(R.string.tip_hospital1);
	}

	/**
	 * 按距离排序前获取当前位置
	 */
	private void toNav() {
		// A still-valid earlier fix reloads right away with the saved address; otherwise a new fix
		// is requested, and GPS settings are opened first if GPS is off.
		boolean needGetLocation = MethodUtil.isNeedGetLocation();
		if (needGetLocation == false) {
			LogUtils.i("上次定位仍有效...");
			layoutrelocal.setVisibility(View.VISIBLE);
			tvladdr.setText(spUtil.getString("LOCATIONADDRESS"));
			pb.setVisibility(View.GONE);
			isFirstLoad = true;
			nextPage(true);
		} else {
			adapter.removeAllItems();
			if (MethodUtil.isGpsOPen(SelectHospital.this)) {
				toNewNav();
			} else {
				try {
					MethodUtil.openGPSView(SelectHospital.this);
					toNewNav();
				} catch (Exception e) {
					e.printStackTrace();
					MethodUtil.toast(SelectHospital.this, "打开定位设置失败!");
				}
			}
		}
	}

	public void toNewNav() {
		try {
			layoutrelocal.setVisibility(View.GONE);
			tvladdr.setText("正在定位....");
			pb.setVisibility(View.VISIBLE);
			LogUtils.i("开始定位...");
			// A new LocaltionUtil for each fix; disableLocation stops it when the fix arrives or
			// the activity is destroyed.
			localtionUtil = new LocaltionUtil();
			localtionUtil.initLocation(mContext, true, new LocaltionUtil.CallBack() {

				@Override
				public void onFinish(City location) {
					disableLocation();
					// LocaltionUtil has stored the province, the city and the full address
					// (admin_area, locality, LOCATIONADDRESS) of this fix.
					String provinceName = location.getProvinceName();
					String tcityName = location.getCityName();
					// When the fix has no city name, the province name is used for the database
					// lookup.
					if (MethodUtil.isStringEmpty(tcityName)) {
						tcityName = provinceName;
					}
					// The database is closed right after the lookup; the reload is posted only
					// when a matching city is found.
					navCity = MyCacheUtil.getDataBase(mContext).getCityByName(tcityName);
					MyCacheUtil.closeDataBase();
					if (navCity == null) {
						LogUtils.i("定位城市为空");
					} else {
						MyCacheUtil.NavCity = navCity;
						handler.sendEmptyMessage(291);
					}
				}
			});
		} catch (Throwable e) {
			e.printStackTrace();
			// If locating throws, the relocate bar comes back so the user can retry.
			layoutrelocal.setVisibility(View.VISIBLE);
			pb.setVisibility(View.GONE);
			ToastUtils.showShortToast(R.string.register_local_failed);
		}
	}

	private void disableLocation() {
		if (localtionUtil != null) {
			// Clearing the field makes a second call, for example from onDestroy after onFinish,
			// do nothing.
			localtionUtil.disableMyLocation();
			localtionUtil = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 10:// 选择城市
				// Only a different city triggers a reset: the area filter goes back to all areas,
				// and both the area list and page 1 are reloaded.
				if (resultCode == RESULT_OK && null != data) {
					City c = (City) data.getSerializableExtra("data");
					if (c != null && !c.getCityName().equals(defaultCityName)) {
						SearchUtils.saveCity(mContext, c);
						defaultCityName = c.getCityName();
						cancleAreaTask();
						cancleHosTask();
						getAreaList();
						tv_doctorhas.setText("全部地区");
						areaId = "-1";
						position = 0;
						isFirstLoad = true;
						nextPage(true);
					}
				}
				break;
		}
	}

	/**
	 * The previous area request's reply is dropped, so a late one cannot overwrite the new list.
	 */
	protected void cancleAreaTask() {
		if (null != areatask) {
			areatask.cancel(true);

		}
	}

	protected void cancleHosTask() {
		if (null != hosTag) {
			OkHttpUtils.getInstance().cancelTag(hosTag);
		}
		// hostask is cancelled only while its status is RUNNING.
		if (null != hostask) {
			if (hostask.getStatus() == Status.RUNNING) {
				hostask.cancel(true);
			}
		}
	}

	/**
	 * Adapter for the search-history panel; tapping an entry runs a search with that entry as the
	 * keyword.
	 */
	class SearchAdapter extends BaseAdapter {
		private List<String> data;

		public SearchAdapter(List<String> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return null == data ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (null == convertView) {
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
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Closes the history panel, puts the entry in the search box with the cursor
					// at its end, and reloads page 1 in search mode.
					isFirstLoad = true;
					isSearch = true;
					showNormal();
					tvsearchkey.setText(str);
					value = str;
					commonSearchET.setText(str);
					commonSearchET.setSelection(str.length());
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
