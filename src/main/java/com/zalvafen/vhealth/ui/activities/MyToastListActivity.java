/*
 * Reads a JSON string saved in the preference store under "newpublicinfo", turns each element of
 * its "response" array into an Announcement, and lists them in a ListView. MyToastAdapter fills
 * each row from toast_item with the announcement's title, last-update time and content, and reuses
 * rows through a ViewHolder tag. When no announcement is parsed, the list is hidden and the
 * empty-result layout is shown instead.
 */
package com.zalvafen.vhealth.ui.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.domain.Announcement;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.utils.MyJsonObject;
import com.zalvafen.vhealth.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyToastListActivity extends SuperActivity{
	
	private ListView listview;
	private MyToastAdapter workadapter;
	private PrefsStore spUtil;

	@Override
	public int setContentLayoutId() {
		return R.layout.toast_lists;
	}

	@Override
	public void initBody() {
		// The default is an empty string, so a missing value skips parsing and leads to the
		// empty-result layout below.
		spUtil = PrefsStore.getInstance(this);
		listview=(ListView) findViewById(R.id.listview);
		List<Announcement>msgList=new ArrayList<Announcement>();
		String publicinfo = spUtil.getString("newpublicinfo", "");
		if(MethodUtil.isStringNotEmpty(publicinfo)){
			JSONObject job;
			try {
				job = new JSONObject(publicinfo);
				JSONArray templist = job.optJSONArray("response");
				// optJSONArray gives null when "response" is absent or is not an array, so that
				// case adds nothing.
				if(templist != null && templist.length() > 0){
					for (int i = 0; i < templist.length(); i++) {
						JSONObject announcementObj = templist.optJSONObject(i);
						Announcement user = MyJsonObject.toJava(announcementObj, Announcement.class);
						msgList.add(user);
					}
				}
			} catch (JSONException e) {
				// Invalid JSON makes the JSONObject constructor throw before anything is added, so
				// the list stays empty and the empty layout is shown.
				e.printStackTrace();
			}
		}
		// The adapter keeps this same list object, so the size check below matches what it
		// displays.
		workadapter = new MyToastAdapter(mContext, msgList);
		listview.setAdapter(workadapter);
		
		/** 如果数据为空，显示没有任何通知的界面 */
		if(msgList.size()==0){
			listview.setVisibility(View.GONE);
			findViewById(R.id.noresultlayout).setVisibility(View.VISIBLE);
		}else{
			listview.setVisibility(View.VISIBLE);
			findViewById(R.id.noresultlayout).setVisibility(View.GONE);
		}
	}

	@Override
	public String setTitle() {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	class MyToastAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflate;
		private List<Announcement> data;

		public MyToastAdapter(Context context, List<Announcement> data) {
			this.data = data;
			this.context = context;
			inflate = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows instead of failing.
			return (null == data) ? 0 : data.size();
		}

		/**
		 * Appends in place without refreshing the view, and quietly does nothing when the list is
		 * null.
		 */
		public void addItems(List<Announcement> list) {
			if (data != null) {
				data.addAll(list);
			}
		}

		/**
		 * 通知
		 * 
		 * @param list
		 */
		public void notifyDataSetChanged(List<Announcement> list) {
			// Swaps in the new list reference, then asks the base class to redraw.
			data = list;
			super.notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			Announcement info = data.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflate.inflate(R.layout.toast_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.detail = (TextView) convertView.findViewById(R.id.detail);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(info.getTitle());
			holder.time.setText(info.getLastUpdateTime());
			holder.detail.setText(info.getContent());
			return convertView;
		}

		class ViewHolder {
			TextView title;
			TextView time;
			TextView detail;
		}
	}

}
