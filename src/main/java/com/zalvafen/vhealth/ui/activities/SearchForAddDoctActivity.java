/*
 * Doctor search screen that combines stored search history with server suggestions. With empty
 * text it lists the type 1 history (key "keywords_2"). Typing asks the suggest service about the
 * current prefix and lists matching history followed by the suggestions. A search from the button,
 * or a tap on any row, saves the keyword to type 1 history and opens SelectCollectDoctorActivity
 * with search extras. History is a comma-joined string in PrefsStore, newest first and capped at
 * five entries.
 */
package com.zalvafen.vhealth.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.http.tasks.HttpUtil;
import com.zalvafen.vhealth.http.tasks.RequestDao;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchForAddDoctActivity extends SuperActivity implements
		View.OnClickListener {

	private TextView tvselecttype;

	private EditText register_search_et;

	private LinearLayout layout_listview;
	private LinearLayout layout_his_title;

	private ListView listview;

	/**
	 * Created on first display and then reused; later updates swap its list rather than building a
	 * new adapter.
	 */
	private searchAdapter adapter;

	private LinearLayout linselect;

	private LinearLayout btn_search;

	private PrefsStore spUtil;
	private LinearLayout clearhistory;

	@Override
	public int setContentLayoutId() {
		return R.layout.search;
	}

	@Override
	public void initBody() {
		AppManager.getInstance().addActivity4(this);

		spUtil = PrefsStore.getInstance(this);
		listview = (ListView) findViewById(R.id.listview);
		layout_listview = (LinearLayout) findViewById(R.id.layout_listview);
		layout_his_title = (LinearLayout) findViewById(R.id.layout_his_title);

		linselect = (LinearLayout) findViewById(R.id.linselect);
		linselect.setOnClickListener(this);

		btn_search = (LinearLayout) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);

		clearhistory = (LinearLayout) findViewById(R.id.clearhistory);
		clearhistory.setOnClickListener(this);

		register_search_et = (EditText) findViewById(R.id.register_search_et);
		register_search_et.clearFocus();
		tvselecttype = (TextView) findViewById(R.id.tvselecttype);

		findViewById(R.id.layoutselecttips).setVisibility(View.GONE);

		// 设定基本数据
		tvselecttype.setText("医生");
		register_search_et.setHint("输入医生姓名");

		register_search_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Empty text returns to the history view; every other change sends one suggestion
				// request for the full current text.
				if (s.length() == 0) {
					showSearch();
				} else {
					toGetAutoRelate(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		showSearch();

	}

	private void showSearch() {

		// Splitting an empty string yields one empty piece, and the length check drops it, so
		// having no history hides the list.
		String[] data = spUtil.getString(getKey(1), "").split(",");
		List<String> data2 = new ArrayList<String>();
		for (int i = 0; i < data.length; i++) {
			if (data[i].length() > 0) {
				data2.add(data[i]);
			}
		}
		// The history title is always shown here, while the clear button appears only when there
		// are entries.
		layout_his_title.setVisibility(View.VISIBLE);

		if (data2.size() > 0) {

			layout_listview.setVisibility(View.VISIBLE);
			clearhistory.setVisibility(View.VISIBLE);

			if (adapter == null) {
				adapter = new searchAdapter(data2);
				listview.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged(data2);
			}

		} else {

			layout_listview.setVisibility(View.GONE);
			clearhistory.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clearhistory:
			// 置空历史
			toDeleteByType(1);
			showSearch();
			break;
		case R.id.btn_search: // 搜索
			// Only exactly empty text is rejected; whitespace-only input is still searched.
			if ("".equals(register_search_et.getText().toString())) {

				MethodUtil.toast(mContext, "请输入搜索内容!");
			} else {
				toSearch(register_search_et.getText().toString());
			}
			break;
		default:
			break;

		}

	}

	@Override
	public String setTitle() {

		return "搜索";
	}

	/**
	 * 隐藏软键盘
	 */
	private void hiddenListLayout() {
		InputMethodManager m = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		m.hideSoftInputFromWindow(register_search_et.getWindowToken(), 0);
	}

	/**
	 * Same front-insert and five-entry cap as the typed overload below, but it writes to the plain
	 * "keywords" key.
	 */
	private void toSaveKeywords(String word) {

		if (word == null || word.length() == 0) {
			return;
		}

		String ks = spUtil.getString("keywords", "");

		if (ks.length() == 0) {
			spUtil.putString("keywords", word + ",");
		} else {

			String[] wordArray = ks.split(",");

			StringBuilder sb = new StringBuilder(word + ",");

			if (wordArray != null && wordArray.length > 0) {

				for (int i = 0; i < wordArray.length; i++) {
					if (!word.equals(wordArray[i]) && wordArray[i].length() != 0) {
						if (sb.toString().split(",").length >= 5) {
							// 只存5条数据
							break;
						}

						sb.append(wordArray[i]).append(",");
					}
				}

				sb.deleteCharAt(sb.length() - 1);
			}

			spUtil.putString("keywords", sb.toString());
		}

	}

	/**
	 * Types 0, 1 and 2 map to keywords_1, keywords_2 and keywords_3; any other value falls back to
	 * "keywords".
	 */
	private String getKey(int type) {

		String keywords = "keywords";
		if (type == 0) {
			keywords = "keywords_1";
		} else if (type == 1) {
			keywords = "keywords_2";
		} else if (type == 2) {
			keywords = "keywords_3";
		}
		return keywords;
	}

	/**
	 * 按类别保存搜索关键字
	 * 
	 * @param word
	 * @param type
	 *            关键字类别
	 */
	private void toSaveKeywords(String word, int type) {

		if (word == null || word.length() == 0) {
			return;
		}

		String keywords = getKey(type);

		String ks = spUtil.getString(keywords, "");

		// A first save is stored with a trailing comma; readers split on commas and skip empty
		// pieces.
		if (ks.length() == 0) {
			spUtil.putString(keywords, word + ",");
		} else {

			String[] wordArray = ks.split(",");

			// With "b,c,d,e,f," stored, saving "a" builds "a,b,c,d,e," and stops before f; saving
			// "c" instead skips the old c and yields "c,b,d,e,f,". The trailing comma is then
			// removed.
			StringBuilder sb = new StringBuilder(word + ",");

			if (wordArray != null && wordArray.length > 0) {

				for (int i = 0; i < wordArray.length; i++) {
					if (!word.equals(wordArray[i]) && wordArray[i].length() != 0) {
						// The loop stops once the new word and four older entries are in the
						// builder.
						if (sb.toString().split(",").length >= 5) {
							// 只存5条数据
							break;
						}

						sb.append(wordArray[i]).append(",");
					}
				}

				sb.deleteCharAt(sb.length() - 1);
			}

			spUtil.putString(keywords, sb.toString());
		}

	}

	/**
	 * 清空某类别的搜索历史
	 * 
	 * @param searchType
	 *            关键字类别
	 */
	private void toDeleteByType(int searchType) {
		spUtil.putString(getKey(searchType), "");
	}

	protected void toSearch(String keyword) {

		// Searches always go into type 1 history, the list that showSearch displays.
		toSaveKeywords(keyword, 1);

		Intent it = new Intent(mContext, SelectCollectDoctorActivity.class);
		it.putExtra("cmd", "search");
		it.putExtra("isSearch", true);
		it.putExtra("value", keyword);

		startActivity(it);
	}

	/**
	 * Keeps the entries stored under the plain "keywords" key that start with the prefix, compared
	 * case-sensitively.
	 */
	private List<String> getHistoryByKw(String prefix) {
		String[] data = spUtil.getString("keywords", "").split(",");

		List<String> data2 = new ArrayList<String>();
		for (int i = 0; i < data.length; i++) {
			if (data[i].startsWith(prefix)) {
				data2.add(data[i]);
			}
		}

		return data2;
	}

	/**
	 * 获取联想词
	 */
	private void toGetAutoRelate(final String prefix) {

		String url = "https://203.0.113.10:8020/health//suggest/suggest.do";
		Map<String, String> map = RequestDao.suggest(
				MethodUtil.getNumber(spUtil), prefix, "2");

		new HttpUtil(this, map, url, false, new HttpUtil.CallBack() {

			@Override
			public void returnObj(Object obj) {

				// A reply is ignored unless its prefix still equals the current text, so slow
				// replies for earlier keystrokes cannot overwrite the list.
				if (obj != null && prefix.equals(register_search_et.getText().toString())) {
					JSONObject jObj = (JSONObject) obj;
					JSONArray ja = jObj.optJSONArray("response");
					// A missing or empty response array leaves the list as it was.
					if (ja != null && ja.length() > 0) {

						List<String> result = new ArrayList<String>();

						for (int i = 0; i < ja.length(); i++) {

							result.add(ja.optString(i));
						}

						List<String> historyByKw = getHistoryByKw(prefix);
										historyByKw.addAll(result);

						LogUtils.i(historyByKw);
						// Matching history is displayed first, then the server suggestions. The
						// history title and clear button are hidden while suggestions show.
						if (result.size() > 0) {
							layout_listview.setVisibility(View.VISIBLE);
							
							if (adapter == null) {
								adapter = new searchAdapter(historyByKw);
								listview.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged(historyByKw);
							}
							
							
							layout_his_title.setVisibility(View.GONE);
							clearhistory.setVisibility(View.GONE);

						} else {
							layout_listview.setVisibility(View.GONE);
						}
					}

				}
			}
		}).execute();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	class searchAdapter extends BaseAdapter {

		private List<String> data;

		public searchAdapter(List<String> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return data == null ? 0 : data.size();
		}

		/**
		 * Appends to the current list instead of replacing it.
		 */
		public void addItmes(List<String> list) {
			if (data == null) {
				data = new ArrayList<String>();
			}
			data.addAll(list);
			super.notifyDataSetChanged();
		}

		/**
		 * Adopts the caller's list as is and redraws.
		 */
		public void notifyDataSetChanged(List<String> list) {
			data = list;
			super.notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Holder holder;
			// Holder pattern: the row view is inflated once per recycled view and its TextView is
			// cached in the tag.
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

			if (position % 2 != 0) {
				convertView.setBackgroundResource(R.drawable.list_item_bg);
			} else {
				convertView.setBackgroundResource(R.drawable.list_item_bg);
			}

			final String str = data.get(position);
			holder.diseaseName.setText(str);
			// The listener is set again on every bind, so each tap uses the row's current text,
			// hides the keyboard and runs a search.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					hiddenListLayout();
					toSearch(str);

				}
			});

			return convertView;
		}

		class Holder {

			TextView diseaseName;

		}
	}

}
