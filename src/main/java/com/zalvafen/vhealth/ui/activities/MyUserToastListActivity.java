/*
 * Shows the user's stored messages, loaded from the local database on a background thread, marks a
 * message read when it is opened, and deletes messages. On API 11 and later, a multi-select action
 * mode collects checked positions. Its delete action runs an animated dismiss whose callback drops
 * the checked models and deletes them from the database. On older versions, a long press deletes
 * one message at once. Each database step opens the database through MyCacheUtil on a new thread,
 * closes it, and then returns to the UI thread to refresh the adapter. The isInActionMode and
 * isAnimation flags make getView show checkboxes and slide rows in.
 */
package com.zalvafen.vhealth.ui.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nhaarman.listviewanimations.itemmanipulation.AnimateDismissAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.domain.UserMsg;
import com.zalvafen.vhealth.ui.widget.MyBadgeView;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.utils.dao.MyCacheUtil;
import com.zalvafen.vhealth.utils.dao.MyDataBase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/** 用户通知列表 */
@SuppressLint("NewApi")
@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
public class MyUserToastListActivity extends SuperActivity {


	/**
	 * Set when delete is chosen, so that onDestroyActionMode keeps the checked flags that
	 * MyDismissCallBack later reads.
	 */
	private boolean isInDeleteMode=false;
	
	/**
	 * True for about 200 ms after action mode opens; getView only animates rows while it holds.
	 */
	private boolean isAnimation=false;
	
	private ListView listview;
	private MultyAdapter mAdapter;
	Animation mAppShowAction;
	private int circlesize;
	private AnimateDismissAdapter mAnimateDismissAdapter;
	/**
	 * Positions checked in action mode and handed to animateDismiss; cleared when the mode is
	 * cancelled or by the dismiss callback.
	 */
	private ArrayList<Integer> mCheckedPositions;
	private boolean isInActionMode;

	/**
	 * -1 means no count is known; onActivityResult treats 0 as every message read.
	 */
	private int unreadcount=-1;
	/**
	 * getUserNews replaces this list; when the result has rows, the same object becomes the
	 * adapter's list, so click positions index the rows on screen.
	 */
	private List<UserMsg> msglist = new ArrayList<UserMsg>();

	@Override
	public int setContentLayoutId() {
		return R.layout.usersms;
	}

	@Override
	public void initBody() {
		// Scales 15 by getWidth over 1080 with integer division: 720 gives 10, and 500 gives 6
		// (6.94 rounded down).
		circlesize=15*MethodUtil.getWidth(MyUserToastListActivity.this)/1080;
		// Slides a view in from one own-width to the left; getView sets the 200 ms duration.
		mAppShowAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		listview = (ListView) findViewById(R.id.listview);
		// Starts with its own empty list until getUserNews hands over the loaded one.
		mAdapter = new MultyAdapter(new ArrayList<UserMsg>());
		mCheckedPositions = new ArrayList<Integer>();
		// Wrapping mAdapter lets animateDismiss animate rows out before MyDismissCallBack removes
		// them.
		mAnimateDismissAdapter = new AnimateDismissAdapter(mAdapter,new MyDismissCallBack());
		mAnimateDismissAdapter.setAbsListView(listview);
		listview.setAdapter(mAnimateDismissAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				// "0" marks an unread message; the flag is flipped in memory first so the redraw
				// after the database write shows the row as read.
				if("0".equals(msglist.get(position).getMsghasread())){
					msglist.get(position).setMsghasread("1");
					new Thread(new Runnable() {
						@Override
						public void run() {
							MyDataBase db=MyCacheUtil.getDataBase(mContext);
							// position is final so the background thread can use it to find the
							// message's order id.
							db.updateMsgByMsgOrderId(msglist.get(position).getMsgorderid());
							MyCacheUtil.closeDataBase();
							
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mAdapter.notifyDataSetChanged();
									Intent in=new Intent(mContext,MyUserToastDetailActivity.class);
									in.putExtra("orderId", msglist.get(position).getMsgorderid());
									in.putExtra("isNeedCheckCount", true);
									// Request code 10 with isNeedCheckCount makes the detail
									// screen's returned unread count reach onActivityResult.
									startActivityForResult(in,10);
								}
							});	
						}
					}).start();
				}else{
					// An already read message needs no database change or result, so the detail
					// screen is opened directly.
					Intent in=new Intent(mContext,MyUserToastDetailActivity.class);
					in.putExtra("orderId", msglist.get(position).getMsgorderid());
					startActivity(in);
				}
			}
		});
		
		// CHOICE_MODE_MULTIPLE_MODAL and MultiChoiceModeListener exist from API 11 (HONEYCOMB),
		// which is the first level above GINGERBREAD_MR1.
		if(android.os.Build.VERSION.SDK_INT>android.os.Build.VERSION_CODES.GINGERBREAD_MR1){
			
			listview.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
			listview.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
				@Override
				public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
					// Returning false tells the framework the action menu needed no change.
					return false;
				}

				@Override
				public void onDestroyActionMode(ActionMode mode) {
					// On a plain cancel, every check flag and stored position is reset; after a
					// delete, they are left for the dismiss callback.
					if(!isInDeleteMode){
						for(UserMsg model:mAdapter.getModels()){
							model.setChecked(false);
						}
						mCheckedPositions.clear();
					}
					isInActionMode=false;
				}

				@Override
				public boolean onCreateActionMode(ActionMode mode, Menu menu) {
					mode.getMenuInflater().inflate(R.menu.menu_delete, menu);
					mode.setTitle("删除");
					isInActionMode=true;
					isInDeleteMode=false;
					// Opens the short window in which newly drawn rows slide their checkbox and
					// texts in.
					setAnimation();
					return true;
				}

				@Override
				public boolean onActionItemClicked(ActionMode mode,
						MenuItem item) {
					boolean result = true;
					if (item.getItemId() == R.id.action_delete) {
						mAnimateDismissAdapter.animateDismiss(mCheckedPositions);
						// Set before mode.finish(), because finish() leads to onDestroyActionMode,
						// which must see the delete in progress.
						isInDeleteMode=true;
						mode.finish();
					} else {
						result = false;
					}
					return result;
				}

				@Override
				public void onItemCheckedStateChanged(ActionMode mode,
						int position, long id, boolean checked) {
					// Mirrors the check state into the model so that getView and MyDismissCallBack
					// can read it.
					mAdapter.getModels().get(position).setChecked(checked);
					mAdapter.notifyDataSetChanged();
					mode.setSubtitle(listview.getCheckedItemCount()+ "项被选中");
					if (mCheckedPositions.contains(position) && !checked) {
						// Integer.valueOf makes this remove the value and not the index:
						// unchecking row 2 removes the entry 2 wherever it sits in the list.
						mCheckedPositions.remove(Integer.valueOf(position));
					} else {
						mCheckedPositions.add(position);
					}
				}
			});
		
		}else{
			listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						final int position, long id) {
					final List<UserMsg> delList = new ArrayList<UserMsg>();
					// The message is copied out before removal so the background thread can still
					// delete it from the database.
					delList.add(msglist.get(position));
					// Removing from msglist, which is the adapter's list once loaded, drops the
					// row at the next refresh.
					msglist.remove(position);
					new Thread(new Runnable() {
						@Override
						public void run() {
							MyDataBase db=MyCacheUtil.getDataBase(mContext);
							db.deleteSessions(delList);
							MyCacheUtil.closeDataBase();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mAdapter.notifyDataSetChanged();
								}
							});	
						}
					}).start();
					return true;
				}
			});
		}
		
		getUserNews();
	}
	
	public void getUserNews(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				MyDataBase db=MyCacheUtil.getDataBase(mContext);
				// Both reads happen off the UI thread; msglist is reassigned here and read by the
				// UI runnable below.
				msglist=db.getNewestMsgByOrderId();
				unreadcount=db.getUnReadCounts();
				MyCacheUtil.closeDataBase();
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// An empty result keeps the adapter's own empty list and shows the
						// no-result layout.
						if(msglist.size()>0){
							mAdapter.notifyDataSetChanged(msglist);
							listview.setVisibility(View.VISIBLE);
							findViewById(R.id.noresultlayout).setVisibility(View.GONE);
						}else{
							listview.setVisibility(View.GONE);
							findViewById(R.id.noresultlayout).setVisibility(View.VISIBLE);
						}
					}
				});	
			}
		}).start();
	}
	
	/**设置平滑移动 */
	protected void setAnimation() {
		isAnimation=true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The 200 ms sleep matches the slide duration set in getView; if the thread is
					// interrupted, isAnimation stays true.
					Thread.sleep(200);
					isAnimation=false;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public String setTitle() {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==Activity.RESULT_OK){
			switch (requestCode) {
			case 10:
				if(data!=null){
					// A missing extra yields -1, which is ignored.
					unreadcount=data.getIntExtra("unreadcount", -1);
					if(unreadcount!=-1){
						if(unreadcount==0){
							/**减掉一个消息红点 */
							Intent intent = new Intent("USERTOASTMSG");
							// Sent only when the returned unread count is exactly 0.
							sendBroadcast(intent);
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	private class MyDismissCallBack implements OnDismissCallback {
		@Override
		public void onDismiss(final AbsListView listView, final int[] reverseSortedPositions) {
			// The reverse-sorted positions are not used; rows are removed by their checked flag
			// instead.
			mCheckedPositions.clear();
			final List<UserMsg> delList = new ArrayList<UserMsg>();
			Iterator<UserMsg> iterator=mAdapter.getModels().iterator();
			while(iterator.hasNext()){
				UserMsg msg=iterator.next();
				if(msg.isChecked()){
					delList.add(msg);
					// iterator.remove deletes during the loop without a
					// ConcurrentModificationException.
					iterator.remove();
				}
			}
			// The rows leave the screen at once; the database delete follows on a background
			// thread.
			mAdapter.notifyDataSetChanged();
			new Thread(new Runnable() {
				@Override
				public void run() {
					MyDataBase db=MyCacheUtil.getDataBase(mContext);
					db.deleteSessions(delList);
					MyCacheUtil.closeDataBase();
					
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mAdapter.notifyDataSetChanged();
						}
					});	
				}
			}).start();
		}
	}
	
	private static class ViewHolder {
		TextView tv;
		TextView tvtime;
		CheckBox chb;
		LinearLayout layoutitem;
		MyBadgeView tabBadge;//提示个数的小悬浮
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
				convertView = getLayoutInflater().inflate(R.layout.usertoast_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.tv=(TextView) convertView.findViewById(R.id.tv);
				viewHolder.tvtime=(TextView) convertView.findViewById(R.id.tvtime);
				viewHolder.chb=(CheckBox) convertView.findViewById(R.id.chb);
				viewHolder.layoutitem=(LinearLayout) convertView.findViewById(R.id.layoutitem);
				// The badge is built once per inflated row, sized from circlesize, and reused with
				// the row afterwards.
				viewHolder.tabBadge = new MyBadgeView(MyUserToastListActivity.this.mContext, viewHolder.layoutitem);
				viewHolder.tabBadge.setWidth(circlesize);
				viewHolder.tabBadge.setHeight(circlesize);
				viewHolder.tabBadge.setBadgePosition(6);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			viewHolder.tv.setText(model.getMsgcontent());
			Calendar aCalendarNow = Calendar.getInstance();
			Calendar aCalendarMsg = Calendar.getInstance();
			aCalendarMsg.setTimeInMillis(model.getMsgtime());
			// Counts calendar days between the message and now, across years. Rows show just the
			// date, "yesterday", the weekday or the time, with no time added to the first three.
			int daysNum = aCalendarNow.get(Calendar.DAY_OF_YEAR)-aCalendarMsg.get(Calendar.DAY_OF_YEAR);
			Calendar aCalendarYear = (Calendar) aCalendarMsg.clone();
			// Adds the length of each passed year, starting from the message's year: a message on
			// 31 Dec of a 365-day year seen on 1 Jan gives 1 - 365 = -364, plus 365 = 1, shown as
			// yesterday.
			while(aCalendarYear.get(Calendar.YEAR)<aCalendarNow.get(Calendar.YEAR)){
				daysNum += aCalendarYear.getActualMaximum(Calendar.DAY_OF_YEAR);
				aCalendarYear.add(Calendar.YEAR, 1);
			}
			// More than 7 days shows the date, exactly 1 shows yesterday, 2 to 7 shows the
			// weekday, and 0 or less shows the clock time.
			if(daysNum>7){
				viewHolder.tvtime.setText(MethodUtil.getDateString2(aCalendarMsg));
			}else if(daysNum ==1){
				viewHolder.tvtime.setText("昨天 ");
			}else if(daysNum>1){
				viewHolder.tvtime.setText(MethodUtil.getWeekString(aCalendarMsg));
			}else{
				viewHolder.tvtime.setText(MethodUtil.getTimeString(aCalendarMsg));
			}
			
			viewHolder.chb.setChecked(model.isChecked());
			// "0" means unread, so only those rows show the badge.
			if("0".equals(model.getMsghasread()))
				viewHolder.tabBadge.show();
			else
				viewHolder.tabBadge.hide();
			// Checkboxes appear only in action mode, and slide in only during the 200 ms window
			// after it opens.
			if(isInActionMode){
				if(isAnimation){
					mAppShowAction.setDuration(200);
					viewHolder.chb.startAnimation(mAppShowAction);
					viewHolder.tv.startAnimation(mAppShowAction);
					viewHolder.tvtime.startAnimation(mAppShowAction);
				}
				viewHolder.chb.setVisibility(View.VISIBLE);
			}else{
				viewHolder.chb.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
