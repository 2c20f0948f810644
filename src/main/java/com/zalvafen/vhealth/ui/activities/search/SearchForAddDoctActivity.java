/*
 * Keyword search for doctors to add. With an empty box it lists saved keywords, and with typed
 * text it lists stored keywords that match plus type-2 server suggestions. Submitting, or tapping
 * a row, saves the keyword and opens SelectCollectDoctorActivity with it. Saved keywords are one
 * comma-joined string in prefsStore, under a key chosen by getHistoryKey from a type number. This
 * screen passes type 1 when it saves, loads and clears.
 */
package com.zalvafen.vhealth.ui.activities.search;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.http.RegisterURL;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.adapter.search.SuggestionAdapter;
import com.zalvafen.vhealth.ui.activities.register.SelectCollectDoctorActivity;
import com.zalvafen.vhealth.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索界面
 */
public class SearchForAddDoctActivity extends SuperActivity implements View.OnClickListener {
    private EditText searchEdit;
    private SuggestionAdapter historyAdapter;
    private ListView historyList;
    private View clearHistoryView;

    /**
     * Puts the keyword first and keeps older entries after it, skipping duplicates of the word and
     * empty pieces. Empty or null words are ignored. The first save stores "word,"; later saves
     * drop the trailing comma.
     */
    private void saveKeyword(String word, int type) {
        if (word == null || word.length() == 0) {
            return;
        }
        String key = getHistoryKey(type);
        String keywords = prefsStore.getString(key, "");
        if (keywords.length() == 0) {
            prefsStore.putString(key, word + ",");
        } else {
            String[] array = keywords.split(",");
            StringBuilder builder = new StringBuilder(word + ",");
            if (array.length > 0) {
                for (int i = 0; i < array.length; i++) {
                    String history = array[i];
                    if (word.equals(history) || history.length() == 0) {
                        continue;
                    }
                    // The cut is by index in the old array, so skipped entries still count.
                    // Example: old "a,b,c,d,e,f,g" plus "x" gives "x,a,b,c,d,e".
                    if (i == 5) {
                        // 控制历史记录数目
                        break;
                    }
                    builder.append(history).append(",");
                }
                // 去除末尾的,
                builder.deleteCharAt(builder.length() - 1);
            }
            prefsStore.putString(key, builder.toString());
        }
    }

    /**
     * Maps type 0, 1 and 2 to keywords_1, keywords_2 and keywords_3; any other number uses
     * "keywords".
     */
    private String getHistoryKey(int selectType) {
        String keyType = "keywords";
        if (selectType == 0) {
            keyType = "keywords_1";
        } else if (selectType == 1) {
            keyType = "keywords_2";
        } else if (selectType == 2) {
            keyType = "keywords_3";
        }
        return keyType;
    }

    /**
     * Returns stored entries under the "keywords" preference that start with the prefix, in stored
     * order. An empty stored string splits to one "" entry, which matches no non-empty prefix.
     */
    private List<String> getMatchingHistory(String prefix) {
        String[] items = prefsStore.getString("keywords", "").split(",");
        List<String> result = new ArrayList<>();
        for (String item : items) {
            if (item.startsWith(prefix)) {
                result.add(item);
            }
        }
        return result;
    }

    private void clearHistory(int selectType) {
        String keyType = getHistoryKey(selectType);
        prefsStore.putString(keyType, "");
    }

    /**
     * Asks the suggestion endpoint for type-2 matches to the typed prefix. Matching history comes
     * first in the list shown, and the clear-history link is hidden while suggestions are shown.
     */
    private void requestSuggestions(final String prefix) {
        Map<String, String> params = new HashMap<>();
        params.put("prefix", prefix);
        params.put("type", String.valueOf(2));
        HttpRequest request = new HttpRequest.RequestBuilder()
                .url(RegisterURL.REGISTER_SUGESST)
                .params(params)
                .context(activity)
                .build();
        request.send(new ResponseCallback<YjkBaseResponse<String[]>>(activity, false, false) {
            @Override
            public void onSuccess(YjkBaseResponse<String[]> response, boolean fromCache) {
                super.onSuccess(response, fromCache);
                // Replies for text that has since changed are discarded; the comparison uses the
                // untrimmed box text.
                if (!prefix.equals(searchEdit.getText().toString())) {
                    return;
                }
                List<String> items = getMatchingHistory(prefix);
                items.addAll(Arrays.asList(response.getResponse()));
                // When neither history nor the server has anything, the adapter keeps its previous
                // rows.
                if (items.size() > 0) {
                    if (historyAdapter == null) {
                        historyAdapter = new SuggestionAdapter(activity);
                        historyList.setAdapter(historyAdapter);
                    }
                    historyAdapter.setData(items);
                    clearHistoryView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shows the type-1 keyword history and the clear link when any is saved. Otherwise it empties
     * the list and hides the link. If the stored string is only commas, split yields no items and
     * the list and link are left as they were.
     */
    private void loadHistory() {
        if (historyAdapter == null) {
            historyAdapter = new SuggestionAdapter(activity);
            historyList.setAdapter(historyAdapter);
        }
        String words = prefsStore.getString(getHistoryKey(1), "");
        if (!TextUtils.isEmpty(words)) {
            // Arrays.asList gives a fixed-size list backed by the split array.
            List<String> historySearches = Arrays.asList(words.split(","));
            if (historySearches.size() > 0) {
                clearHistoryView.setVisibility(View.VISIBLE);
                historyAdapter.setData(historySearches);
            }
        } else {
            historyAdapter.setData(new ArrayList<String>());
            clearHistoryView.setVisibility(View.GONE);
        }
    }

    /**
     * Saves the keyword under type 1 before opening the doctor selection screen, so it appears in
     * history on return.
     */
    protected void onSearch(final String keyword) {
        saveKeyword(keyword, 1);
        SelectCollectDoctorActivity.start(activity, keyword);
    }

    @Override
    public String getPageTitle() {
        return "搜索";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_add_doctor;
    }

    @Override
    public void initBody() {
        historyList = (ListView) findViewById(R.id.lv_history);
        findViewById(R.id.btn_search).setOnClickListener(this);
        clearHistoryView = findViewById(R.id.tv_clear_history);
        clearHistoryView.setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.et_search);
        searchEdit.clearFocus();
        // Every edit refreshes the list: an empty box shows history, and any other text requests
        // suggestions for the full current text.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() == 0) {
                    loadHistory();
                } else {
                    requestSuggestions(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        loadHistory();
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchForAddDoctActivity.this.onSearch(SearchForAddDoctActivity.this.historyAdapter.getItem(position));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                // An empty box shows a hint toast instead of searching; whitespace-only text still
                // searches.
                if ("".equals(searchEdit.getText().toString())) {
                    ToastUtils.show(R.string.register_search_hint);
                    return;
                } else {
                    onSearch(searchEdit.getText().toString());
                }
                break;
            case R.id.tv_clear_history:
                // Clears the type-1 history string, then reloads so the list empties and the clear
                // link hides.
                clearHistory(1);
                loadHistory();
                break;
        }
    }
}
