/*
 * Shows one feedback entry together with its replies. initBody takes the FeedBack from the "data"
 * intent extra, binds an empty MyAdapter to the list and calls getFeedbackDetail, which fetches
 * the replies by the feedback's id. The callback converts the JSON into FeedBackReply items and
 * places the user's own feedback at position 0 as a reply marked isMe. It then hands the list to
 * the adapter, which inflates a different row layout for the user's own entry than for replies.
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
import com.zalvafen.vhealth.domain.FeedBackReply;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.RequestDao;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.utils.MyJsonObject;
import com.zalvafen.vhealth.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FeedbackDetail extends SuperActivity {
	private FeedBack feedback;
	@Override
	public String setTitle() {
		return "反馈详情";
	}

	@Override
	public int setContentLayoutId() {
		return R.layout.feedback_record_detail;
	}

	private ListView listview;
	private PrefsStore spUtil ;
	@Override
	public void initBody() {
		AppManager.getInstance().addActivity4(this);
		listview = (ListView) findViewById(R.id.select_department_listview);
		// Must be non-null, because getFeedbackDetail reads its id right away.
		feedback = (FeedBack) getIntent().getSerializableExtra("data");
		spUtil = PrefsStore.getInstance();
		// Starts with a null list, so getCount returns 0 and no rows show until the replies
		// arrive.
		adapter = new MyAdapter(null,this);
		listview.setAdapter(adapter);
		getFeedbackDetail();
	}
	private void getFeedbackDetail() {
		String url = "https://api.service.example:8020/health//feedback/getAnswer.do";
		Map<String, String> map=	RequestDao.getAnswer(MethodUtil.getNumber(spUtil),
				MethodUtil.getSigh(this, MethodUtil.getPwd(spUtil)),feedback.getId());
		HttpUtil g =new HttpUtil(this, map, url,true, new HttpUtil.CallBack() {
			@Override
			public void returnObj(Object obj) {
				List<FeedBackReply> list =MyJsonObject.toJaveList((JSONObject)obj,FeedBackReply.class);
				// A missing or unparsed list becomes an empty one, so the user's own entry is
				// still shown.
				if(list==null){
					list = new ArrayList<FeedBackReply>();
				}
				// Wraps the original feedback as a reply so it goes through the same row code;
				// isMe true selects the own-item layout and shows its type.
				FeedBackReply backReply = new FeedBackReply();
				backReply.setAnswerContent(feedback.getFeedBack());
				backReply.setCreateTime(feedback.getFeedBackTime());
				backReply.setType(feedback.getType());
				backReply.setMe(true);
				// Inserting at index 0 keeps the original feedback above every reply.
				list.add(0, backReply);
				adapter.notifyDataSetChanged(list);
			}
		});
		g.execute();
	}

	private MyAdapter adapter;

	class MyAdapter extends BaseAdapter {

		private List<FeedBackReply> list;
		private LayoutInflater inflater;
		private Context context;

		public MyAdapter(List<FeedBackReply> list, Context context) {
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
		 * Swaps in the given list before redrawing, so getCount and getView read the new data.
		 */
		public void notifyDataSetChanged(List<FeedBackReply> list) {
			this.list = list;
			super.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final FeedBackReply feedback = list.get(position);
			
			 // convertView is ignored, so a view is inflated for every row, choosing the own or
			 // reply layout by isMe.
			 View view = null;
			if (feedback.isMe()) {
				view = inflater.inflate(R.layout.feedback_detail_me_item, null);
			} else {
				view = inflater.inflate(R.layout.feedback_detail_reply_item, null);
			}
			
			TextView tv_content = (TextView) view.findViewById(R.id.info_title);
			TextView tv_time = (TextView) view.findViewById(R.id.info_time);
			TextView tv_type = (TextView) view.findViewById(R.id.tv_type);



			
			tv_content.setText(feedback.getAnswerContent());
			tv_time.setText(feedback.getCreateTime());
			// Only the user's own entry gets a type; reply rows leave tv_type as inflated.
			if(feedback.isMe()){
				tv_type.setText(feedback.getType());
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			return view;
		}
	}
	class Holder {
		TextView tv_content;
		TextView tv_time;
		TextView tv_type;
	}
}
