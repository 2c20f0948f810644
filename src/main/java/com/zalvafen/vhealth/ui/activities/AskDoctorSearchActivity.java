/*
 * Runs the ask-a-doctor search screen, which has two panels that swap as the search box changes.
 * initBody wires the views and starts loadInitData, which fetches category entries into cities and
 * binds them to a grid; tapping one opens that category's question list. Typing in the box calls
 * searchQuestions on every text change, and its reply replaces questions and is pushed into
 * QuestionAdapter. Clearing the box empties the result list and brings back the category panel.
 * Both adapters run on the UI thread and read the activity's lists by reference, so a list changed
 * in place shows in its adapter at the next refresh.
 */
package com.zalvafen.vhealth.ui.activities;

import com.zalvafen.vhealth.util.ExpandListUtil;
import com.zalvafen.vhealth.util3.ScreenUtil;
import com.zalvafen.vhealth.utils.MethodUtil;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.util.PrefsStore;
import com.zalvafen.vhealth.image.ImageLoader;
import com.zalvafen.vhealth.domain.City;
import com.zalvafen.vhealth.domain.Question;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.JsonUtil;
import com.zalvafen.vhealth.http.url.RegisterURL;
import com.zalvafen.vhealth.ui.widget.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* 问医生主页 - 搜索
*/
public class AskDoctorSearchActivity extends SuperActivity {

	private PrefsStore dataManager;
	private GridView gridView;
	private List<City> cities = new ArrayList<City>();
	private CityAdapter cityAdapter;
	/**
	 * Base gap in pixels for a 1920-pixel-tall screen; initBody rescales it once, and bindCityGrid
	 * reuses the result for the grid height.
	 */
	private int spacing = 15;
	private TextView searchKeyView;
	private TextView cancelView;
	private EditText searchEdit;
	/**
	 * Starts as the empty list handed to QuestionAdapter; each successful search swaps in a new
	 * list, so the field and adapter are updated together through setQuestions.
	 */
	private List<Question> questions = new ArrayList<Question>();
	private QuestionAdapter questionAdapter;
	private ListView searchList;

	@Override
	public int getLayoutId() {
		return R.layout.activity_askdoctor_search;
	}

	@Override
	public String getTitleText() {
		return null;
	}

	@Override
	public void initBody() {
		dataManager = PrefsStore.getInstance();
		gridView = (GridView)findViewById(R.id.listview);

		// Multiplying before dividing keeps the integer result from collapsing to zero: on a
		// 1280-pixel-tall screen 15 * 1280 / 1920 gives 10, whereas 15 / 1920 alone would be 0.
		spacing = spacing * ScreenUtil.getScreenHeight(this) / 1920;
		gridView.setVerticalSpacing(spacing);
		gridView.setHorizontalSpacing(spacing);
		searchKeyView = (TextView)findViewById(R.id.tvsearchkey);
		cancelView = (TextView)findViewById(R.id.common_search_cancel);
		if(null != cancelView){
			cancelView.setVisibility(View.VISIBLE);
		}
		searchEdit = (EditText)findViewById(R.id.common_search_et);
		searchList = (ListView)findViewById(R.id.searchlist);
		questionAdapter = new QuestionAdapter(questions);
		searchList.setAdapter(questionAdapter);
		searchEdit.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				// An empty box clears the current list, empties the adapter and shows the category
				// panel instead of the results panel.
				if(s.toString().length() == 0){
					questions.clear();
					questionAdapter.setQuestions(questions);
					findViewById(R.id.layoutsearch).setVisibility(View.VISIBLE);
					findViewById(R.id.layoutsearchresult).setVisibility(View.GONE);
				}else{
					searchKeyView.setText("" + searchEdit.getText().toString() + "");
					// A request goes out for every edit, so several may be in flight;
					// searchQuestions drops replies whose text no longer matches the box.
					searchQuestions(searchEdit.getText().toString());
					findViewById(R.id.layoutsearch).setVisibility(View.GONE);
					findViewById(R.id.layoutsearchresult).setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {

			}

		});

		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		findViewById(R.id.layoutsearch).setVisibility(View.VISIBLE);
		// The categories load once per screen creation, independent of any search.
		loadInitData();
	}

	/**
	 * 搜索问题列表
	 */
	protected void searchQuestions(String content) {
		Map<String, String> postParams = new HashMap<String, String>();
		String url = "";
		url = RegisterURL.GETSEARCHQUESTION;
		postParams.put("content", content);
		HttpUtil httpUtil = new HttpUtil(AskDoctorSearchActivity.this,postParams, url, false, new HttpUtil.CallBack() {

			@Override
			public void returnObj(Object obj) {
				// The answer to an earlier text, the box having changed since, is dropped.
				if(!content.equals(searchEdit.getText().toString())){
					return;
				}
				if(null != obj){
					JSONObject json = (JSONObject) obj;
					String resultCode = json.optString("resultCode");
					if ("0000".equals(resultCode)) {
						// The field now points at the list parsed from the reply, not the one the
						// adapter was built with, which is why setQuestions must follow in both
						// branches.
						questions = JsonUtil.getInstance().jsonToQuestionList(json);
						if(questions.size() > 0){
							questionAdapter.setQuestions(questions);
						}else{
							questions.clear();
							questionAdapter.setQuestions(questions);
						}
					}else{
						MethodUtil.toast(context, json.optString("msg"));
					}
				}else{
					// A null reply object is treated as a network failure and shows a toast.
					MethodUtil.toast(context, "");
				}
			}
		});
		httpUtil.execute();
	}

	/**
	 * Backs the search result list; it keeps its own reference to the list, so a new list only
	 * shows after setQuestions, which also triggers the redraw.
	 */
	class QuestionAdapter extends BaseAdapter{

		private List<Question> questions;

		public QuestionAdapter(List<Question> questions) {
			super();
			this.questions = questions;
		}

		public void setQuestions(List<Question> questions){
			this.questions = questions;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return questions.size();
		}

		public Question getQuestionAt(int position){
			return questions.get(position);
		}

		@Override
		public Object getItem(int position) {
			return getQuestionAt(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so callers cannot tell rows apart by id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Question question = questions.get(position);
			QuestionViewHolder viewHolder = null;
			// Rows are recycled: the holder is built and tagged once per inflated view, then read
			// back from the tag on reuse.
			if (null == convertView) {
				viewHolder = new QuestionViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.questionlist_item, parent, false);
				viewHolder.timeView = (TextView) convertView.findViewById(R.id.tvtime);
				viewHolder.questionView = (TextView)convertView.findViewById(R.id.tvqusetion);
				viewHolder.answerView = (TextView)convertView.findViewById(R.id.tvanswer);
				viewHolder.docNameView = (TextView) convertView.findViewById(R.id.tvdocname);
				viewHolder.avatarView = (CircleImageView) convertView.findViewById(R.id.imagepic);
				viewHolder.userLayout = (LinearLayout)convertView.findViewById(R.id.layout_username);
				viewHolder.docLayout = (RelativeLayout)convertView.findViewById(R.id.docrelayout);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (QuestionViewHolder) convertView.getTag();
			}

			viewHolder.questionView.setText(question.getQuestion());
			// Answered questions show the doctor block; the answer time is read as epoch
			// milliseconds into a Calendar before formatting.
			if (MethodUtil.isStringNotEmpty(question.getAnswer())) {// 回复内容不为空
				viewHolder.answerView.setText(question.getAnswer());
				viewHolder.docLayout.setVisibility(View.VISIBLE);
				Calendar dateCreated = Calendar.getInstance();
				dateCreated.setTimeInMillis(question.getAnswerTime());// 答时间
				viewHolder.timeView.setText(MethodUtil.getTimeString(dateCreated));
				if(MethodUtil.isStringNotEmpty(question.getManagerName())){
					viewHolder.docNameView.setText(question.getManagerName());
				}else{
					viewHolder.docNameView.setText("");
				}



				// A missing or empty head URL falls back to a bundled image, so a recycled row
				// never keeps another doctor's photo.
				if (null != question.getManagerHead() && question.getManagerHead().length() > 0) {// 有照片
					ImageLoader.loadImage(context, viewHolder.avatarView,
							question.getManagerHead());
				} else {// 无照片
					viewHolder.avatarView.setImageResource(R.mipmap.questionlistdoc);
				}
			} else {
				// Unanswered rows clear the answer text and hide the doctor block, so a recycled
				// view does not show a previous row's answer.
				viewHolder.answerView.setText("");
				viewHolder.docLayout.setVisibility(View.GONE);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,IMHistoryListActivity.class);
					// The question goes in the intent as an extra, so Question must be
					// Serializable or Parcelable.
					intent.putExtra("question", question);
					intent.putExtra("isComment", true);
					startActivityForResult(intent, 1003);
				}
			});
			return convertView;
		}

		class QuestionViewHolder {
			TextView questionView;
			TextView answerView;
			TextView docNameView;
			TextView timeView;
			CircleImageView avatarView;
			LinearLayout userLayout;
			RelativeLayout docLayout;
		}
	}

	/**
	 * Posts an empty parameter map; a "0000" reply carries data.list, whose entries give an int
	 * "type" used as the id and a "typeName" used as the label.
	 */
	private void loadInitData() {
		Map<String, String> postParams = new HashMap<String, String>();
		String url = "";
		url = RegisterURL.GETINITDATA;
		HttpUtil httpUtil = new HttpUtil(this, postParams, url, false, new HttpUtil.CallBack() {

			@Override
			public void returnObj(Object obj) {
				if(null != obj){
					JSONObject json = (JSONObject) obj;
					String resultCode = json.optString("resultCode");
					if ("0000".equals(resultCode)) {
						JSONArray arrays;
						try {
							arrays = json.getJSONObject("data").getJSONArray("list");

							// Clearing first stops a repeated load from adding duplicate cells; a
							// JSONException partway through leaves cities partly filled and the
							// grid not rebound.
							if(cities.size() > 0){
								cities.clear();
							}
							for(int i = 0; i < arrays.length(); i ++){
								JSONObject object = arrays.getJSONObject(i);
								City city = new City();
								city.setCityId(object.getInt("type"));
								city.setCityName(object.getString("typeName"));
								cities.add(city);
							}
							bindCityGrid();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						MethodUtil.toast(context,json.optString("msg"));
					}
				}else{
					// A null reply shows the network-error string, whereas a non-"0000" code shows
					// the server's msg.
					MethodUtil.toast(context,getString(R.string.net_error));
				}
			}
		});
		httpUtil.execute();

	}

	/**
	 * A new adapter is bound over the shared cities list each time, and ExpandListUtil then sizes
	 * the grid using the scaled spacing.
	 */
	private void bindCityGrid() {
		cityAdapter = new CityAdapter(cities, this);
		gridView.setAdapter(cityAdapter);
		ExpandListUtil.setGridViewHeight(gridView, spacing);
	}

	class CityAdapter extends BaseAdapter{

		private List<City> cities;
		private LayoutInflater inflater;

		public CityAdapter(List<City> cities, Context context) {
			this.cities = cities;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// A null list counts as empty rather than failing.
			return cities == null ? 0 : cities.size();
		}

		@Override
		public Object getItem(int position) {
			return cities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final City city = cities.get(position);

			CityViewHolder holder = null;
			if (convertView == null) {
				// Inflated without a parent, so the item layout's own root layout params are not
				// applied by the grid.
				convertView = inflater.inflate(R.layout.select_color_item, null);
				holder = new CityViewHolder();
				convertView.setTag(holder);
				holder.nameView = (TextView)convertView.findViewById(R.id.tv_dpt_name);
			} else {
				// 取出holder
				holder = (CityViewHolder) convertView.getTag();
			}

			holder.nameView.setText(city.getCityName());
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,AskDocQustionListActivity.class);
					intent.putExtra("", true);
					// The category id goes over as a string and its name as the next screen's
					// title.
					intent.putExtra("type", city.getCityId() + "");
					intent.putExtra("title", city.getCityName() + "");
					startActivity(intent);
				}
			});
			return convertView;
		}


		class CityViewHolder {
			TextView nameView;
		}
	}
}
