package com.zalvafen.vhealth.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.domain.UserMsg;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;
import com.zalvafen.vhealth.utils.dao.MyDataBase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Lists every stored message for the "orderId" extra and can hand the unread count back to the
 * caller.
 */
public class MyUserToastDetailActivity extends SuperActivity {
	/**
	 * -1 means the count has not been read yet; the caller ignores -1.
	 */
	private int unreadcount = -1;
	
	private PullToRefreshListView listview;
	private MultyAdapter adapter;
	
	@Override
	public int setContentLayoutId() {
		return R.layout.myusermsgdetail;
	}

	@Override
	public void initBody() {
		
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		// Pull-to-refresh is turned off, so this behaves as a plain list.
		listview.setMode(PullToRefreshBase.Mode.DISABLED);
		adapter=new MultyAdapter(new ArrayList<UserMsg>());
		listview.setAdapter(adapter);
		
		// Reads the database off the UI thread; the adapter is touched only inside runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				MyDataBase db=MyCacheUtil.getDataBase(mContext);
				final List<UserMsg> msglist=db.getMsgsByOrderId(getIntent().getStringExtra("orderId"));
				unreadcount=db.getUnReadCounts();
				MyCacheUtil.closeDataBase();
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The list is swapped only when messages were found; otherwise the empty
						// starting list stays.
						adapter.notifyDataSetChanged();
						if(msglist.size()>0){
							adapter.notifyDataSetChanged(msglist);
						}
					}
				});	
			}
		}).start();
	
		LinearLayout cancel=(LinearLayout) findViewById(R.id.menulayout);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same result as onBackPressed; sent only when the caller asked for it. Leaving
				// before the load finishes returns -1.
				if(getIntent().getBooleanExtra("isNeedCheckCount", false)){
					Intent in=new Intent();
					in.putExtra("unreadcount", unreadcount);
					setResult(Activity.RESULT_OK, in);
				}
				finish();
			}
		});
	}

	@Override
	public String setTitle() {
		return "用户消息";
	}
	
	@Override
	public void onBackPressed() {
		if(getIntent().getBooleanExtra("isNeedCheckCount", false)){
			Intent in=new Intent();
			in.putExtra("unreadcount", unreadcount);
			setResult(Activity.RESULT_OK, in);
		}
		finish();
	}
	
	private static class ViewHolder {
		TextView tv;
		TextView tvtime;
	}
	
	class MultyAdapter extends BaseAdapter{
		
		private List<UserMsg> models;
		public MultyAdapter(List<UserMsg> models){
			this.models=models;
		}
		public List<UserMsg> getModels(){
			return models;
		}
		public void notifyDataSetChanged(List<UserMsg> prs){
			this.models=prs;
			super.notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return models.size();
		}

		@Override
		public UserMsg getItem(int position) {
			return models.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			final UserMsg model=models.get(position);
			ViewHolder viewHolder = null;
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.usertoastmsg_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.tv=(TextView) convertView.findViewById(R.id.tv);
				viewHolder.tvtime=(TextView) convertView.findViewById(R.id.tvtime);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			viewHolder.tv.setText(model.getMsgcontent());
			Calendar aCalendarNow = Calendar.getInstance();
			Calendar aCalendarMsg = Calendar.getInstance();
			aCalendarMsg.setTimeInMillis(model.getMsgtime());
			// Counts calendar days between the message and now, across years. A message on day 100
			// viewed on day 103 gives 3, shown as weekday plus time; 0 or less is shown as today.
			int daysNum = aCalendarNow.get(Calendar.DAY_OF_YEAR)-aCalendarMsg.get(Calendar.DAY_OF_YEAR);
			Calendar aCalendarYear = (Calendar) aCalendarMsg.clone();
			while(aCalendarYear.get(Calendar.YEAR)<aCalendarNow.get(Calendar.YEAR)){
				daysNum += aCalendarYear.getActualMaximum(Calendar.DAY_OF_YEAR);
				aCalendarYear.add(Calendar.YEAR, 1);
			}
			if(daysNum>7){
				viewHolder.tvtime.setText(MethodUtil.getDateString(aCalendarMsg)+" "+MethodUtil.getTimeString(aCalendarMsg));
			}else if(daysNum ==1){
				viewHolder.tvtime.setText("昨天 "+MethodUtil.getTimeString(aCalendarMsg));
			}else if(daysNum>1){
				viewHolder.tvtime.setText(MethodUtil.getWeekString(aCalendarMsg)+MethodUtil.getTimeString(aCalendarMsg));
			}else{
				viewHolder.tvtime.setText("今天"+MethodUtil.getTimeString(aCalendarMsg));
			}
			
			return convertView;
		}
		
	}

}
