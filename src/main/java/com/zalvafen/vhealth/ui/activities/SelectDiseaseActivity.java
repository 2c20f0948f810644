/*
 * Shows a paged list of diseases for two department ids taken from the starting Intent, with one
 * advert banner above it. initBody sizes the banner and sets up the list, then asks for page 1 and
 * the advert. nextPage fetches PAGESIZE items per request, works out totalPage from the total
 * count in the first successful response, and appends each page to the adapter. A scroll that
 * reaches the bottom asks for the next page, and isLoadDone keeps a second request from starting
 * while one is in flight. Tapping a disease opens SelectHospitalByDisease with both department ids
 * and the disease id.
 */
package com.zalvafen.vhealth.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.domain.Advert;
import com.zalvafen.vhealth.domain.DiseaseForV3;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.JsonUtil;
import com.zalvafen.vhealth.http.tasks.UpAdvertBehaviorTask;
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

/*
 * 疾病列表
 */
public class SelectDiseaseActivity extends SuperActivity {

	/**
	 * Read from the starting Intent, sent with every page request and passed on when a disease is
	 * tapped.
	 */
	private String loDepId,ltDepId;
	private static final int PAGESIZE=10;
	private MyAdapter adapter;
	private ListView listView;
	private View footViewLayout = null;
	private DisplayImageOptions options;
	private ImageView layout_ad;
	private DisplayImageOptions.Builder builder;
	private PrefsStore spUtil;//获取地址信息

	/**
	 * Set in onScroll to first visible index plus visible count plus one; for example, first 5 and
	 * visible 6 give 12, which is at least an adapter count of 10, so the next scroll-state change
	 * loads a page.
	 */
	private int lastItem = 0;//页面滑动时最后显示的view
	private int totalPage = 0;//总页数
	/**
	 * Page to request next; forced to 1 on the first load and raised by one after each non-empty
	 * page.
	 */
	private int pageNum = 0;//当前页
	private boolean isFirstLoad = true;//是否首次加载
	private boolean isLoadDone = true;//上一次刷新是否结束

	@Override
	public String setTitle() {
		return MyCacheUtil.getRegister().getDepartment().getDepartmentName();
	}

	@Override
	public int setContentLayoutId() {
		return R.layout.select_disease;
	}

	@Override
	public void initBody() {
		AppManager.getInstance().addActivity4(this);
		loDepId = getIntent().getStringExtra("loDepId");
		ltDepId = getIntent().getStringExtra("ltDepId");
		spUtil = PrefsStore.getInstance(this);

		builder = new DisplayImageOptions.Builder();
		options = builder.showStubImage(0).cacheInMemory().cacheOnDisc()
				.build();
		layout_ad = (ImageView) findViewById(R.id.layout_ad);
		layout_ad.setScaleType(ImageView.ScaleType.FIT_XY);
		// The banner height is one ninth of the value from MethodUtil.getHeight.
		layout_ad.getLayoutParams().height = MethodUtil.getHeight(mContext) / 9;		
		listView = (ListView) findViewById(R.id.select_hospital_listview);
		
		initListView();
		nextPage();//下一页
		//获取疾病广告地址
		getAD("ajbjy_" + loDepId);
  }
	
	// 把ListView设置滑动监听事件
	private void initListView() {
		// The footer is added before the adapter is set and acts as the loading indicator.
		footViewLayout = UIFactory.createFootView(this);
		listView.addFooterView(footViewLayout);
		adapter = new MyAdapter(this,new ArrayList<DiseaseForV3>());
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView paramAbsListView,
					int paramInt) {
				// 滑到数据底部且上一次加载已结束
				if (lastItem >= adapter.getCount() && isLoadDone ) {
					nextPage();//下一页
				}
			}

			@Override
			public void onScroll(AbsListView paramAbsListView,
					int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount + 1;
			}
		});
	}

	/**
	 * Until the first success, pageNum is reset to 1; after that, requests stop once pageNum
	 * passes totalPage.
	 */
	protected void nextPage() {
		isLoadDone = false;
		if (isFirstLoad) {
			pageNum = 1;
		} else {
			if(pageNum > totalPage){
				   return;
			}
		}
		LogUtils.i("开始发送请求...");
		
		footViewLayout.setVisibility(View.VISIBLE);
		String url = "https://203.0.113.10:8020/health//disease/getDiseaseList.do";
		Map<String, String> map = new HashMap<String, String>();
		map.put("loDepId", loDepId);
		map.put("ltDepId", ltDepId);
		map.put("page", String.valueOf(pageNum));
		map.put("pageSize", String.valueOf(PAGESIZE));
		new HttpUtil(this, map, url, false, new HttpUtil.CallBack() {

			@Override
			public void returnObj(Object obj) {
				footViewLayout.setVisibility(View.GONE);
				if (obj != null) {
					JSONObject jo = (JSONObject) obj;
					// "0000" is taken as success; any other code shows the server's msg text.
					if ("0000".equals(jo.optString("resultCode"))) {
						if (isFirstLoad) {
							int size = jo.optInt("sum");
							LogUtils.i("一共" + size);

							// This is totalPage = ceil(sum / PAGESIZE): a sum of 25 gives 2 + 1 =
							// 3, and 20 gives 2. isFirstLoad is cleared only on success, so a
							// failed first request starts from page 1 again. With a sum of 0,
							// totalPage is 0 and later scrolls stop at the pageNum check.
							if (size % PAGESIZE == 0) {
								totalPage = size / PAGESIZE;
							} else {
								totalPage = size / PAGESIZE + 1;
							}
							isFirstLoad = false;
						}
						LogUtils.i(jo);
						List<DiseaseForV3> list = JsonUtil.getInstance().jsonToDiseaseForV3(jo);
						// An empty page resets isLoadDone and returns, so the next scroll asks for
						// the same page again. The footer is already hidden at line 403.
						if (list == null || list.size() == 0) {
							isLoadDone = true;
							return;
						}
						adapter.addItems(list);
						adapter.notifyDataSetChanged();
						// After the last page, the footer is removed from the list, and the
						// increment below puts pageNum past totalPage so nextPage returns early.
						if(pageNum >= totalPage){
							listView.removeFooterView(footViewLayout);
						}
						pageNum++;
					} else {
						LogUtils.i("网络返回数据错误");
						MethodUtil.toast(mContext, jo.optString("msg"));
					}
				} else {
					LogUtils.i("网络通讯异常");
				}
				footViewLayout.setVisibility(View.GONE);
				isLoadDone = true;
			}
		},true).execute();

	}

	/**
	 * Requests the advert module for the stored province, city and picture type, and shows only
	 * the first advert returned; the banner is hidden when the list is empty. On a null response
	 * or a code other than "0000", the banner's visibility is left unchanged.
	 */
	private void getAD(String type){
		String proId = MethodUtil.getDefaultProId(spUtil);//默认省份id
		String url = "https://203.0.113.10:8020/health//advert/queryAdvertModule.do";
		Map<String, String> map = new HashMap<String, String>();
		map.put("provinceId", proId);
		map.put("advertType", type);
		map.put("cityId", MethodUtil.getSharedpreArea(spUtil).getCityId()+"");
		map.put("picType", MethodUtil.getpicType(spUtil));
		new HttpUtil(mContext, map, url, false, new HttpUtil.CallBack() {
			
			@Override
			public void returnObj(Object obj) {
				if (obj!=null) {
					JSONObject jo = (JSONObject) obj;
					if ("0000".equals(jo.optString("resultCode"))) {
						List<Advert> adList = JsonUtil.getInstance().jsonToAdvert(jo);
						if(adList.size()>0){
							final Advert ad = adList.get(0);
							layout_ad.setVisibility(View.VISIBLE);
							ImageLoader.getInstance().displayImage(ad.getPicUrl(), layout_ad, options);
							
							layout_ad.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									// The URL is opened, and the click statistic is uploaded
									// through UpAdvertBehaviorTask, only when the advert has a
									// related URL.
									if(ad.getRelUrl() != null){
										MethodUtil.openUrl(mContext, ad.getRelUrl(), ad.getAdName());
										// 上传广告统计
										new UpAdvertBehaviorTask(mContext, false, ad, "tj", "0").execute(); // 点击行统计
									}
								}
							});
						}else{
							layout_ad.setVisibility(View.GONE);
						}
					}
				}
			}
		}).execute();
	};
	
	/**
	 * ListView数据源适配器
	 * 
	 */
	public class MyAdapter extends BaseAdapter {
		/**
		 * Backed by the list passed to the constructor; addItems appends to it so pages build up,
		 * and the caller must call notifyDataSetChanged afterwards, as nextPage does.
		 */
		Context context;
		private List<DiseaseForV3> dpt3;
		LayoutInflater inflater;

		public MyAdapter(Context context,List<DiseaseForV3> dpt3) {
			super();
			this.context = context;
			this.dpt3 = dpt3;
			inflater = LayoutInflater.from(context);
		}
		// 添加数据
		public void addItems(List<DiseaseForV3> list) {
			dpt3.addAll(list);
		}
		@Override
		public int getCount() {

			return dpt3.size();
		}

		@Override
		public Object getItem(int position) {
			return dpt3.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final DiseaseForV3 d3 = dpt3.get(position);

			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.select_department_item, null);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView
						.findViewById(R.id.select_department_item_name);
				holder.layout = (RelativeLayout) convertView
						.findViewById(R.id.relayoutiem);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			holder.textView.setText(d3.getDisease());
			
            convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Uses the adapter's context, which is this activity, and sends the disease id
					// as a string.
					Intent in=new Intent(context,SelectHospitalByDisease.class);
					in.putExtra("loDepId",loDepId);
					in.putExtra("ltDepId",ltDepId);
					in.putExtra("disId",""+d3.getId());
					context.startActivity(in);
					
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public RelativeLayout layout;
			public TextView textView;
		}
	}

}
