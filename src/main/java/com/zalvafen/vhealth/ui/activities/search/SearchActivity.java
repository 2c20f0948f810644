/*
 * Search screen for hospitals and doctors. While the box is empty it lists saved keywords, and
 * while text is typed it lists keyword suggestions. A submitted keyword runs one combined search
 * that previews at most three hospitals and three doctors. "More" links pass the last submitted
 * keyword on to the full hospital or doctor result pages. History is a comma-joined string in
 * prefsStore under the CityCache history key. A single SuggestionAdapter on historyListView is
 * created lazily and shared by the history and suggestion paths, so each path overwrites what the
 * other showed.
 */
package com.zalvafen.vhealth.ui.activities.search;

import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util2.ViewUtils;
import com.zalvafen.vhealth.util.LogUtils;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.common.keyboard.InputMethodUtils;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.domain.SearchAllResultBean;
import com.zalvafen.vhealth.domain.SuggestAllResultBean;
import com.zalvafen.vhealth.http.RegisterURL;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.adapter.register.DoctorAdapter;
import com.zalvafen.vhealth.ui.adapter.register.HospitalListAdapter;
import com.zalvafen.vhealth.ui.adapter.search.SuggestionAdapter;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.widget.recyclerview.CustomLinearLayoutManager;
import com.zalvafen.vhealth.ui.widget.recyclerview.GridSpacingDecoration;
import com.zalvafen.vhealth.util.CityCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends SuperActivity implements View.OnClickListener, InputMethodUtils.SearchTextListener {

    /**
     * Cap for each preview list: with 5 hospitals returned, the first 3 are shown and the "more
     * hospitals" link appears; with exactly 3, the link stays hidden.
     */
    private final int maxResults = 3;
    /**
     * Last submitted keyword, read by the "more" buttons; null until the first search.
     */
    private String keyword;

    private TextView historyTitle;
    private View loadingView;
    private View resultLayout;
    private View moreDoctorView;
    private View moreHospitalView;
    private ListView historyListView;
    private TextView clearHistoryButton;
    private TextView cancelButton;
    private View historyLayout;
    private EditText searchEdit;
    private RecyclerView doctorList;
    private RecyclerView hospitalList;

    private SuggestionAdapter historyAdapter;
    private HospitalListAdapter hospitalAdapter;
    private DoctorAdapter doctorAdapter;

    public static void start(Activity activity) {
        ActivityNavigator.navigate(activity, SearchActivity.class);
    }

    @Override
    public String getPageTitle() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initBody() {
        initSearchBar();
        moreHospitalView = findViewAndListen(R.id.search_more_hospital, this);
        moreDoctorView = findViewAndListen(R.id.search_more_doctor, this);
        loadingView = findView(R.id.common_loading);
        loadingView.setVisibility(View.GONE);
        resultLayout = findView(R.id.search_result_ll);
        hospitalList = findView(R.id.rv_select_hospital);
        doctorList = findView(R.id.rv_select_doctor);
        historyListView = findView(R.id.search_histroy_lv);
        historyLayout = findView(R.id.search_histroy_ll);
        clearHistoryButton = findViewAndListen(R.id.clearhistory, this);
        // Tapping a history or suggestion row fills the box and runs a full search, and search
        // itself records the keyword in history.
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectKey = historyAdapter.getItem(position);
                searchEdit.setText(selectKey);
                search(selectKey);
            }
        });

        historyTitle = (TextView) findViewById(R.id.search_histroy_tv);

        // 滑到最顶端
        ((ScrollView) findView(R.id.search_result_sl)).scrollTo(0, 0);

        // The result adapters and history are set up last, after every view field they use has
        // been assigned.
        initResultLists();
        loadHistory();
    }

    /**
     * Rebuilds the history list from the comma-joined preference. Empty pieces are dropped, so a
     * trailing comma or an empty preference adds nothing. With no items left, the history block
     * and clear button are hidden and the adapter keeps its old data.
     */
    private void loadHistory() {
        String keywords = prefsStore.getString(CityCache.historyKey(CityCache.HISTORY), "");
        String[] raws = keywords.split(",");
        // save to list
        List<String> items = new ArrayList<>();
        for (String str : raws) {
            if (str.length() > 0) {
                items.add(str);
            }
        }

        if (items.size() > 0) {
            if (historyAdapter == null) {
                historyAdapter = new SuggestionAdapter(activity);
                historyListView.setAdapter(historyAdapter);
            }
            historyLayout.setVisibility(View.VISIBLE);
            clearHistoryButton.setVisibility(View.VISIBLE);
            historyAdapter.setData(items);
        } else {
            historyLayout.setVisibility(View.GONE);
            clearHistoryButton.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches server suggestions for the typed prefix, tagged with this activity. Any results are
     * merged after matching local history and written into the shared history adapter.
     */
    private void requestSuggestions(final String prefix) {
        // request suggestion
        HttpRequest.init(activity);
        final HttpRequest request = new HttpRequest.RequestBuilder()
                .context(activity)
                .url(RegisterURL.SUGGEST_ALL)
                .param("prefix", prefix)
                .tag(this)
                .build();
        request.send(new ResponseCallback<YjkBaseResponse<SuggestAllResultBean>>(activity, false, true) {
            @Override
            public void onStart() {
                super.onStart();
                // Hides the previous search results as soon as a suggestion request starts.
                resultLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(YjkBaseResponse<SuggestAllResultBean> response, boolean fromCache) {
                super.onSuccess(response, fromCache);
                // Drops a late response when the trimmed box text no longer equals the prefix it
                // was requested for, so an older reply cannot overwrite newer suggestions.
                if (!prefix.equals(searchEdit.getText().toString().trim())) {
                    return;
                }
                SuggestAllResultBean data = response.getResponse();
                if (data != null) {
                    List<String> items = new ArrayList<String>();
                    if (data.getDocs() != null) {
                        // Server items are ordered doctor names first, then hospital names; either
                        // array may be null and is then skipped.
                        items.addAll(Arrays.asList(data.getDocs()));
                    }
                    if (data.getHosps() != null) {
                        items.addAll(Arrays.asList(data.getHosps()));
                    }
                    // The adapter receives this merged list: matching history first, then the
                    // server items.
                    List<String> historyItems = CityCache.getHistory(activity, prefix);
                    historyItems.addAll(items);
                    LogUtils.info(historyItems);

                    // With neither, the adapter keeps whatever it showed before and the history
                    // title comes back.
                    if (historyItems.size() > 0) {
                        if (historyAdapter == null) {
                            historyAdapter = new SuggestionAdapter(activity);
                            historyListView.setAdapter(historyAdapter);
                        }
                        historyAdapter.setData(historyItems);
                        historyTitle.setVisibility(View.GONE);
                    } else {
                        historyTitle.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Both result lists use the same linear layout manager, fixed-size setting and spacing
     * decoration. Their empty-state views are taken from the inflated layout and handed to the
     * adapters. A View may have only one parent, so each empty view is detached from its layout
     * parent before the adapter receives it.
     */
    private void initResultLists() {
        // hospital list
        hospitalAdapter = new HospitalListAdapter(activity, R.layout.item_select_hospital);
        hospitalList.setAdapter(hospitalAdapter);
        hospitalList.setLayoutManager(new CustomLinearLayoutManager(activity));
        hospitalList.setHasFixedSize(true);
        hospitalList.addItemDecoration(new GridSpacingDecoration(activity, 1, R.color.normal_bg, 2));
        // empty view
        View hospitalEmptyView = findView(R.id.hospital_empty_list);
        hospitalEmptyView.setVisibility(View.VISIBLE);
        if (hospitalEmptyView.getParent() != null) {
            ((ViewGroup) hospitalEmptyView.getParent()).removeView(hospitalEmptyView);
        }
        hospitalAdapter.setEmptyView(hospitalEmptyView);

        // doctor list
        doctorAdapter = new DoctorAdapter(activity, R.layout.item_select_doctor);
        // The doctor list turns its header on and its footer off; the hospital adapter keeps its
        // defaults.
        doctorAdapter.setFooterEnabled(false);
        doctorAdapter.setHeaderEnabled(true);
        doctorList.setAdapter(doctorAdapter);
        doctorList.setLayoutManager(new CustomLinearLayoutManager(activity));
        doctorList.setHasFixedSize(true);
        doctorList.addItemDecoration(new GridSpacingDecoration(activity, 1, R.color.normal_bg, 2));

        View doctorEmptyView = findView(R.id.doctor_empty_list);
        doctorEmptyView.setVisibility(View.VISIBLE);
        if (doctorEmptyView.getParent() != null) {
            ((ViewGroup) doctorEmptyView.getParent()).removeView(doctorEmptyView);
        }
        hospitalAdapter.setEmptyView(hospitalEmptyView);
        doctorAdapter.setEmptyView(doctorEmptyView);
    }

    /**
     * Styles the cancel button and hint, then registers this activity for text changes, editor
     * actions and clear events on the search field.
     */
    private void initSearchBar() {
        cancelButton = findViewAndListen(R.id.common_search_cancel, this);
        cancelButton.setTextColor(ViewUtils.getColor((Context) activity, R.color.white));
        searchEdit = findView(R.id.common_search_et);
        searchEdit.setHint(R.string.search_hospital_doctor);
        InputMethodUtils.bindTextListener(searchEdit, this);
        InputMethodUtils.bindEditorAction(searchEdit, this);
        InputMethodUtils.bindClearListener(searchEdit, this);
    }

    /**
     * Runs the combined search for the first page of 10 results in the default province and city
     * from preferences. The keyword is stored in history and the box leaves search mode before the
     * request is sent.
     */
    @Override
    public void search(final String keyword) {
        this.keyword = keyword;
        CityCache.saveHistory(activity, keyword, CityCache.HISTORY);
        setSearchMode(false);
        Map<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("pageSize", String.valueOf(10));
        params.put("provinceId", MethodUtil.getDefaultProId(prefsStore));
        params.put("cityId", MethodUtil.getDefaultCityId(prefsStore));
        params.put("value", keyword);
        HttpRequest request = new HttpRequest.RequestBuilder()
                .params(params).context(activity)
                .url(RegisterURL.CMDSEARCHALL)
                .build();
        request.send(new ResponseCallback<YjkBaseResponse<SearchAllResultBean>>(activity, false, true) {
            @Override
            public void onStart() {
                super.onStart();
                // While the request runs, only the loading view is visible, and both "more" links
                // are hidden until the new counts are known.
                historyLayout.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.GONE);
                moreHospitalView.setVisibility(View.GONE);
                moreDoctorView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(YjkBaseResponse<SearchAllResultBean> response, boolean fromCache) {
                super.onSuccess(response, fromCache);
                SearchAllResultBean data = response.getResponse();
                // The hospital list is reset to an empty list before the new data is set.
                hospitalAdapter.setData(new ArrayList<Hospital>());
                if (data.getHospList().size() > maxResults) {
                    // subList(0, 3) is a view of the response list, not a copy.
                    hospitalAdapter.setData(data.getHospList().subList(0, maxResults));
                    moreHospitalView.setVisibility(View.VISIBLE);
                } else {
                    hospitalAdapter.setData(data.getHospList());
                    moreHospitalView.setVisibility(View.GONE);
                }
                if (data.getDocList().size() > maxResults) {
                    doctorAdapter.setData(data.getDocList().subList(0, maxResults));
                    moreDoctorView.setVisibility(View.VISIBLE);
                } else {
                    moreDoctorView.setVisibility(View.GONE);
                    doctorAdapter.setData(data.getDocList());
                }
            }

            // Swaps the loading view back for the result layout when the request completes.
            @Override
            public void onComplete() {
                super.onComplete();
                loadingView.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * true shows the history title and cancel button and reloads saved keywords. false hides the
     * cancel button and history, drops focus and closes the keyboard so the results are visible.
     */
    @Override
    public void setSearchMode(boolean active) {
        if (active) {
            historyTitle.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            loadHistory();
        } else {
            cancelButton.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
            searchEdit.clearFocus();
            InputMethodUtils.hideKeyboard(activity, searchEdit);
        }
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so clearing the box returns to history mode. Any
     * other text shows the history block again and requests suggestions for exactly that text.
     */
    @Override
    public void onSearchTextChanged(String prefix) {
        if (TextUtils.isEmpty(prefix)) {
            setSearchMode(true);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
            requestSuggestions(prefix);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Writes an empty history string so loadHistory hides the history block, then clears
            // the box and hides the results.
            case R.id.clearhistory:
                prefsStore.putString(CityCache.historyKey(CityCache.HISTORY), "");
                loadHistory();
                searchEdit.clearFocus();
                searchEdit.setText("");
                resultLayout.setVisibility(View.GONE);
                break;
            case R.id.search_more_hospital:
                // Passes the last submitted keyword, not the current box text, to the full result
                // page.
                SearchHospitalResultActivity.start(activity, keyword);
                break;
            case R.id.search_more_doctor:
                SearchDoctorResultActivity.start(activity, keyword);
                break;
            case R.id.common_search_cancel:
                finish();
                break;
        }
    }
}
