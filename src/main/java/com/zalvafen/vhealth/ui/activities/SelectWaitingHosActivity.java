/*
 * Lists waiting hospitals for the default city ten at a time, appending each page as the user
 * scrolls. Tapping a row returns that hospital to the caller under "whos" and finishes. The first
 * response's "sum" fixes totalPage, pageNum tracks the next page to ask for, and isLoadDone keeps
 * a new request from starting while one is in flight.
 */
package com.zalvafen.vhealth.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.domain.WaitingHospital;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.JsonUtil;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 候诊医院列表
 */
public class SelectWaitingHosActivity extends SuperActivity {

	private static final int PAGESIZE = 10;

	private PrefsStore spUtil;
	private MyAdapter adapter;
	private ListView listView;
	private View footViewLayout = null;
	/**
	 * One more than the position just past the last visible row, updated on every scroll.
	 */
	private int lastItem = 0;
	private int totalPage = 0;
	private int pageNum = 0;
	/**
	 * While true, nextPage asks for page 1 and the reply sets totalPage.
	 */
	private boolean isFirstLoad = true;
	private boolean isLoadDone = true;

	@Override
	public String setTitle() {
		return "候诊医院";
	}

	@Override
	public int setContentLayoutId() {
		return R.layout.select_disease;
	}

	@Override
	public void initBody() {
		AppManager.getInstance().addActivity4(this);
		spUtil = PrefsStore.getInstance(this);
		listView = (ListView) findViewById(R.id.select_hospital_listview);
		initListView();
		// The first call has isFirstLoad set, so it asks for page 1.
		nextPage();
	}

	private void initListView() {
		footViewLayout = UIFactory.createFootView(this);
		// The footer is added before setAdapter, which ListView requires on older Android
		// versions.
		listView.addFooterView(footViewLayout);
		adapter = new MyAdapter(this, new ArrayList<WaitingHospital>());
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Runs on every scroll state change; adapter.getCount() counts only hospitals, so
				// with 10 rows, first visible 2 and 8 visible, lastItem is 11 and a page loads.
				if (lastItem>= adapter.getCount() && isLoadDone) {
					nextPage();
				}
			}

			@Override
			public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount + 1;
			}
		});
	}

	protected void nextPage() {
		// When pageNum has passed totalPage the method returns with isLoadDone left false, so the
		// scroll listener stops calling it.
		this.isLoadDone = false;
		if (isFirstLoad) {
			this.pageNum = 1;
		} else if (pageNum > totalPage) {
			return;
		}
		LogUtils.i("开始发送请求...");
		footViewLayout.setVisibility(View.VISIBLE);
		String url="https://203.0.113.10:8020/health//waiting/queryHospListForWaiting.do";
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageNum", String.valueOf(pageNum));
		map.put("pageSize", String.valueOf(PAGESIZE));
		map.put("cityId", MethodUtil.getDefaultCityId(spUtil));
		new HttpUtil(this, map, url, false, new HttpUtil.CallBack() {

			@Override
			public void returnObj(Object obj) {
				footViewLayout.setVisibility(View.GONE);
				if (obj != null) {
					JSONObject jo = (JSONObject) obj;
					if ("0000".equals(jo.optString("resultCode"))) {
						if (isFirstLoad) {
							int size = jo.optInt("sum");
							LogUtils.i("一共" + size);
							// Rounds up, e.g. sum 25 gives 2 + 1 = 3 pages, sum 30 gives 3 and sum
							// 0 gives 0.
							if (size % PAGESIZE==0) {
								totalPage = size / PAGESIZE;
							} else {
								totalPage = ( size/ PAGESIZE) + 1;
							}
							isFirstLoad = false;
						}
						LogUtils.i(jo);
						List<WaitingHospital> list = JsonUtil.getInstance().jsonToWhos(jo);
						// An empty page resets isLoadDone and returns, so pageNum does not
						// advance and the next scroll asks for the same page again.
						if(list==null||list.size()==0){
							isLoadDone = true;
							return;
						}
						adapter.addItems(list);
						adapter.notifyDataSetChanged();
						// After the last page the footer is removed; pageNum still advances, so
						// the next call returns early.
						if (pageNum >= totalPage) {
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

		}, true).execute();
	}

	/**
	 * Appends pages to the list it was given rather than to a copy, so addItems followed by
	 * notifyDataSetChanged shows them.
	 */
	public class MyAdapter extends BaseAdapter {

		Context context;
		LayoutInflater inflater;
		private List<WaitingHospital> dpt3 = null;

		public MyAdapter(Context context, List<WaitingHospital> dpt3) {
			this.context = context;
			this.dpt3 = dpt3;
			inflater = LayoutInflater.from(context);
		}

		public void addItems(List<WaitingHospital> list){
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

		public class ViewHolder {
			public TextView textView;
			public RelativeLayout layout;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final WaitingHospital d3 = dpt3.get(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.select_department_item, null);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.select_department_item_name);
				holder.layout = (RelativeLayout) convertView.findViewById(R.id.relayoutiem);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView.setText(d3.getHospitalName());
			// The listener is set on every bind so it captures this position's hospital, not the
			// one a recycled view showed before.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent data = new Intent();
					data.putExtra("whos", d3);
					// Returns the chosen hospital to the calling activity, which reads it under
					// the key "whos".
					setResult(RESULT_OK, data);
					finish();
				}
			});
			return convertView;
		}
	}

}
