/*
 * Shows a paged list of mobile waiting records for the phone number kept in preferences, ten per
 * page, in a list with a loading footer. initBody builds the list and requests page one, and
 * scrolling to the end requests the next page once the previous request has finished. Every resume
 * after the first clears the list and reloads from page one. loadGeneration lets reLoad drop
 * replies to requests that were sent before it. When a reply brings no records, a guide layout
 * takes the list's place.
 */
package com.zalvafen.vhealth.ui.activities;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.domain.MobileWaiting;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.utils.MyJsonObject;
import com.zalvafen.vhealth.util.PrefsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 手机候诊-就诊记录
 */
public class RecMobileWaiting extends SuperActivity {
	private ListView listView;
	private MyAdapter adapter;
	/**
	 * Set in onScroll to one past the last visible position, footer included, and compared with
	 * the adapter count to detect the end of the list.
	 */
	private int lastItem = 0;
	private int totalPage = 0;
	private int pageNum = 0;
	private  static final int PAGESIZE = 10;
	private View footViewLayout = null;
	private boolean isFirstLoad = true;
	/**
	 * False while a request is running; the scroll listener and the retry dialog only start a new
	 * load when this is true.
	 */
	private boolean isLoadDone = true;
	/**
	 * Bumped by reLoad; each request captures the value at send time and ignores its reply if it
	 * has changed.
	 */
	private int loadGeneration = 0;
	private List<MobileWaiting> waitings;
	private String phoneNumber;
	private String pwd;
	private PrefsStore spUtil;
	private View layout_guide;

	@Override
	public int setContentLayoutId() {
		return R.layout.moblile_waiting_list;
	}

	@Override
	public void initBody() {
		AppManager.getInstance().addActivity4(this);
		spUtil = PrefsStore.getInstance(this);
		phoneNumber = spUtil.getString("number", "");
		pwd = spUtil.getString("pwd", "");
		listView = (ListView) findViewById(R.id.urgentrecodrlist);
		layout_guide =findViewById(R.id.layout_guide);
		initListView();
		nextPage();
		setRightBtn(R.drawable.btn_add_selector,new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MethodUtil.startActivity(mContext, RecMobileWaitingAdd.class);
			}
		});
	}

	private void getDemo(){
		ArrayList<MobileWaiting> list = new ArrayList<>();
		MobileWaiting dm = new MobileWaiting();
		dm.setCallbackSeq("123456");
		dm.setHospName("hospital");
		dm.setDepName("department");
		dm.setStatus("0");
		dm.setEstimateTime("2014-01-22 17:00:00");
		dm.setDocName("doctor");
		dm.setPatientName("yy");
		list.add(dm);
		adapter.addItem(dm);
		adapter.notifyDataSetChanged();
		listView.removeFooterView(footViewLayout);
	}

	private void showGuide(){
		layout_guide.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	private void hiddenGuide(){
		layout_guide.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume follows initBody, which has already loaded page one, so only later
		// resumes, such as returning from the add screen, reload.
		if (!isfirst) {
			reLoad();
		}
		isfirst = false;
	}
	
	private boolean isfirst = true;

	/**
	 * Requests page pageNum and appends the reply to the adapter; a first load always restarts at
	 * page 1.
	 */
	private void nextPage() {
		isLoadDone = false;
		if (isFirstLoad) {
			pageNum = 1;
		} else {
			// After the last page has been appended pageNum is totalPage + 1, so no request is
			// sent.
			if (pageNum > totalPage) {
				return;
			}
		}
		LogUtils.i("开始发送请求...");
		footViewLayout.setVisibility(View.VISIBLE);
		String url = "https://203.0.113.10:8020/health//waiting/queryMobileWaitHistoryList.do";
		Map<String, String> map = new HashMap<>();
		map.put("phoneNumber",phoneNumber);
		map.put("pageNum", String.valueOf(pageNum));
		map.put("pageSize", String.valueOf(PAGESIZE));
		final int generation = loadGeneration;

		new HttpUtil(this, map, url, false, new HttpUtil.CallBack(){

			@Override
			public void returnObj(Object obj) {
				// A reLoad happened after this request was sent, so its page belongs to a list
				// that no longer exists.
				if (generation != loadGeneration) {
					return;
				}
				footViewLayout.setVisibility(View.GONE);
				JSONObject jo;
				if(obj!=null){
					jo= (JSONObject) obj;
					if("0000".equals(jo.optString("resultCode"))){
						if (isFirstLoad) {
							int size = jo.optInt("sum");
							LogUtils.i("一共"+size);
							// Rounds the record count up to whole pages: a sum of 25 gives 3
							// pages, a sum of 20 gives 2, and a sum of 0 gives 0.
							if (size % PAGESIZE == 0) {
								totalPage = size / PAGESIZE;
							} else {
								totalPage = size / PAGESIZE + 1;
							}
							isFirstLoad = false;
						}
						LogUtils.i(jo);
						waitings = MyJsonObject.toJaveList(jo, MobileWaiting.class);
						// An empty page does not advance pageNum or touch the list; the guide is
						// shown when the list holds nothing.
						if(waitings==null||waitings.size()==0){
							if (adapter.getCount() == 0) {
								handleGuide();
							}
						} else {
							adapter.addItems(waitings);
							adapter.notifyDataSetChanged();
							// With totalPage 3, the footer goes after page 3 is added; pageNum
							// then becomes 4 and later calls stop early.
							if (pageNum >= totalPage) {
								listView.removeFooterView(footViewLayout);
							}
							pageNum++;
							handleGuide();
						}
					}else{
						handleGuide();
					}

				}else{
					// A null reply is treated as a network failure and the user is offered a
					// retry.
					LogUtils.i("网络通讯异常");
					footViewLayout.setVisibility(View.GONE);
					// Set before the dialog opens so that its confirm check lets the retry
					// through.
					isLoadDone = true;
					toRepeat();
				}
				footViewLayout.setVisibility(View.GONE);
				isLoadDone = true;
			}
		}, true).execute();

	}

	protected void toRepeat() {
		UIFactory.createAlertDialog("网络异常,是否重试?", this,new UIFactory.DialogCallback(){

			@Override
			public void onConfirmClick() {
				// A confirm does nothing while another load is already running.
				if (isLoadDone) {
					nextPage();
				}
			}

			@Override
			public void onCancelClick() {
				
			}
		}).show();
	}
	
	private void initListView() {
		footViewLayout = UIFactory.createFootView(this);
		listView.addFooterView(footViewLayout);
		adapter = new MyAdapter(this);
		listView.setAdapter(adapter);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {
				LogUtils.i("onScrollStateChanged");
				LogUtils.i(lastItem);
				LogUtils.i(adapter.getCount());
				LogUtils.i(isLoadDone);
				// With ten rows and the footer all on screen from position 0, lastItem is 0 + 11 +
				// 1 = 12, which is at least 10, so the next page is requested.
				if (lastItem >= adapter.getCount() && isLoadDone) {
					nextPage();
					LogUtils.i("nextPage");
				}
			}

			@Override
			public void onScroll(AbsListView v, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				LogUtils.i("onScroll");
				LogUtils.i(firstVisibleItem);
				LogUtils.i(visibleItemCount);
				lastItem = firstVisibleItem + visibleItemCount + 1;
			}
		});
	}
	
	/**
	 * 重新加载当前表格数据
	 */
	private void reLoad() {
		// Resets the paging state to what initBody starts with and empties the adapter before
		// asking for page one again.
		loadGeneration++;
		lastItem = 0;
		totalPage = 0;
		pageNum = 0;
		isFirstLoad = true;
		isLoadDone = true;
		adapter.clear();
		adapter.notifyDataSetChanged();
		nextPage();
	}

	@Override
	public String setTitle() {
		return "手机候诊";
	}

	private void handleGuide() {
		// Decides from waitings, the list parsed from the most recent successful reply, not from
		// what the adapter holds.
		if (MethodUtil.isListNotNull(waitings)) {
			hiddenGuide();
		} else {
			showGuide();
		}
	}


}
