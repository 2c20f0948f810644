/*
 * Lets the user pick one of a hospital's departments, in one of two layouts chosen by
 * HospitalBusiness.isSecondDpt. start computes that flag and stores it with the hospital in
 * extras, and readArguments restores both. The old layout fetches a flat department list and tags
 * each entry with the uppercase first letter of its pinyin. It sorts the list and offers a side
 * letter bar for jumping and a search box that filters by name or pinyin prefix. The new layout
 * shows first-level categories on the left and loads each tapped category's second-level
 * departments on the right, caching them per category id; tapping one opens SelectDoctorActivity.
 * Both layouts show the hospital notice when one exists.
 */
package com.zalvafen.vhealth.ui.activities.register;

import com.zalvafen.vhealth.util3.ScreenUtil;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.register.HospitalBusiness;
import com.zalvafen.vhealth.domain.Department;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.domain.SortModelBean;
import com.zalvafen.vhealth.domain.register.FirstDpt;
import com.zalvafen.vhealth.domain.register.SecondDpt;
import com.zalvafen.vhealth.http.RegisterURL;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.ui.adapter.register.FirstDptAdapter;
import com.zalvafen.vhealth.ui.adapter.register.SecondDptAdapter;
import com.zalvafen.vhealth.ui.adapter.register.SelectDptAdapter;
import com.zalvafen.vhealth.ui.activities.base.BaseContentActivity;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.widget.ConfirmDialog2;
import com.zalvafen.vhealth.ui.widget.NoticeDialog;
import com.zalvafen.vhealth.ui.widget.SideBar;
import com.zalvafen.vhealth.util.PinyinUtils;
import com.zalvafen.vhealth.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直接显示的子科室列表
 */
public class SelectDptActivity extends BaseContentActivity implements View.OnClickListener {
    /**
     * New-layout only: these are found in initListViews after the new stub is inflated, and stay
     * null in the old layout.
     */
    private ListView firstDptList;
    private List<FirstDpt> firstDpts;
    private FirstDptAdapter firstDptAdapter;

    /**
     * Maps a first-level id to its fetched second-level list. It is created in bindListeners, so
     * loadSecondDpts may only run after that.
     */
    private Map<String, List<SecondDpt>> secondDptCache;
    /**
     * The category most recently asked for. A reply for any other id is cached but not shown, so a
     * late answer cannot overwrite the current pane.
     */
    private String selectedFirstDptId;
    private ListView secondDptList;
    private SecondDptAdapter secondDptAdapter;

    /**
     * Old-layout only. sortedDepartments keeps the full sorted list so that search results can be
     * reset to it.
     */
    private SelectDptAdapter sortAdapter;
    private List<SortModelBean> sortedDepartments;
    private SideBar sideBar;

    private Hospital hospital;
    /**
     * Restored from the "DATA_CMD" extra. When it is absent, getBoolean yields false and the old
     * layout with its side bar is used.
     */
    private boolean isNewLayout;

    /**
     * Equal letters compare as 0. "@" sorts before everything and "#" after everything, and other
     * letters compare as strings. For example, "B" against "#" hits the second branch and returns
     * -1, so the "#" group ends the list. Collections.sort is stable, so entries sharing a letter
     * keep the server's order.
     */
    private Comparator letterComparator = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            if (((SortModelBean) o1).getSortLetters().equals(((SortModelBean) o2).getSortLetters())) {
                return 0;
            } else if (((SortModelBean) o1).getSortLetters().equals("@") || ((SortModelBean) o2).getSortLetters().equals("#")) {
                return -1;
            } else if (((SortModelBean) o1).getSortLetters().equals("#") || ((SortModelBean) o2).getSortLetters().equals("@")) {
                return 1;
            } else {
                return ((SortModelBean) o1).getSortLetters().compareTo(((SortModelBean) o2).getSortLetters());
            }
        }
    };

    /**
     * Old-layout search box. Focus hides the side bar and shows cancel. Losing focus restores the
     * full sorted list and the side bar.
     */
    private void bindSearchView() {
        final View cancelView = findView(R.id.common_search_cancel);
        final EditText searchEdit = (EditText) findView(R.id.common_search_et);
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    cancelView.setVisibility(View.VISIBLE);
                    sideBar.setVisibility(View.GONE);
                } else {
                    cancelView.setVisibility(View.GONE);
                    sortAdapter.changeList(sortedDepartments);
                    sideBar.setVisibility(View.VISIBLE);
                }
            }
        });
        searchEdit.setHint(R.string.tip_room);
        // Cancel clears focus before emptying the text. The focus listener therefore restores the
        // full list, and the text change refilters with an empty keyword, which gives the same
        // list.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelView.setVisibility(View.GONE);
                ScreenUtil.hideKeyboard(context);
                searchEdit.clearFocus();
                searchEdit.setText("");
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to the keyboard's search action or an Enter key. A blank keyword shows a
                // hint toast and returns false, so the event is not consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    ScreenUtil.hideKeyboard(context);
                    if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                        filterDepartments(searchEdit.getText().toString().trim());
                        return true;
                    } else {
                        ToastUtils.showShort(R.string.common_search_hint);
                        return false;
                    }
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit refilters, so results follow typing even without pressing search.
                filterDepartments(searchEdit.getText().toString().trim());
            }
        });
    }

    /**
     * Old-layout fetch of all departments. Failure and empty replies switch to the base error and
     * empty views.
     */
    private void loadDepartments() {
        new HttpRequest.RequestBuilder()
                .setUrl(RegisterURL.QUERY_DPT_LIST)
                .addParam("hospitalId", String.valueOf(hospital.getHospitalId()))
                .setContext(context)
                .build()
                .execute(new ResponseCallback<YjkBaseListResponse<Department>>(context, false, false) {
                    @Override
                    public void onFailure(int errorCode) {
                        super.onFailure(errorCode);
                        showErrorView(errorCode);
                    }

                    @Override
                    public void onEmpty(YjkBaseListResponse<Department> response) {
                        super.onEmpty(response);
                        showEmptyView();
                    }

                    @Override
                    public void onSuccess(YjkBaseListResponse<Department> response, boolean isCache) {
                        super.onSuccess(response, isCache);
                        // The built list is sorted and kept in sortedDepartments before display.
                        // Search and focus loss both rely on that field.
                        sortedDepartments = buildSortModels(response.getResponse());
                        Collections.sort(sortedDepartments, letterComparator);
                        sortAdapter.changeList(sortedDepartments);
                        showContentView();
                    }
                });
    }

    /**
     * New-layout fetch of first-level categories. Failure and empty replies switch to the error
     * and empty views.
     */
    private void loadFirstDpts() {
        new HttpRequest.RequestBuilder()
                .setContext(context)
                .setUrl(RegisterURL.QUERY_FIRST_DPT)
                .addParam("hospitalId", hospital.getHospitalId())
                .build()
                .execute(new ResponseCallback<YjkBaseListResponse<FirstDpt>>(context, false, false) {
                    @Override
                    public void onFailure(int errorCode) {
                        super.onFailure(errorCode);
                        showErrorView(errorCode);
                    }

                    @Override
                    public void onEmpty(YjkBaseListResponse<FirstDpt> response) {
                        super.onEmpty(response);
                        showEmptyView();
                    }

                    @Override
                    public void onSuccess(YjkBaseListResponse<FirstDpt> response, boolean isCache) {
                        super.onSuccess(response, isCache);
                        firstDpts = response.getResponse();
                        // Both adapters are created here, so the second-level list has no adapter
                        // until this reply succeeds.
                        firstDptAdapter = new FirstDptAdapter(context);
                        firstDptList.setAdapter(firstDptAdapter);
                        firstDptAdapter.appentToList(firstDpts);


                        secondDptAdapter = new SecondDptAdapter(context);
                        secondDptList.setAdapter(secondDptAdapter);

                        // Preloads the first category's departments so the right pane is filled at
                        // once. An empty list leaves it blank but still shows the content view.
                        if (firstDpts.size() > 0) {
                            loadSecondDpts(firstDpts.get(0).getId());
                        }
                        showContentView();
                    }
                });
    }

    /**
     * The sort letter is the uppercased first character of the name's pinyin. Anything outside
     * A–Z, such as a leading digit, becomes "#", so this method never produces "@".
     */
    private List<SortModelBean> buildSortModels(List<Department> list) {
        List<SortModelBean> result = new ArrayList<>();
        for (Department department : list) {
            SortModelBean sortModel = new SortModelBean();
            sortModel.setDpt(department);
            sortModel.setName(department.getDepartmentName());
            String pinyin = PinyinUtils.getInstance().toPinyin(department.getDepartmentName());
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            result.add(sortModel);
        }
        return result;
    }

    /**
     * The layout flag is decided here once and carried in the extras, so initListViews does not
     * recompute it.
     */
    public static void start(@NonNull Activity activity, @NonNull Hospital hospital) {
        boolean isNewLayout = HospitalBusiness.isSecondDpt(hospital);

        Bundle extras = new Bundle();
        extras.putSerializable("DATA_HOSPITAL", hospital);
        extras.putBoolean("DATA_CMD", isNewLayout);
        ActivityNavigator.startWithExtras(activity, SelectDptActivity.class, extras);
    }

    @Override
    protected boolean hasSideBar() {
        // Only the old flat layout uses the letter side bar.
        return !isNewLayout;
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.tip_room);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_dpt;
    }

    @Override
    public void setupViews() {
        // A missing hospital extra ends the screen, since every loader and the notice banner read
        // it.
        if (hospital != null) {
            initListViews();
        } else {
            finish();
        }
    }

    /**
     * Does nothing until the old-layout list has loaded. An empty keyword shows the whole sorted
     * list. Otherwise an entry is kept when its name contains the keyword or its pinyin starts
     * with it. The matches are re-sorted before reaching the adapter.
     */
    private void filterDepartments(@NonNull String keyword) {
        if (sortedDepartments != null) {
            List<SortModelBean> filteredList = new ArrayList<>();
            if (TextUtils.isEmpty(keyword)) {
                filteredList = sortedDepartments;
            } else {
                filteredList.clear();
                for (SortModelBean sortModel : sortedDepartments) {
                    String name = sortModel.getName();
                    // 名字包含关键字或者拼音以关键字开头都应该显示
                    if (name.contains(keyword) || PinyinUtils.getInstance().toPinyin(name).startsWith(keyword)
                            ) {
                        filteredList.add(sortModel);
                    }
                }
            }
            // 根据a-z进行排序
            Collections.sort(filteredList, letterComparator);
            sortAdapter.changeList(filteredList);
        }
    }

    /**
     * The selection is recorded before any lookup, so the reply check in the callback compares
     * against the newest tap.
     */
    private void loadSecondDpts(final String firstDptId) {
        selectedFirstDptId = firstDptId;
        // A cached list, including an empty one, is shown without a request. Only a missing entry
        // triggers a fetch.
        List<SecondDpt> cache = secondDptCache.get(firstDptId);
        if (cache == null) {
            new HttpRequest.RequestBuilder()
                    .setContext(context)
                    .setUrl(RegisterURL.QUERY_SECOND_DPT)
                    .addParam("hospitalId", hospital.getHospitalId())
                    .addParam("categoryId", firstDptId)
                    .build()
                    .execute(new ResponseCallback<YjkBaseListResponse<SecondDpt>>(context, true, true) {
                        @Override
                        public void onSuccess(YjkBaseListResponse<SecondDpt> response, boolean isCache) {
                            super.onSuccess(response, isCache);
                            // Replies are cached even if the user has moved on. For example, if A
                            // is tapped and then B, a late reply for A is stored but not shown
                            // because the selection is now B.
                            secondDptCache.put(firstDptId, response.getResponse());
                            if (TextUtils.equals(firstDptId, selectedFirstDptId)) {
                                secondDptAdapter.changeList(response.getResponse());
                            }
                        }
                    });
        } else {
            // A cache hit updates the right pane immediately. This path has no failure or empty
            // handling of its own, so on those replies the pane keeps its previous list.
            secondDptAdapter.changeList(cache);
        }
    }

    /**
     * Inflates only the stub for the chosen layout. The views inside it can be found only after
     * inflate.
     */
    private void initListViews() {
        if (isNewLayout) {
            ((ViewStub) findView(R.id.view_stub_new)).inflate();
            firstDptList = (ListView) findView(R.id.lv_first_dpt);
            secondDptList = (ListView) findView(R.id.lv_second_dpt);
        } else {
            ((ViewStub) findView(R.id.view_stub_old)).inflate();
            final ListView listView = (ListView) findView(R.id.lv_dpt);
            bindListView(listView);

            sortAdapter = new SelectDptAdapter(context);
            sortAdapter.setHospital(hospital);
            listView.setAdapter(sortAdapter);

            sideBar = (SideBar) findView(R.id.sidrbar);
            TextView dialog = (TextView) findView(R.id.tv_letter_dialog);
            sideBar.setTextView(dialog);
            sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
                @Override
                public void onTouchingLetterChanged(String s) {
                    //该字母首次出现的位置
                    int position = sortAdapter.getPositionForSection(s.charAt(0));
                    //select item
                    if (position != -1) {
                        listView.setSelection(position);
                    }
                }
            });
            // The search box exists only in the old layout, and its listeners need sortAdapter and
            // sideBar set above.
            bindSearchView();
        }
        //通知
        TextView hasNotice = (TextView) findView(R.id.tv_has_notice);
        // The notice banner is hidden when the hospital has no notice. Otherwise it shows the
        // formatted notice and opens the full text when tapped.
        if (TextUtils.isEmpty(hospital.getHospNotice())) {

            hasNotice.setVisibility(View.GONE);
        } else {
            hasNotice.setText(String.format(getString(R.string.register_hospital_tips), hospital.getHospNotice()));
            hasNotice.setOnClickListener(this);
        }
    }

    /**
     * Must run after initListViews has set up the new-layout lists, since it dereferences them. It
     * also creates the cache before the first fetch needs it.
     */
    private void bindListeners() {
        secondDptCache = new HashMap<>();
        firstDptList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row is marked as selected in the adapter before its departments load.
                firstDptAdapter.setItemClick(position);
                loadSecondDpts(firstDptAdapter.getItem(position).getId());
            }
        });
        secondDptList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final SecondDpt secondDpt = secondDptAdapter.getItem(position);
                // A department with a non-empty notice needs confirmation before the doctor list
                // opens. Cancelling does nothing.
                if (secondDpt.getNotice() != null && secondDpt.getNotice().length() > 0) {
                    ConfirmDialog2.create(secondDpt.getNotice(), context.getString(R.string.cancel), context.getString(R.string.sure), context, new ConfirmDialog2.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            SelectDoctorActivity.start(context, hospital, secondDpt);
                        }

                        @Override
                        public void onCancel() {
                        }
                    }).show();
                } else {
                    SelectDoctorActivity.start(context, hospital, secondDpt);
                }
            }
        });
        // Fetching starts only after both click listeners and the cache exist.
        loadFirstDpts();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_has_notice:
                new NoticeDialog(context, R.style.dialog, hospital.getHospNotice()).show();
                break;
        }
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        Bundle extras = getIntent().getExtras();
        // getExtras is dereferenced directly, so this screen expects to be opened through start.
        hospital = (Hospital) extras.getSerializable("DATA_HOSPITAL");
        isNewLayout = extras.getBoolean("DATA_CMD");
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

    @Override
    protected void loadData() {
        if (hospital != null) {
            // The branch is chosen by calling isSecondDpt again rather than by reading
            // isNewLayout. Nothing loads when the hospital is missing.
            if (HospitalBusiness.isSecondDpt(hospital)) {
                bindListeners();
            } else {
                loadDepartments();
            }
        }
    }

}
