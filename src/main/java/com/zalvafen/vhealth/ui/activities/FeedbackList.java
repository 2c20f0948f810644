/*
 * Lists the user's feedback records. initBody binds an empty FeedbackAdapter and calls
 * getFeedback, which requests the records using the stored number and a signature derived from the
 * stored password. The callback converts the JSON into FeedBack objects and swaps them into the
 * adapter. Tapping a row opens FeedbackDetail with that FeedBack as its data.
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
import com.zalvafen.vhealth.domain.FeedBack;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.RequestDao;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.utils.MyJsonObject;
import com.zalvafen.vhealth.util.PrefsStore;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FeedbackList extends SuperActivity {

	@Override
	public String setTitle() {
		return "反馈记录";
	}

	@Override
	public int setContentLayoutId() {
		return R.layout.feedback_record_list;
	}

	private ListView listview;

	private PrefsStore spUtil;
	
	@Override
	public void initBody() {
		AppManager.getInstance().addActivity4(this);
		listview = (ListView) findViewById(R.id.select_department_listview);
		spUtil = PrefsStore.getInstance();
		// The list is null until the response arrives, so getCount returns 0 and nothing is drawn.
		adapter = new FeedbackAdapter(null,this);
		
		listview.setAdapter(adapter);
		getFeedback();
	}

	private void getFeedback() {
		String url = "https://api.service.example:8020/health//feedback/getFeedback.do";
		Map<String, String> map=	RequestDao.getFeedback(MethodUtil.getNumber(spUtil),MethodUtil.getSigh(this, MethodUtil.getPwd(spUtil)));
		HttpUtil g =new HttpUtil(this, map, url,true, new HttpUtil.CallBack() {
			@Override
			public void returnObj(Object obj) {
				// The converted list is passed in as it is; if it is null, the adapter shows no
				// rows.
				List<FeedBack> list =MyJsonObject.toJaveList((JSONObject)obj,FeedBack.class);
				adapter.notifyDataSetChanged(list);
			}
		});
		g.execute();
	}

	private FeedbackAdapter adapter;
	
	class FeedbackAdapter extends BaseAdapter {

		private List<FeedBack> list;
		private LayoutInflater inflater;
		private Context context;

		public FeedbackAdapter(List<FeedBack> list, Context context) {
			this.list = list;
			this.context = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {

			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Replaces the held list before redrawing, so getCount and getView read the new records.
		 */
		public void notifyDataSetChanged(List<FeedBack> list) {
			this.list = list;
			super.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final FeedBack feedback = list.get(position);
			
			Holder holder;
			// Rows reuse convertView: the Holder stored as its tag keeps the three TextViews, so
			// findViewById runs only when a row is first inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.feedback_item, null);
				holder = new Holder();
				convertView.setTag(holder);
				holder.tv_content = (TextView) convertView.findViewById(R.id.info_title);
				holder.tv_time = (TextView) convertView.findViewById(R.id.info_time);
				holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.tv_content.setText(feedback.getFeedBack());
			holder.tv_time.setText(feedback.getFeedBackTime());
			holder.tv_type.setText(feedback.getType());
			// The listener is set again on every bind, so a recycled row opens the feedback it now
			// shows, not the one it was created for.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MethodUtil.startActivityWithData(context, FeedbackDetail.class, feedback);
				}
			});
			return convertView;
		}
	}
	class Holder {
		TextView tv_content;
		TextView tv_time;
		TextView tv_type;
	}
}
