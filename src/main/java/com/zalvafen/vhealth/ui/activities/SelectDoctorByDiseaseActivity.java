/*
 * Shows a paged list of doctors matched by disease, department or keyword, with filters for slot
 * availability and date, and routes taps to booking or schedule screens. initBody reads the intent
 * extras and the cached Register, picks keyword-search or department mode, builds the two filter
 * popups and calls nextPage. nextPage assembles the request map and starts one HttpUtil2; each
 * callback on the UI thread may append one doctor and carries "sum" and "index" values that drive
 * paging and end-of-list handling. Scrolling near the footer requests the next page, while any
 * filter or keyword change resets isFirstLoad, clears the adapter and reloads from page 1.
 * cancelThread runs before every new request and on pause or back, so at most one list request is
 * held at a time.
 */
package com.zalvafen.vhealth.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.config.Constant;
import com.zalvafen.vhealth.domain.Department;
import com.zalvafen.vhealth.domain.Doctor;
import com.zalvafen.vhealth.domain.DoctorResouce2;
import com.zalvafen.vhealth.domain.Pager;
import com.zalvafen.vhealth.domain.Register;
import com.zalvafen.vhealth.domain.ResourceSch2;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.HttpUtil2;
import com.zalvafen.vhealth.http.tasks.JsonUtil;
import com.zalvafen.vhealth.ui.widget.LdryQueryAdapter;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 选医生
 */
public class SelectDoctorByDiseaseActivity extends SuperActivity {
	/**
	 * Sent as pageSize and used to turn the reported "sum" into totalPage.
	 */
	private static final int PAGESIZE = 5;
	/**
	 * Options for male or unspecified doctors; optionsfemale differs only in its placeholder
	 * images, chosen in getView by sex "0".
	 */
	private DisplayImageOptions options;
	private DisplayImageOptions optionsfemale;
	private HttpUtil2 httpUtil2;
	private String disId;

	private String hospitalId;
	private LinearLayout register_layout_searcg;
	private EditText register_search_et;
	private Button register_search_btn_right;
	private String loDepId;
	private String ltDepId;
	private PrefsStore spUtil;
	private LinearLayout layout_listview;
	private ListView listview1;
	private RelativeLayout layout_title;
	/**
	 * Set by onScroll to first visible position plus visible count plus one, and compared with the
	 * adapter count to decide when to load more.
	 */
	private int lastItem = 0;
	/**
	 * Last positive "sum" received; a response whose "index" equals it marks the final result.
	 */
	private int lastIndex = 0;
	/**
	 * Page count derived from "sum"; nextPage stops requesting once pageNum passes it.
	 */
	private int totalPage = 0;
	/**
	 * Page to request next: reset to 1 on a first load and increased each time a response carries
	 * a positive sum.
	 */
	private int pageNum = 0;
	private Pager pager;
	private Register register;
	private View footViewLayout = null;
	private ListView listView;
	private SelectDoctorAdapter adapter;
	private Department department;
	private LinearLayout layoutnoresult;
	private LinearLayout searchlayout;
	/**
	 * True makes nextPage restart at page 1 and re-attach the footer; every filter or keyword
	 * change sets it back to true.
	 */
	private boolean isFirstLoad = true;
	/**
	 * False while a list request runs; the scroll listener and the retry dialog only start a load
	 * when it is true.
	 */
	private boolean isLoadDone = true;
	/**
	 * Chooses the keyword search endpoint in nextPage; once set by a keyword search it stays true
	 * for the screen's life.
	 */
	private boolean isSearch;
	private boolean isFromSearchDisease;// 是否从疾病搜索进入
	private LinearLayout layoutselect;
	private ListView droplistview;
	View contentView, contentView2;
	private TextView tv_doctorhas;
	private TextView tv_selday;
	private TextView tvsearchkey;
	private String phoneNumber;
	private PopupWindow m_popupWindow, m_popupWindow2;
	private LinearLayout layoutall, layouthascode;
	/**
	 * Current search keyword, sent as "value" in search mode.
	 */
	private String value = null;
	/**
	 * Last positive "index" received from the list request.
	 */
	private int curIndex = -1;
	/**
	 * Date window sent with department-mode requests; both equal a single day when a specific date
	 * is picked.
	 */
	private String beginDate, endDate;
	/**
	 * Labels shown in the date dropdown; index 0 is the "next N days" entry and later entries are
	 * dates with their first five characters removed.
	 */
	private List<String> drowlist = new ArrayList<String>();
	/**
	 * Parallel to drowlist but holding the full date strings, read by index when a single day is
	 * selected.
	 */
	private List<String> drowlist2 = new ArrayList<String>();
	private TextView tv_dptname;
	private LinearLayout rightbtn;
	/**
	 * Selected index in the date dropdown; 0 means the whole release window, any other value k
	 * means the date at offset k-1 from today.
	 */
	private int position = 0;
	private TextView tv_sel_doc_info;
	private boolean isTipsAble;
	/**
	 * Shared by both option sets; the female set reconfigures the same builder after the male set
	 * was built.
	 */
	private DisplayImageOptions.Builder builder;

	@Override
	public int setContentLayoutId() {
		return R.layout.select_doctor1;
	}

	/**
	 * Sets up both modes from the intent: "isSearch" true starts a keyword search, otherwise the
	 * cached Register supplies hospital and department and the filter popups are built.
	 */
	@Override
	public void initBody() {
		AppManager.getInstance().addActivity4(this);
		/** 设置图片加载选项 */
		builder = new DisplayImageOptions.Builder();
		options = builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 图片缩放
				.cacheInMemory(true)// 内存缓存
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片颜色
				.considerExifParams(true)
				.cacheOnDisk(true)
				.resetViewBeforeLoading(true)
				.showImageOnLoading(R.mipmap.doc_male)
				.showImageForEmptyUri(R.mipmap.doc_male)
				.showImageOnFail(R.mipmap.doc_male).build();
		// Same settings as above with female placeholders; a separate build call yields a second
		// options object.
		optionsfemale = builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 图片缩放
				.cacheInMemory(true)// 内存缓存
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片颜色
				.considerExifParams(true)
				.cacheOnDisk(true)
				.resetViewBeforeLoading(true)
				.showImageOnLoading(R.mipmap.doc_female)
				.showImageForEmptyUri(R.mipmap.doc_female)
				.showImageOnFail(R.mipmap.doc_female).build();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Calendar c = Calendar.getInstance();
		isFromSearchDisease = getIntent().getBooleanExtra("isFromSearchDisease", false);
		// endDate is only computed in department mode; search-mode requests do not send pager
		// dates.
		beginDate = MethodUtil.getBeginDate(c);
		loDepId = getIntent().getStringExtra("loDepId");
		ltDepId = getIntent().getStringExtra("ltDepId");
		disId = getIntent().getStringExtra("disId");
		hospitalId = getIntent().getStringExtra("hospitalId");
		listview1 = (ListView) findViewById(R.id.listview);
		layout_listview = (LinearLayout) findViewById(R.id.layout_listview);
		register_layout_searcg = (LinearLayout) findViewById(R.id.register_layout_searcg);
		layout_title = (RelativeLayout) findViewById(R.id.layout_title);
		layoutnoresult = (LinearLayout) findViewById(R.id.noresultlayout);
		tv_dptname = (TextView) findViewById(R.id.tv_dptname);
		spUtil = PrefsStore
				.getInstance(SelectDoctorByDiseaseActivity.this);
		// Empty when no number is stored; sent as "phoneNumber" with each list request.
		phoneNumber = spUtil.getString("number", "");
		layoutselect = (LinearLayout) findViewById(R.id.layoutselect);
		searchlayout = (LinearLayout) findViewById(R.id.searchlayout);
		tvsearchkey = (TextView) findViewById(R.id.tvsearchkey);
		tv_sel_doc_info = (TextView) findViewById(R.id.tv_sel_doc_info);
		rightbtn = (LinearLayout) findViewById(R.id.title_layout_set);
		rightbtn.setVisibility(View.GONE);
		layoutselect.setVisibility(View.GONE);
		rightbtn.setBackgroundResource(R.drawable.btn_search_seletor);
		// Opens the recent-keyword panel through showList.
		rightbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showList();
			}
		});
		findViewById(R.id.title_layout_refresh).setVisibility(View.GONE);
		isSearch = getIntent().getBooleanExtra("isSearch", false);
		// Search mode uses a fresh Register and never creates pager, popups or tv_doctorhas, so
		// the filter listeners below exist only in department mode.
		if (isSearch) {// 根据搜索关键词搜索
			register = new Register();
			value = getIntent().getStringExtra("value");
			layoutselect.setVisibility(View.GONE);
			searchlayout.setVisibility(View.VISIBLE);
			tvsearchkey.setText(value);
			initListView();
			nextPage(true);
		} else {// 根据二级科室ID搜索
			// Department mode depends on a Register cached by an earlier screen via MyCacheUtil.
			register = MyCacheUtil.getRegister();
			department = register.getDepartment();
			endDate = MethodUtil.getEndDate(c, register.getHospital());
			// Failures while building the title are only printed; isTipsAble then keeps its
			// default false.
			try {
				if (isFromSearchDisease) {
					tv_dptname.setText(register.getHospital().getHospitalName()
							+ ">"
							+ getIntent().getStringExtra("disease"));
				} else {
					tv_dptname.setText(register.getHospital().getHospitalName()
							+ ">"
							+ register.getDepartment().getDepartmentName());
				}
				isTipsAble = register.getHospital().getIsTipsAble();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The department branch fills pager with department and hospital IDs; the disease
			// branch leaves them unset and relies on the "disease" and "hospitalId" extras that
			// nextPage adds.
			if (!isFromSearchDisease) {
				if (department != null) {
					initListView();
					pager = new Pager();
					pager.setDepartmentId(String.valueOf(department
							.getDepartmentId()));
					pager.setHospitalId(String.valueOf(department
							.getHospitalId()));
					pager.setPageSize(String.valueOf(PAGESIZE));
					nextPage(false);
				} else {
					LogUtils.i("科室为空,不能查找医生");
				}
			} else {
				initListView();
				pager = new Pager();
				pager.setPageSize(String.valueOf(PAGESIZE));
				nextPage(false);
			}
			// Popup menus for the availability filter (contentView) and the date filter
			// (contentView2).
			contentView = getLayoutInflater()
					.inflate(R.layout.popupmenu, null, true);
			contentView2 = getLayoutInflater().inflate(R.layout.popupmenu3,
					null, true);
			m_popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// A background drawable plus outside-touchable lets a touch outside the popup dismiss
			// it.
			m_popupWindow.setBackgroundDrawable(new BitmapDrawable());
			m_popupWindow.setOutsideTouchable(true);
			m_popupWindow2 = new PopupWindow(contentView2, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			m_popupWindow2.setBackgroundDrawable(new BitmapDrawable());
			m_popupWindow2.setOutsideTouchable(true);
			// Outside the try above, so this needs a hospital whose letOutDay parses as an
			// integer; for "6" both lists get 8 entries: the "未来7天" label and dates for offsets 0
			// through 6.
			int day = Integer.parseInt(register.getHospital().getLetOutDay());
			Date date = new Date();
			drowlist.add("未来" + (day + 1) + "天");
			drowlist2.add("未来" + (day + 1) + "天");
			for (int i = 0; i < day + 1; i++) {
				drowlist.add(MethodUtil.getDate(date, i).substring(5));
				drowlist2.add(MethodUtil.getDate(date, i));
			}
			droplistview = (ListView) contentView2.findViewById(R.id.listView1);
			LdryQueryAdapter ld = new LdryQueryAdapter(this, drowlist,
					R.layout.popupmenuitem);
			droplistview.setAdapter(ld);
			// Tapping the popup's own background closes it.
			contentView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					m_popupWindow.dismiss();
				}
			});
			contentView2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					m_popupWindow2.dismiss();

				}
			});
			tv_doctorhas = (TextView) findViewById(R.id.tv_doctorhas);
			tv_doctorhas.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// Dismissing first lets a second tap re-anchor the popup below the tapped
						// view.
						if (m_popupWindow.isShowing()) {
							m_popupWindow.dismiss();// 关闭
						}
						m_popupWindow.showAsDropDown(v);// 显示
					} catch (Exception e) {
						MethodUtil.toast(SelectDoctorByDiseaseActivity.this,
								e.getMessage());
					}
				}
			});
			tv_selday = (TextView) findViewById(R.id.tv_selectday);
			tv_selday.setText("未来" + (day + 1) + "天");
			tv_selday.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						if (m_popupWindow2.isShowing()) {
							m_popupWindow2.dismiss();// 关闭
						}
						m_popupWindow2.showAsDropDown(v);// 显示
					} catch (Exception e) {
						MethodUtil.toast(SelectDoctorByDiseaseActivity.this,
								e.getMessage());
					}
				}
			});
			// Picking a date reloads the list with the current availability filter, read back from
			// tv_doctorhas text.
			droplistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					String text = (String) arg0.getItemAtPosition(arg2);
					m_popupWindow2.dismiss();
					// Re-selecting the current entry does nothing, so no duplicate reload happens.
					if (position != arg2) {
						position = arg2;
						tv_selday.setText(text);
						if ("全部医生".equals(tv_doctorhas.getText().toString())) {
							pager.setHasResource("false");
						} else {
							pager.setHasResource("true");
						}
						// Entry 0 restores the full window from today; other entries use that one
						// day as both begin and end.
						if (arg2 == 0) {
							Calendar c = Calendar.getInstance();
							beginDate = MethodUtil.getBeginDate(c);
							endDate = MethodUtil.getEndDate(c, register.getHospital());
						} else {
							beginDate = drowlist2.get(position);
							endDate = drowlist2.get(position);
						}
						// Clearing the adapter here matters because nextPage(false) does not clear
						// it itself.
						isFirstLoad = true;
						adapter.removeItems();
						adapter.notifyDataSetChanged();
						nextPage(false);
					}
				}
			});
			layoutall = (LinearLayout) contentView.findViewById(R.id.layoutall);
			// "All doctors" filter: reloads only when the filter actually changes, keeping the
			// selected date window.
			layoutall.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final String t = tv_doctorhas.getText().toString();
					m_popupWindow.dismiss();
					if (!"全部医生".equals(t)) {
						tv_doctorhas.setText("全部医生");
						pager.setHasResource("false");
						if (position == 0) {
							Calendar c = Calendar.getInstance();
							beginDate = MethodUtil.getBeginDate(c);
							endDate = MethodUtil.getEndDate(c, register.getHospital());
						} else {
							beginDate = drowlist2.get(position);
							endDate = drowlist2.get(position);
						}
						isFirstLoad = true;
						adapter.removeItems();
						adapter.notifyDataSetChanged();
						nextPage(false);
					}
				}
			});
			layouthascode = (LinearLayout) contentView
					.findViewById(R.id.layouthascode);
			// "Doctors with slots" filter, mirroring the handler above with hasResource "true".
			layouthascode.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final String t = tv_doctorhas.getText().toString();
					m_popupWindow.dismiss();
					if (!"有号医生".equals(t)) {
						tv_doctorhas.setText("有号医生");
						pager.setHasResource("true");
						if (position == 0) {
							Calendar c = Calendar.getInstance();
							beginDate = MethodUtil.getBeginDate(c);
							endDate = MethodUtil.getEndDate(c, register.getHospital());
						} else {
							beginDate = drowlist2.get(position);
							endDate = drowlist2.get(position);
						}
						isFirstLoad = true;
						adapter.removeItems();
						adapter.notifyDataSetChanged();
						nextPage(false);
					}
				}
			});
		}
		register_search_et = (EditText) findViewById(R.id.register_search_et);
		register_search_btn_right = (Button) findViewById(R.id.register_search_btn_right);
		// In-screen search: an empty field only shows a toast; otherwise the screen switches to
		// search mode, the keyword goes to the front of the history and results are replaced.
		register_search_btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("".equals(register_search_et.getText().toString())) {
					MethodUtil.toast(SelectDoctorByDiseaseActivity.this, "请输入搜索内容!");
				} else {
					tvsearchkey.setText(register_search_et.getText().toString());
					value = register_search_et.getText().toString();
					isFirstLoad = true;
					isSearch = true;
					hiddenListLayout();
					toSaveKeywords(register_search_et.getText().toString());
					nextPage(true);
				}
			}
		});

	}

	/**
	 * Back is consumed in order: close the availability popup, close the date popup, or cancel a
	 * running list load; only when none applies does the default handling run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (m_popupWindow != null && m_popupWindow.isShowing()) {
				m_popupWindow.dismiss();
				return flag;
			} else if (m_popupWindow2 != null && m_popupWindow2.isShowing()) {
				m_popupWindow2.dismiss();
				return flag;
			} else if (httpUtil2 != null && !httpUtil2.isLoadDone) {
				cancelThread();
				isFirstLoad = true;
				isLoadDone = true;
				listView.removeFooterView(footViewLayout);
				return flag;
			}
		}
		flag = super.onKeyDown(keyCode, event);
		return flag;
	}

	/**
	 * Builds the doctor list with a loading footer and an empty adapter, and wires scroll-driven
	 * paging.
	 */
	public void initListView() {
		listView = (ListView) findViewById(R.id.select_doctor_listview);
		footViewLayout = UIFactory.createFootView(this);
		// The footer is added before setAdapter, which older ListView versions require for footers
		// to appear.
		listView.addFooterView(footViewLayout);
		adapter = new SelectDoctorAdapter(new ArrayList<Doctor>(),
				SelectDoctorByDiseaseActivity.this);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView paramAbsListView,
					int paramInt) {
				// Example: with 5 doctors and rows 0 to 3 visible, lastItem is 0+4+1=5, which
				// reaches the count of 5 and loads the next page before the last row shows.
				if ((lastItem >= adapter.getCount()) && (isLoadDone)) {
					nextPage(false);
				}

			}

			public void onScroll(AbsListView v, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount + 1;
			}
		});
	}

	/**
	 * Starts one list request; flag true also empties the adapter so a keyword search replaces the
	 * current results.
	 */
	private void nextPage(boolean flag) {
		cancelThread();
		listView.setVisibility(View.VISIBLE);
		layoutnoresult.setVisibility(View.GONE);
		isLoadDone = false;
		// Removing before adding keeps a single footer when the list is reloaded.
		if (isFirstLoad) {// 第一次加载
			listView.removeFooterView(footViewLayout);
			listView.addFooterView(footViewLayout);
			pageNum = 1;
		} else {
			// Stops once every page has been requested; isLoadDone stays false, so the scroll
			// listener will not retry.
			if (pageNum > totalPage) {
				return;
			}
		}
		// 当按照医生姓名,疾病,医生等级,科室名或这者的关键词进行搜索时使用
		if (flag) {
			adapter.RemoveAllItems();
		}
		LogUtils.i("开始发送请求...");
		footViewLayout.setVisibility(View.VISIBLE);
		final String url;
		Map<String, String> map = null;
		// Search mode sends the keyword, page size and page number; department mode sends the
		// pager's filters and dates.
		if (isSearch) {// 搜索接口
			url = "https://203.0.113.10:8020/health//indexSearch/searchRtDocAdvJsonEn.do";
			map = new HashMap<String, String>();
			map.put("value", value);
			map.put("pageSize", String.valueOf(PAGESIZE));
		} else {
			// The pager carries page number and dates only in department mode.
			pager.setPageNum(String.valueOf(pageNum));
			pager.setBeginDate(beginDate);
			pager.setEndDate(endDate);
			// 按照二级科室ID搜索
			if(isFromSearchDisease){
				url = "https://203.0.113.10:8020/health//disease/getDoctors4Dis2.do";
			}else{
				url = "https://203.0.113.10:8020/health//disease/getDoctors4Dis.do";
			}
			map = new HashMap<String, String>();
			map.put("hospitalId", pager.getHospitalId());
			map.put("departmentId", pager.getDepartmentId());
			map.put("beginDate", pager.getBeginDate());
			map.put("endDate", pager.getEndDate());
			map.put("pageSize", pager.getPageSize());
			map.put("hasResource", pager.getHasResource());
			LogUtils.i("医生列表参数:");
		}
		// The disease-search entry sends the disease text; other entries send the department and
		// disease IDs from the intent.
		if(isFromSearchDisease){
			map.put("disease", getIntent().getStringExtra("disease"));
		}else{
			map.put("loDepId", loDepId);
			map.put("ltDepId", ltDepId);
			map.put("disId", disId);
		}
		// This later put replaces the pager's hospitalId above with the intent extra.
		map.put("hospitalId", hospitalId);		
		map.put("provinceId", MethodUtil.getDefaultProId(spUtil));
		map.put("cityId", MethodUtil.getDefaultCityId(spUtil));
		map.put("page", String.valueOf(pageNum));
		map.put("phoneNumber", phoneNumber);
		map.put("channel", "1");
		// The callback only posts to the UI thread; all list, footer and flag updates happen
		// inside the Runnable.
		httpUtil2 = new HttpUtil2(this, map, url, false, new HttpUtil.CallBack() {
			@Override
			public void returnObj(final Object obj) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LogUtils.e(obj);
						if (obj != null) {
							// A "0" string is the failure signal: the load is marked done so the
							// retry dialog can restart it.
							if ("0".equals(obj)) {
								isLoadDone = true;
								toRepeat();
								return;
							}
							JSONObject jo = (JSONObject) obj;
							// Example: sum 12 with PAGESIZE 5 leaves remainder 2, so totalPage is
							// 12/5+1=3; sum 10 gives exactly 2.
							int sum = jo.optInt("sum");
							if (sum > 0) {
								lastIndex = sum;
								if (sum % PAGESIZE == 0) {
									totalPage = sum / PAGESIZE;
								} else {
									totalPage = sum / PAGESIZE + 1;
								}
								isFirstLoad = false;
								pageNum++;
							}
							// Any positive index ends the loading state; when it equals the last
							// sum, the footer goes, and an empty list is swapped for the no-result
							// panel with the hospital's release hour.
							int index = jo.optInt("index");
							if (index > 0) {
								curIndex = index;
								if (lastIndex == curIndex) {
									if (adapter.getCount() == 0) {
										listView.setVisibility(View.GONE);
										tv_sel_doc_info.setText("在医院刚放号的时间进行查询预约，会让您事半功倍哦！\n本院放号时间为"+register.getHospital().getLetouthour());
										layoutnoresult.setVisibility(View.VISIBLE);
									}
									listView.removeFooterView(footViewLayout);
								}
								isFirstLoad = false;
								footViewLayout.setVisibility(View.GONE);
								isLoadDone = true;
							}
							// Each response adds at most one doctor, parsed with the resource
							// interface constant.
							JSONObject joDoc = jo.optJSONObject("doc");
							if (joDoc != null) {
								Doctor doctor = JsonUtil
										.getInstance()
										.jsonToDoctor(joDoc,
												Constant.CUR_INTERFACE_RESOURCE);
								adapter.addItem(doctor);
								adapter.notifyDataSetChanged();
							}
						} else {
							// A null result means the request ended without data; the footer hides
							// and paging may resume.
							LogUtils.i("请求结束...");
							footViewLayout.setVisibility(View.GONE);
							isLoadDone = true;
						}
					}
				});
			}
		});
		httpUtil2.execute();
	}

	/**
	 * Calls both the helper's own cancel and cancel(true), then drops the reference so onKeyDown
	 * no longer sees a running request.
	 */
	private void cancelThread() {
		if (httpUtil2 != null) {
			httpUtil2.cancel();
			httpUtil2.cancel(true);
			httpUtil2 = null;
		}
	}

	/**
	 * Retry dialog shown on the "0" failure signal; confirm repeats the load in the current mode.
	 */
	protected void toRepeat() {
		UIFactory.createAlertDialog("网络异常,是否重试?",
				SelectDoctorByDiseaseActivity.this,
				new UIFactory.DialogCallback() {
					@Override
					public void onConfirmClick() {
						// Ignores confirm if another load already started meanwhile.
						if (isLoadDone) {
							if (isSearch) {
								nextPage(true);
							} else {
								nextPage(false);
							}
						}
					}
					@Override
					public void onCancelClick() {
						footViewLayout.setVisibility(View.GONE);
						isLoadDone = true;
					}
				}).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Request 11 forwards success to this screen's caller with "cmd" 11 and closes; request 16,
	 * started by getTimeArange, falls to default and is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 11:
				if (data == null) {
					data = new Intent();
				}
				data.putExtra("cmd", 11);
				SelectDoctorByDiseaseActivity.this.setResult(RESULT_OK, data);
				finish();
				break;
			// Request 15 returns from the schedule screen opened by checkWorkTime. Where the filter
			// exists, a true "boolean" extra switches it to doctors with slots and reloads from
			// page 1.
			case 15:
				boolean b = data.getBooleanExtra("boolean", false);
				if (b && tv_doctorhas != null) {
					tv_doctorhas.setText("有号医生");
					pager.setHasResource("true");
					if (position == 0) {
						Calendar c = Calendar.getInstance();
						beginDate = MethodUtil.getBeginDate(c);
						endDate = MethodUtil.getEndDate(c, register.getHospital());
					} else {
						beginDate = drowlist2.get(position);
						endDate = drowlist2.get(position);
					}
					isFirstLoad = true;
					adapter.removeItems();
					adapter.notifyDataSetChanged();
					nextPage(false);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Any running request is cancelled; the flags are reset so scrolling can load again after
	 * resume, with pageNum left where it was.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		cancelThread();
		if (!isLoadDone) {
			isLoadDone = true;
			footViewLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * View references for one doctor row, stored as the row's tag for reuse.
	 */
	class Holder {
		ImageView photo;
		TextView name, title, goodat;
		Button button1, button2, button3,button7;
		ImageView gender;
		LinearLayout layout1;
	}

	/**
	 * Doctor list adapter; rows show up to two slot buttons plus a schedule button and open detail
	 * or booking screens.
	 */
	class SelectDoctorAdapter extends BaseAdapter {
		private List<Doctor> doctors;
		private Context context;
		private LayoutInflater inflater;

		/**
		 * Keeps the passed list itself, so clears and adds below act on the same list the activity
		 * created.
		 */
		public SelectDoctorAdapter(List<Doctor> doctors, Context context) {
			this.doctors = doctors;
			this.context = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Same effect as removeItems: clears the shared list without notifying.
		 */
		public void RemoveAllItems() {
			this.doctors.clear();
		}

		@Override
		public int getCount() {
			return doctors.size();
		}

		@Override
		public Object getItem(int position) {
			return doctors.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycled rows are reset below because each branch changes only some buttons; the row
		 * layout then depends on the list from MethodUtil.getResourceList and on getResouces2.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Doctor doctor = doctors.get(position);
			Holder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.select_doctor_item,
						null);
				holder = new Holder();
				holder.gender = (ImageView) convertView
						.findViewById(R.id.select_doctor_item_gender);
				holder.name = (TextView) convertView
						.findViewById(R.id.select_doctor_item_name);
				holder.title = (TextView) convertView
						.findViewById(R.id.select_doctor_item_title);
				holder.goodat = (TextView) convertView
						.findViewById(R.id.select_doctor_item_goodat);
				holder.layout1 = (LinearLayout) convertView
						.findViewById(R.id.layout_doctoritem1);
				holder.button1 = (Button) convertView
						.findViewById(R.id.btn_reload);
				holder.button2 = (Button) convertView
						.findViewById(R.id.button2);
				holder.button3 = (Button) convertView
						.findViewById(R.id.button3);
				holder.button7 = (Button) convertView
						.findViewById(R.id.button7);
				holder.photo = (ImageView) convertView
						.findViewById(R.id.select_doctor_item_image);
				convertView.setTag(holder);
			} else {
				// Default state for a recycled row: three schedule buttons visible with the normal
				// background, slot area and button7 hidden.
				holder = (Holder) convertView.getTag();
				holder.button1.setVisibility(View.VISIBLE);
				holder.button1
						.setBackgroundResource(R.drawable.paiban_selector);
				holder.button2.setVisibility(View.VISIBLE);
				holder.button2
						.setBackgroundResource(R.drawable.paiban_selector);
				holder.button3.setVisibility(View.VISIBLE);
				holder.button3
						.setBackgroundResource(R.drawable.paiban_selector);
				holder.layout1.setVisibility(View.GONE);
				holder.button7.setVisibility(View.GONE);
			}
			if (isTipsAble && doctor.getResouces2() != null) {
			}
			holder.gender.setVisibility(View.GONE);
			holder.name.setText(doctor.getDoctorName());
			holder.title.setText(doctor.getTitle());
			holder.goodat.setText(doctor.getSpecialty());
			// Tapping the row itself opens the doctor detail screen.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					toDetail(doctor);
				}
			});

			final List<DoctorResouce2> list = MethodUtil.getResourceList(doctor);
			// No usable slots: with resources null or empty only button7 shows; with resources
			// present, button1 turns into a schedule link.
			if (list.size() == 0) {
				if (doctor.getResouces2() != null) {
					if (doctor.getResouces2().size() == 0) {
						holder.layout1.setVisibility(View.VISIBLE);
						holder.button7.setVisibility(View.VISIBLE);
						holder.button1.setVisibility(View.GONE);
						// INVISIBLE rather than GONE keeps the button spacing in the row.
						holder.button2.setVisibility(View.INVISIBLE);
						holder.button3.setVisibility(View.INVISIBLE);
					} else {
						/* 没号源 */
						holder.layout1.setVisibility(View.VISIBLE);
						// Resources exist but none made it into the list, so the row offers only
						// the schedule view.
						holder.button2.setVisibility(View.INVISIBLE);
						holder.button3.setVisibility(View.INVISIBLE);
						holder.button1.setText("查看排班信息");
						holder.button1
								.setBackgroundResource(R.drawable.panban2_selector);
						// 查看排班
						holder.button1.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								checkWorkTime(doctor);
							}
						});
					}

				} else {
					holder.layout1.setVisibility(View.VISIBLE);
					holder.button7.setVisibility(View.VISIBLE);
					holder.button1.setVisibility(View.GONE);
					holder.button2.setVisibility(View.INVISIBLE);
					holder.button3.setVisibility(View.INVISIBLE);
				}

			} else if (list.size() > 0) {
				// Slot text is scheDate from index 5 on followed by amPm; a tap fetches that
				// slot's time periods.
				final DoctorResouce2 doctorResouce2 = list.get(0);
				if (list.size() == 1) {
					holder.layout1.setVisibility(View.VISIBLE);
					holder.button3.setVisibility(View.INVISIBLE);
					// One slot: button1 books it, button2 opens the schedule, button3 is hidden.
					holder.button1.setText(doctorResouce2.scheDate.substring(5)
							+ doctorResouce2.amPm);
					holder.button1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							getTimeArange(doctor, doctorResouce2,
									MethodUtil.getAmPm(doctorResouce2.amPm));

						}
					});
					holder.button2.setText("查看排班信息");
					holder.button2
							.setBackgroundResource(R.drawable.panban2_selector);
					holder.button2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							checkWorkTime(doctor);
						}
					});
				} else if (list.size() > 1) {
					// Two or more slots: only the first two get buttons, and button3 becomes the
					// schedule link.
					holder.layout1.setVisibility(View.VISIBLE);
					holder.button1.setText(doctorResouce2.scheDate.substring(5)
							+ doctorResouce2.amPm);
					holder.button1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							getTimeArange(doctor, list.get(0),
									MethodUtil.getAmPm(list.get(0).amPm));
						}
					});
					holder.button2.setText(list.get(1).scheDate.substring(5)
							+ list.get(1).amPm);
					holder.button2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							getTimeArange(doctor, list.get(1),
									MethodUtil.getAmPm(list.get(1).amPm));
						}
					});
					holder.button3.setText("查看排班信息");
					holder.button3
							.setBackgroundResource(R.drawable.panban2_selector);
					holder.button3.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							checkWorkTime(doctor);
						}
					});
				}

			}
			// A missing photo, including the literal string "null", falls to the default image
			// branch.
			if (doctor.getPhoto() != null && doctor.getPhoto().length() > 0
					&& !"null".equals(doctor.getPhoto())) {
				// The URL tag lets the listener ignore a finished load after the row was reused
				// for another doctor.
				holder.photo.setTag(doctor.getPhoto());
				final ImageView imagehead = holder.photo;
				// Sex "0" selects the female placeholders for loading, empty and failed states.
				if("0".equals(doctor.getSex())){
					ImageLoader.getInstance().displayImage(doctor.getPhoto(),
							imagehead, optionsfemale, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view,
										Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view, loadedImage);
									if (imagehead.getTag() != null
											&& imagehead.getTag().equals(imageUri)) {
										imagehead.setImageBitmap(loadedImage);
									}
								}
							});
				}else{
					ImageLoader.getInstance().displayImage(doctor.getPhoto(),
							imagehead, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view,
										Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view, loadedImage);
									if (imagehead.getTag() != null
											&& imagehead.getTag().equals(imageUri)) {
										imagehead.setImageBitmap(loadedImage);
									}
								}
							});
				}
				
			} else {
				// Clearing the tag and cancelling the pending task stops an older load from
				// painting over this row's default image.
				holder.photo.setTag(null);
				ImageLoader.getInstance().cancelDisplayTask(holder.photo);
				setDefaultImage(doctor.getSex(), holder.photo);
			}
			return convertView;
		}

		/**
		 * Stores department, slot and doctor in the cached Register, then requests that doctor's
		 * periods for the slot date; only available, open periods in the same half-day are passed
		 * to SelectResourceTime2 with request 16. The position argument appears only in log lines.
		 */
		protected void getTimeArange(Doctor doc,
				final DoctorResouce2 resouces2, final int position) {
			// 设置当前挂号的信息
			Department department = new Department(
					String.valueOf(doc.getDepartmentId()),
					doc.getDepartmentName());
			// The Department is built from the doctor, since a search result may belong to a
			// department other than the cached one.
			register.setDepartment(department);
			MyCacheUtil.setRegister(register);
			MyCacheUtil.getRegister().setSelectedResource2(resouces2);
			MyCacheUtil.getRegister().setDoctor(doc);
			Doctor doctor = MyCacheUtil.getRegister().getDoctor();
			// The request uses the doctor read back from the cached register just updated.
			String url = "https://203.0.113.10:8020/health//doctor/queryDoctorResource3.do";
			Map<String, String> map = new HashMap<String, String>();
			map.put("hospitalId", "" + doctor.getHospitalId());
			map.put("departmentId", "" + doctor.getDepartmentId());
			map.put("doctorId", "" + doctor.getDoctorId());
			map.put("date", resouces2.scheDate);
			map.put("returnMsg", resouces2.returnMsg);
			new HttpUtil(context, map, url, true, new HttpUtil.CallBack() {
				public void returnObj(Object obj) {
					if (obj != null) {
						JSONObject jo = (JSONObject) obj;
						// "0000" is the success code; any other code shows the server's msg.
						if ("0000".equals(jo.optString("resultCode"))) {
							LogUtils.e(jo);
							JsonUtil ju = JsonUtil.getInstance();
							List<ResourceSch2> resourceSch2s = ju
									.jsonToResourceSch(jo);
							List<ResourceSch2> rs2 = new ArrayList<ResourceSch2>();
							// A period is kept only if available is "1", shceduleState is "0" and
							// amPm matches the tapped slot; each rejected period is logged.
							for (ResourceSch2 r : resourceSch2s) {
								if ("1".equals(r.available)){
									if ("0".equals(r.shceduleState)){
										if (r.amPm.equals(resouces2.amPm)){
											rs2.add(r);
										}else {
											LogUtils.i(r.appointPeriod+"<==>"+"position:"+position+"无法加入");
										}
									}else {
										LogUtils.i(r.appointPeriod+"<==>"+"position:"+position+"无法加入");
									}
								}else {
									LogUtils.i(r.appointPeriod+"<==>"+"position:"+position+"无法加入");
								}
							}
							// No matching period gives a toast instead of opening the time screen.
							if (rs2 != null && rs2.size() > 0) {
								Intent it = new Intent(context,
										SelectResourceTime2.class);
								it.putExtra("DoctorResouce", (ArrayList)rs2);
								((Activity) context).startActivityForResult(it,
										16);
							} else {
								MethodUtil.toast(context, "该时段没有有效号源！");
							}
						} else {
							MethodUtil.toast(context, jo.optString("msg"));
						}
					} else {
						MethodUtil.toast(context, "网络异常");
					}
				}
			}).execute();
		}

		/**
		 * Doctor travels as an Intent extra, so it is serialized into the Intent.
		 */
		private void toDetail(Doctor doctor) {
			Intent it = new Intent(context, DoctorDetailActivity.class);
			it.putExtra("doctor", doctor);
			((Activity) context).startActivity(it);
		}

		public void addItem(Doctor doctor) {
			this.doctors.add(doctor);
		}

		public void addItems(List<Doctor> doctors) {
			this.doctors.addAll(doctors);
		}

		/**
		 * A non-null list replaces the current one; null only refreshes the view.
		 */
		public void notifyDataSetChanged(List<Doctor> doctors) {
			if (doctors != null) {
				this.doctors = doctors;
			}
			super.notifyDataSetChanged();
		}

		public void removeItems() {
			this.doctors.clear();
		}

		/**
		 * Opens the full schedule for a doctor; earlier slot, patient and schedule choices are
		 * cleared so that screen starts fresh, and its result returns as request 15.
		 */
		private void checkWorkTime(Doctor doctor) {
			Department department = new Department(
					String.valueOf(doctor.getDepartmentId()),
					doctor.getDepartmentName());
			register.setDepartment(department);
			register.setDoctor(doctor);
			register.setSelectedResource2(null);
			register.setSelectPatient(null);
			register.setSelectedSch2(null);
			MyCacheUtil.setRegister(register);
			Intent it = new Intent(context, SelectResourceActivity2.class);
			it.putExtra("registerMODEL", register);
			it.putExtra("isFromHos", true);
			it.putExtra("cmd", "submit");
			// Started from the activity so the result arrives in onActivityResult above.
			SelectDoctorByDiseaseActivity.this.startActivityForResult(it, 15);
		}
	}

	/**
	 * 搜索历史关键词列表
	 */
	class searchAdapter extends BaseAdapter {
		/**
		 * Saved keywords; a null list counts as empty in getCount.
		 */
		private List<String> data;

		public searchAdapter(List<String> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		class Holder {
			TextView diseaseName;
		}

		/**
		 * Each row shows one saved keyword; a tap runs the same steps as the search button with
		 * that keyword.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Holder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(SelectDoctorByDiseaseActivity.this.mContext)
						.inflate(
								R.layout.select_possible_disease_item_search,
								null);
				holder = new Holder();
				convertView.setTag(holder);
				holder.diseaseName = (TextView) convertView
						.findViewById(R.id.select_possible_disease_name);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// 决定字体背景色
			if ((position % 2) != 0) {// 单数
				convertView.setBackgroundResource(R.drawable.list_item_bg);
			} else {// 双数
				convertView.setBackgroundResource(R.drawable.list_item_bg);
			}
			final String str = data.get(position);
			holder.diseaseName.setText(str);
			// 事件响应
			convertView.setOnClickListener(new View.OnClickListener() {
				// Moves the tapped keyword to the front of the history before searching.
				@Override
				public void onClick(View v) {
					isFirstLoad = true;
					isSearch = true;
					hiddenListLayout();
					tvsearchkey.setText(str);
					value = str;
					toSaveKeywords(str);
					nextPage(true);
				}
			});
			return convertView;
		}
	}

	@Override
	public String setTitle() {
		return "选医生";
	}

	/**
	 * Reads the comma-separated history and shows the search bar; the history list appears only if
	 * at least one non-empty keyword exists.
	 */
	protected void showList() {
		String[] data = spUtil.getString("keywords", "").split(
				",");
		List<String> data2 = new ArrayList<String>();
		// Empty pieces are skipped: an empty stored string splits into one empty element and
		// yields no entries.
		for (int i = 0; i < data.length; i++) {
			if (data[i].length() > 0) {
				data2.add(data[i]);
			}
		}
		showSearch();
		if (data2.size() > 0) {
			layout_listview.setVisibility(View.VISIBLE);
			listview1.setAdapter(new searchAdapter(data2));
		}
	}

	/**
	 * Restores the list view, showing the keyword header in search mode or the filter bar
	 * otherwise, and hides the search bar and history.
	 */
	public void showNormal() {
		layout_listview.setVisibility(View.GONE);
		layout_listview.requestFocus();
		register_layout_searcg.setVisibility(View.GONE);
		layout_title.setVisibility(View.VISIBLE);
		if (isSearch) {
			searchlayout.setVisibility(View.VISIBLE);
		} else {
			layoutselect.setVisibility(View.VISIBLE);
		}
		listView.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the header, filters and doctor list so only the search bar shows.
	 */
	private void showSearch() {
		layout_title.setVisibility(View.GONE);
		searchlayout.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		layoutselect.setVisibility(View.GONE);
		register_layout_searcg.setVisibility(View.VISIBLE);
	}

	/**
	 * 本地保存最近关键字搜索
	 * 
	 * @param word
	 */
	private void toSaveKeywords(String word) {
		if (word == null || word.length() == 0) {
			return;
		}
		// Stores the new word first, then older distinct words in order. Example: stored "a,b,c"
		// and word "b" give "b," then "b,a,", then "b,a,c,", and the trailing comma is removed to
		// "b,a,c".
		String ks = spUtil.getString("keywords", "");
		if (ks.length() == 0) {
			// The first save keeps a trailing comma; later saves store none, and split ignores
			// either form.
			spUtil.putString("keywords", word + ",");
		} else {
			String[] wordArray = ks.split(",");
			StringBuilder sb = new StringBuilder(word + ",");
			if (wordArray != null && wordArray.length > 0) {
				for (int i = 0; i < wordArray.length; i++) {
					if (!word.equals(wordArray[i]) && wordArray[i].length() != 0) {
						// The loop stops once the new word and nine older entries are in the
						// builder.
						if (sb.toString().split(",").length >= 10) {
							break;
						}
						sb.append(wordArray[i]).append(",");
					}
				}
				// Removes the comma left after the last appended entry.
				sb.deleteCharAt(sb.length() - 1);
			}
			spUtil.putString("keywords", sb.toString());
		}
	}

	/**
	 * Returns to the normal layout and closes the keyboard opened for the search field.
	 */
	private void hiddenListLayout() {
		showNormal();
		InputMethodManager m = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		m.hideSoftInputFromWindow(register_search_et.getWindowToken(), 0);
	}

	/**
	 * Back closes the keyword history panel first; with the search bar open but no history shown,
	 * back leaves the screen.
	 */
	@Override
	public void onBackPressed() {
		if (layout_listview.getVisibility() == View.VISIBLE) {
			showNormal();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Any sex value other than "0", including null, gets the male placeholder.
	 */
	private void setDefaultImage(String sex, ImageView iv) {
		if ("0".equals(sex)) {// 女
			iv.setImageResource(R.mipmap.doc_female);
		} else {// 男
			iv.setImageResource(R.mipmap.doc_male);
		}
	}

}
