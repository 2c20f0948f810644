/*
 * Shows a paged list of hospitals for the user to pick, either by the default province and city or
 * by a search keyword, and passes the picked hospital on according to the launch extras. initBody
 * reads the extras and wires the views, initListView installs the adapter, footer and scroll
 * listener, and nextPage fetches one page of ten over HTTP and appends it. The fields isFirstLoad,
 * pageNum, totalPage, isLoadDone and requestSeq are shared between nextPage, its callback and the
 * scroll listener. Search keywords are kept as one comma-separated string in PrefsStore under
 * "keywords" and offered again as a tappable history list.
 */
package com.zalvafen.vhealth.ui.activities;

import android.app.Activity;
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
import com.zalvafen.vhealth.domain.QuickRegister;
import com.zalvafen.vhealth.domain.Register;
import com.zalvafen.vhealth.domain.TogetherRegister;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.JsonUtil;
import com.zalvafen.vhealth.ui.activities.search.SearchActivity;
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

/**
 * 选择医院
 */
public class SelectHospital1 extends SuperActivity {
	private ListView listview1;
	private LinearLayout layout_listview;
	/**
	 * Page size sent to the server and used to turn the returned "sum" into totalPage.
	 */
	private static final int PAGESIZE = 10;

	private ListView listView;
	/**
	 * One past the last visible row plus one, set in onScroll and compared against the adapter
	 * count to decide when to load more.
	 */
	private int lastItem = 0;
	/**
	 * Number of pages for the current query, computed only from the first page's response.
	 */
	private int totalPage = 0;
	/**
	 * 1-based page number to request next; reset to 1 on a first load and advanced after each
	 * non-empty page.
	 */
	private int pageNum = 0;
	private View footViewLayout = null;
	private SelectHospitalForSearchAdapter adapter;
	/**
	 * True when the next request starts a new query, so page numbering and totalPage are
	 * recomputed.
	 */
	private boolean isFirstLoad = true;
	/**
	 * False while a request is in flight; the scroll listener only loads another page when this is
	 * true.
	 */
	private boolean isLoadDone = true;
	/**
	 * Incremented by every nextPage call so the callback can drop responses that belong to an
	 * older request.
	 */
	private int requestSeq = 0;
	/**
	 * Selects the search endpoint and adds the "value" keyword to the request when true.
	 */
	private boolean isSearch;
	private String cmd;
	private String phoneNumber;
	private int regtype;
	private Button rightbtn;
	private PrefsStore spUtil;

	/**
	 * Current search keyword, sent as "value" only when isSearch is true.
	 */
	private String value = null;
	private RelativeLayout layout_title;
	private LinearLayout searchinfo;
	private TextView tvsearchkey;
	/**
	 * Nothing in this class sets this to true, so the distance row stays hidden unless that
	 * changes.
	 */
	private boolean isSortByDistance = false;//是否是按照距离进行排序
	private LinearLayout layoutselect;
	//图片异步加载控件
	private DisplayImageOptions.Builder builder;
	private DisplayImageOptions options;
	
	private LinearLayout register_layout_searcg;
	private EditText register_search_et;
	private Button register_search_btn_right;

	@Override
	public int setContentLayoutId() {
		return R.layout.select_hospital_forsearch1;
	}

	@Override
	public String setTitle() {
		return "选医院";
	}

	@Override
	public void initBody() {
		// spUtil must exist before the "number" and "keywords" lookups below and in
		// toSaveKeywords.
		spUtil = PrefsStore.getInstance(this);
		builder = new DisplayImageOptions.Builder();
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inSampleSize = 200;
		op.inJustDecodeBounds = false;
		// The same hos_bg image is shown while loading, for an empty URI and on failure, and
		// images are cached in memory and on disk.
		options = builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).cacheOnDisk(true)
				.resetViewBeforeLoading(true)
				.decodingOptions(op).showImageOnLoading(R.mipmap.hos_bg)
				.showImageForEmptyUri(R.mipmap.hos_bg).
						showImageOnFail(R.mipmap.hos_bg).build();
		// Registers this activity with both AppManager lists so the matching finishActivity and
		// finishActivity2 calls can close it.
		AppManager.getInstance().addActivity(this);
		AppManager.getInstance().addActivity2(this);
		//menu
		layoutselect = (LinearLayout)findViewById(R.id.layoutselect);
		layoutselect.setVisibility(View.GONE);
		
		View view = findViewById(R.id.menulayout);
		if(view != null){
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// While the keyword history list is showing, the menu button goes back to the
					// normal list instead of closing the screen.
					if(layout_listview.getVisibility()==View.VISIBLE){
						showNormal();
					}else{
						 AppManager.getInstance().finishActivity(SelectHospital1.this);
						 AppManager.getInstance().finishActivity2(SelectHospital1.this);
					}
				}
			});
		}
		
		//cmd为cmd_select_hospital_for_addcard时，取消detail layout，点击item直接进行病历卡设置
		cmd = getIntent().getStringExtra("cmd");
		regtype = getIntent().getIntExtra("regtype", 0);
		// Phone number sent as "phoneNumber" with every page request; defaults to an empty string.
		phoneNumber = spUtil.getString("number", "");
		layout_title = (RelativeLayout)findViewById(R.id.layout_title);
		
		register_layout_searcg = (LinearLayout)findViewById(R.id.register_layout_searcg); 
		//搜索关键词
		layout_listview = (LinearLayout)findViewById(R.id.layout_listview);
		listView = (ListView) findViewById(R.id.select_hospital_listview);
		listview1 = (ListView)findViewById(R.id.listview);
		tvsearchkey = (TextView)findViewById(R.id.tvsearchkey);
		searchinfo = (LinearLayout)findViewById(R.id.searchinfo);

		isSearch = getIntent().getBooleanExtra("isSearch", false);
		// When opened with a keyword, the first request already goes to the search endpoint and
		// the keyword is shown in the search info bar.
		if (isSearch) {
			value = getIntent().getStringExtra("value");
			searchinfo.setVisibility(View.VISIBLE);
			tvsearchkey.setText(value);
		}

		rightbtn = (Button) findViewById(R.id.btn_right);
		// Lets the title button size itself to its search drawable instead of its layout
		// dimensions.
		ViewGroup.LayoutParams lp = rightbtn.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		rightbtn.setLayoutParams(lp);
		
		
		// Only regtype 0 makes the button visible here; for other values it keeps its layout
		// visibility, and the add-card command hides it below.
		if (regtype == 0) {
			//可以手动搜索医院
			rightbtn.setVisibility(View.VISIBLE);
			rightbtn.setText(null);
		}
		//点击搜索进入搜索界面
		rightbtn.setBackgroundResource(R.drawable.btn_search_seletor);
		rightbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 Intent in = new Intent (SelectHospital1.this, SearchActivity.class);
	                in.putExtra("searchType", 0);
	                in.putExtra("searchFrom", 1);
	                startActivity(in);
			}
		});
		
		register_search_et = (EditText)findViewById(R.id.register_search_et); 
		register_search_btn_right = (Button) findViewById(R.id.register_search_btn_right);
		register_search_btn_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty keyword only shows a toast; no request is sent and nothing is saved.
				if("".equals(register_search_et.getText().toString())){
					MethodUtil.toast(SelectHospital1.this, "请输入搜索内容!");
				}
				else{
					tvsearchkey.setText(register_search_et.getText().toString());
					// A new keyword restarts paging at page 1, clears the list through
					// nextPage(true), and is saved to the history first.
					isFirstLoad = true;
					isSearch = true;
					value = register_search_et.getText().toString();
					hiddenListLayout();
					toSaveKeywords(register_search_et.getText().toString());
					nextPage(true);
				}
			}
		});

		//添加就诊卡不能手动搜索医院
		if ("cmd_select_hospital_for_addcard".equals(cmd)) {
			rightbtn.setVisibility(View.GONE);
		}
		// 初始化页面
		initListView();
		// initListView has to run first, because nextPage uses the adapter and footer view it
		// creates.
		nextPage(false);
	}
	
	//手机自带返回按钮
	@Override
	public void onBackPressed() {
		// Same rule as the menu button: close the history list if open, otherwise finish through
		// AppManager.
		if(layout_listview.getVisibility()==View.VISIBLE) {
			showNormal();
		} else {
			 AppManager.getInstance().finishActivity(this);
			 AppManager.getInstance().finishActivity2(this);
		}
	}
	
	//显示搜索医院
	protected void showList() {
		//搜索历史数据
		String[] data = spUtil.getString("keywords", "").split(",");
    	// Empty pieces, such as the one after a trailing comma, are dropped so they never appear
    	// as history rows.
    	List<String> data2 = new ArrayList<String>();
    	for(int i = 0; i < data.length; i++) {
    		if(data[i].length()>0)
    			data2.add(data[i]); 
    	}
		showSearch();
		// The history list is only shown when at least one keyword is stored; the search bar is
		// shown either way.
		if (data2.size() > 0) {
			layout_listview.setVisibility(View.VISIBLE);
			listview1.setAdapter(new searchAdapter(data2));
		}
	}
	
	/**
	 * 	隐藏搜索布局，显示其它
	 */
	public void showNormal() {
		// Requesting focus on the now hidden container moves focus off the search field.
		layout_listview.setVisibility(View.GONE);
		layout_listview.requestFocus();
		register_layout_searcg.setVisibility(View.GONE);
		layout_title.setVisibility(View.VISIBLE);
		// The search info bar comes back only while a keyword search is active.
		if(isSearch)
			searchinfo.setVisibility(View.VISIBLE);
		listView.setVisibility(View.VISIBLE);
	}

	/**
	 * 	隐藏其它布局，显示搜索布局
	 */
	private void showSearch() {
		// Swaps the title, search info and hospital list out for the keyword search bar.
		layout_title.setVisibility(View.GONE);
		searchinfo.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		register_layout_searcg.setVisibility(View.VISIBLE);
	}
    
    /**
     * 将用于搜索的关键字保存在本地，以便弹出搜索框时显示搜索建议
     */
    private void toSaveKeywords(String word) {
    	// Null or empty words are ignored, so the history is never changed by them.
    	if(word==null || word.length()==0)
    		return;
    	String ks = spUtil.getString("keywords", "");
    	// The very first keyword is stored with a trailing comma; later saves rebuild the string
    	// without one.
    	if(ks.length()==0) {
    		spUtil.putString("keywords", word+",");
    	} else {
    		String[] wordArray = ks.split(",");
    		// The new word always goes first and older entries equal to it are skipped, so it
    		// moves to the front instead of appearing twice; e.g. stored "a,b" and word "b" gives
    		// "b,a,", then the last comma is removed to leave "b,a".
    		StringBuilder sb = new StringBuilder(word+",");
    		if(wordArray!=null && wordArray.length>0) {
    			for(int i = 0; i < wordArray.length; i++) {
    				if(!word.equals(wordArray[i]) && wordArray[i].length()!=0){
    					// The loop stops once the new word and nine older entries are in the
    					// builder.
    					if(sb.toString().split(",").length >= 10) {
							break; // 只保存10条搜索记录
						}
    					sb.append(wordArray[i]).append(",");
    				}
    			}
    			// Drops the trailing comma left by the last appended entry.
    			sb.deleteCharAt(sb.length()-1);
    		}
    		spUtil.putString("keywords", sb.toString());
    	}
    }
    
    private void hiddenListLayout() {
		showNormal();
		// 关闭键盘事件
		InputMethodManager m = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard opened by the search field after a search starts.
		m.hideSoftInputFromWindow(register_search_et.getWindowToken(), 0);
    }
    
    class searchAdapter extends BaseAdapter {

		private List<String> data;

		/**
		 * Shows stored keywords; tapping a row runs the same search steps as the search button.
		 */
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
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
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
			// Captured as final so the click listener below searches for this row's keyword even
			// after the view is recycled.
			final String str = data.get(position);
			holder.diseaseName.setText(str);

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Marks a new query so nextPage resets to page 1 and, with flag true, clears
					// the old hospitals.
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

	/**
	 * 初始化ListView
	 */
	public void initListView() {
		// The footer is the loading indicator that nextPage shows and its callback hides, and it
		// is removed once the last page arrives.
		footViewLayout = UIFactory.createFootView(this);
		listView.addFooterView(footViewLayout);
		adapter = new SelectHospitalForSearchAdapter(
				new ArrayList<Hospital>(), this);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When scrolling changes state and the rows shown reach the end of the adapter,
				// the next page is requested, but only if no request is in flight.
				if (lastItem >= adapter.getCount()) {
					if (isLoadDone) {
						nextPage(false);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: firstVisibleItem 2 and visibleItemCount 8 give lastItem 11, which is at
				// least a count of 10, so the next scroll state change loads more.
				lastItem = firstVisibleItem + visibleItemCount + 1;
			}

		});
	}

	/**
	 * 加载下一页医院数据
	 */
	private void nextPage(boolean flag) {
		// Set before any early return; the callback sets it back to true when a response arrives.
		isLoadDone = false;
		// The callback compares this captured number with requestSeq and ignores the response if a
		// newer request has been started since.
		final int seq = ++requestSeq;
		if (isFirstLoad) {
			pageNum = 1;
		} else {
			// Past the last page no request is made; totalPage is 0 before the first response, so
			// this only stops paging after it.
			if (pageNum > totalPage) {
				return;
			}
		}

		// Clearing happens before the request so the old results are not mixed with a new
		// keyword's first page.
		if (flag) {
			adapter.RemoveAllItems();
		}

		LogUtils.i("开始发送请求...");
		// Shows the loading footer until the callback hides it.
		footViewLayout.setVisibility(View.VISIBLE);
		
		String url;
		// The keyword search and the city listing use different endpoints but the same parameters,
		// plus "value" for a search.
		if(isSearch) {
			url = "https://203.0.113.1:8020/health//indexSearch/searchRtHospAdvJson.do";
		} else {
			url = "https://203.0.113.1:8020/health//hospital/queryHospitalByCityId.do";
		}
		Map<String, String> map = new HashMap<String, String>();

		// 医院列表其它参数
		map.put("phoneNumber", phoneNumber);
		if (isSearch) {
			map.put("value", value);
		}
		// Page, size, province, city and regtype are sent the same way for both endpoints;
		// province and city come from the defaults held in spUtil.
		map.put("page", String.valueOf(pageNum));
		map.put("pageSize", String.valueOf(PAGESIZE));
		map.put("provinceId", MethodUtil.getDefaultProId(spUtil));
		map.put("cityId", MethodUtil.getDefaultCityId(spUtil));
		map.put("type", regtype + "");

		/**
		 *  异步任务
		 */
		new HttpUtil(this, map, url, false, new HttpUtil.CallBack() {

			@Override
			public void returnObj(Object obj) {
				// Stale response: a later nextPage call has already changed requestSeq, so this
				// result is dropped.
				if (seq != requestSeq) {
					return;
				}
				// Hidden here and again at the end so the footer is gone on every path, including
				// the early return for an empty page.
				footViewLayout.setVisibility(View.GONE);
				if(obj != null){
					JSONObject jo = (JSONObject) obj;
					if ("0000".equals(jo.optString("resultCode"))) {
						if (isFirstLoad) {
							// Only the first response of a query sets totalPage; later pages reuse
							// it.
							int size = jo.optInt("sum");
							LogUtils.i("一共" + size);
							// Rounds up: a sum of 25 gives 25 / 10 = 2 with remainder 5, so 3
							// pages; a sum of 30 gives exactly 3; a sum of 0 gives 0.
							if (size % PAGESIZE == 0) {
								totalPage = size / PAGESIZE;
							} else {
								totalPage = size / PAGESIZE + 1;
							}
							isFirstLoad = false;
						}

						LogUtils.i(jo);
						List<Hospital> list = JsonUtil.getInstance()
								.jsonToHospitals(jo, null);
						// An empty page adds nothing and leaves pageNum unchanged, but re-enables
						// loading.
						if (list == null || list.size() == 0) {
							isLoadDone = true;
							return;
						}
						adapter.addItems(list);
						adapter.notifyDataSetChanged();
						// After the last page the footer is taken off the list so no loading row
						// is shown below it.
						if (pageNum >= totalPage) {
							listView.removeFooterView(footViewLayout);
						}
						// Advances only after a non-empty, successful page, so a failed request
						// retries the same page.
						pageNum++;
					} else {
						LogUtils.i("网络返回数据错误");
					}
				} else {
					LogUtils.i("网络通讯异常");
				}
				footViewLayout.setVisibility(View.GONE);
				// Any error result or null response still ends here, so scrolling can trigger
				// another attempt.
				isLoadDone = true;
			}
		}).execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database that MyCacheUtil uses, after the superclass has finished its own
		// teardown.
		MyCacheUtil.closeDataBase();
	}

	/**
	 * Hospital list adapter; it reads the activity's cmd, regtype, isSearch, isSortByDistance and
	 * options fields to decide what each row shows and what a tap does.
	 */
	class SelectHospitalForSearchAdapter extends BaseAdapter {
		private Context context;
		private List<Hospital> hospitals;
		private LayoutInflater inflater;

		public SelectHospitalForSearchAdapter(List<Hospital> hospitals,
				Context context) {
			super();
			this.hospitals = hospitals;
			this.context = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Appends to the list the adapter already holds; the caller must call notifyDataSetChanged
		 * afterwards.
		 */
		public void addItems(List<Hospital> list) {
			this.hospitals.addAll(list);
		}

		public void RemoveAllItems() {
			this.hospitals.clear();
		}

		@Override
		public int getCount() {
			return hospitals.size();
		}

		@Override
		public Object getItem(int position) {
			return hospitals.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Replaces the backing list with the one passed in, unlike addItems, and refreshes the
		 * view.
		 */
		public void notifyDataSetChanged(List<Hospital> hospitals) {
			this.hospitals = hospitals;
			super.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call rebinds every field of the row, because a recycled convertView still
			// carries the previous hospital's values.
			final Hospital hospital = hospitals.get(position);
			Holder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.select_hospital_item,
						null);
				holder = new Holder();
				convertView.setTag(holder);
				holder.hotpitalName = (TextView) convertView
						.findViewById(R.id.select_hospital_item_hospitalname);
				holder.hospitalAddr = (TextView) convertView
						.findViewById(R.id.select_hospital_item_hospital_address);// 医院地址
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
				holder.layout = (ImageView)convertView.findViewById(R.id.layout);
				
			} else {
				holder = (Holder) convertView.getTag();
			}
			// In add-card mode the detail link is hidden, so a tap on the row can only pick the
			// hospital.
			if ("cmd_select_hospital_for_addcard".equals(cmd)) {
				holder.layoutDetail.setVisibility(View.GONE);
			}
			holder.hotpitalName.setText(hospital.getHospitalName());
			holder.hospitalAddr.setText(hospital.getAddress());
			holder.hospitalLevel.setText(hospital.getGrade());

			// The distance row, when shown, takes the hospital's distance with a "km" suffix.
			if (isSortByDistance) {
				holder.layoutdistans.setVisibility(View.VISIBLE);
				holder.tvdistan.setText(hospital.getDistance() + "km");
			} else {
				holder.layoutdistans.setVisibility(View.GONE);
			}

			// The register label is visible only for hospitals whose getIsRegAble is true.
			if (hospital.getIsRegAble()) {

				holder.canRegister.setVisibility(View.VISIBLE);
			} else {
				holder.canRegister.setVisibility(View.GONE);
			}
			//设置医院图片
			if (hospital.getPhoto() != null && hospital.getPhoto().length() > 0) {
				// The photo URL is stored as the view's tag so a late load for a recycled row can
				// be matched against the row's current URL.
				holder.layout.setTag(hospital.getPhoto());
				final ImageView image = holder.layout;
				ImageLoader.getInstance().displayImage(hospital.getPhoto(), image, options,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
														  View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
								// Sets the bitmap only when the view still belongs to the URL that
								// finished loading.
								if (image.getTag() != null && image.getTag().equals(imageUri)) {
									image.setImageBitmap(loadedImage);
								}
							}
						});
			} else {
				// With no photo the tag is cleared and the loader is given a null URI, which shows
				// the hos_bg placeholder set in options.
				holder.layout.setTag(null);
				ImageLoader.getInstance().displayImage(null, holder.layout, options);
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Add-card mode returns the hospital as the "data" extra with RESULT_OK and
					// closes this screen.
					if ("cmd_select_hospital_for_addcard".equals(cmd)) { // 添加就诊卡跳转
						Intent data = new Intent();
						data.putExtra("data", hospital);
						((Activity) context).setResult(Activity.RESULT_OK, data);
						((Activity) context).finish();
					} else {
						// Each regtype stores a different registration object in MyCacheUtil
						// holding the chosen hospital; any other value stores nothing.
						switch (regtype) {
						case 0: {
							Register register = new Register();
							register.setHospital(hospital);
							MyCacheUtil.setRegister(register);
							break;
						}
						case 1: {
							QuickRegister qregister = new QuickRegister();
							qregister.setHospital(hospital);
							MyCacheUtil.setQRegister(qregister);
							break;
						}
						case 2: {
							TogetherRegister tregister = new TogetherRegister();
							tregister.setHospital(hospital);
							MyCacheUtil.setTregister(tregister);
							break;
						}
						}
						// regtype 2 simply finishes, leaving the cached TogetherRegister for the
						// caller; every other value goes on to department selection with the
						// hospital, regtype and isSearch.
						if (regtype != 2) {
							Intent it = new Intent(
									getApplicationContext(),
									SelectDptActivity.class);
							it.putExtra("hospital", hospital);
							it.putExtra("regtype", regtype);
							it.putExtra("isSearch", isSearch);
							startActivity(it);
						} else {
							finish();
						}
					}
				}
			});

			// Opens the hospital details screen with the same hospital and regtype, separate from
			// the tap on the whole row.
			holder.layoutDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(context,
							HostpitalDetailsActivity.class);
					it.putExtra("hospital", hospital);
					it.putExtra("regtype", regtype);
					startActivity(it);
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches the views of one hospital row; it is stored as the row view's tag and read back when
	 * the view is recycled.
	 */
	class Holder {
		TextView hotpitalName;// 医院名字
		TextView hospitalAddr;// 医院地址
		TextView hospitalLevel;// 医院级别
		ImageView layout;
		View layoutDetail;
		TextView tvdistan;
		LinearLayout layoutdistans;
		// 是否是放号医院
		TextView canRegister;
	}
}
