/*
 * Lets the user pick a department of the hospital passed in the intent, using one of two layouts
 * chosen by HospitalBusiness.isSecondDpt. In the two-level layout, a category list is fetched
 * first. Each category's departments are then fetched on demand and kept in secondDptMap. Tapping
 * a department opens SelectDoctorActivity, after a confirm dialog when the department has a
 * notice. In the flat layout, departments are fetched once, given a sort letter from their pinyin,
 * ordered by the comparator, and shown with a letter side bar and a search box. The search box
 * filters by name substring or pinyin prefix. A hospital notice, when present, is shown and opens
 * a dialog when tapped.
 */
package com.zalvafen.vhealth.ui.activities;

import android.app.Activity;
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

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.network.okhttp.OkHttpEngine;
import com.zalvafen.vhealth.business.register.HospitalBusiness;
import com.zalvafen.vhealth.domain.Department;
import com.zalvafen.vhealth.domain.Hospital;
import com.zalvafen.vhealth.domain.SortModelBean;
import com.zalvafen.vhealth.domain.register.FirstDpt;
import com.zalvafen.vhealth.domain.register.SecondDpt;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.ui.adapter.register.FirstDptAdapter;
import com.zalvafen.vhealth.ui.adapter.register.SecondDptAdapter;
import com.zalvafen.vhealth.ui.adapter.register.SelectDptAdapter;
import com.zalvafen.vhealth.ui.helper.ActivitySwitcher;
import com.zalvafen.vhealth.ui.widget.DepartmentDialog;
import com.zalvafen.vhealth.ui.widget.SideBar;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.util.PinyinUtils;
import com.zalvafen.vhealth.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:选择科室
 */
public class SelectDptActivity extends SuperActivity implements View.OnClickListener {

    /**
     * Used only in the flat layout. It stays null in the two-level layout.
     */
    private SelectDptAdapter selectDptAdapter;
    /**
     * The full sorted department list. search filters from it and falls back to it for an empty
     * keyword. It stays null until getDpt succeeds.
     */
    private List<SortModelBean> sortModelBeens;

    /**
     * These list views and adapters exist only in the two-level layout.
     */
    private ListView lvFirstDpt;
    private ListView lvSecondDpt;

    private List<FirstDpt> firstDptList;
    private FirstDptAdapter firstDptAdapter;
    private SecondDptAdapter secondDptAdapter;
    /**
     * Cache of department lists keyed by category id. A category whose stored list is present is
     * shown without a new request. A missing or null entry triggers a fetch.
     */
    private Map<String, List<SecondDpt>> secondDptMap;

    private Hospital hospital;

    /**
     * The most recently chosen category. A response that arrives for an older category is cached
     * but not displayed.
     */
    private String selectedCategoryId;

    /**
     * Orders by sort letter: "@" first, "#" last, everything else alphabetically. For example, "@"
     * before "A" gives -1, "#" against "Z" gives 1, and "B" against "A" uses compareTo and is
     * positive.
     */
    private Comparator comparator = new Comparator<SortModelBean>() {
        @Override
        public int compare(SortModelBean lhs, SortModelBean rhs) {
            // Equal letters compare as 0. Collections.sort is stable, so departments with the same
            // letter keep their incoming order.
            if (lhs.getSortLetters().equals(rhs.getSortLetters())) {
                return 0;
            } else if (lhs.getSortLetters().equals("@") || rhs.getSortLetters().equals("#")) {
                return -1;
            } else if (lhs.getSortLetters().equals("#") || rhs.getSortLetters().equals("@")) {
                return 1;
            } else {
                return lhs.getSortLetters().compareTo(rhs.getSortLetters());
            }
        }
    };

    public static void startActivity(@NonNull Activity Activity, @NonNull Hospital hostpital) {
        ActivitySwitcher.startActivityWithData(Activity, SelectDptActivity.class, hostpital);
    }

    @Override
    public String setTitle() {
        return getString(R.string.tip_room);
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.activity_select_dpt;
    }

    @Override
    public void initBody() {
        hospital = (Hospital) getIntent().getSerializableExtra("data");
        // Without a hospital there is nothing to query, so the activity closes before touching any
        // views.
        if (hospital == null) {
            finish();
            return;
        }
        // Only one ViewStub is inflated. The fields of the other layout stay null, and the code
        // below each branch must only touch its own layout's fields.
        if (HospitalBusiness.isSecondDpt(hospital)) {
            ((ViewStub) findViewById(R.id.view_stub_new)).inflate();
            lvFirstDpt = (ListView) findViewById(R.id.lv_first_dpt);
            lvSecondDpt = (ListView) findViewById(R.id.lv_second_dpt);
            showCategoryView();
        } else {
            ((ViewStub) findViewById(R.id.view_stub_old)).inflate();
            final ListView lvDpt = (ListView) findViewById(R.id.lv_dpt);
            selectDptAdapter = new SelectDptAdapter(mContext);
            selectDptAdapter.setHospital(hospital);
            lvDpt.setAdapter(selectDptAdapter);
            SideBar sideBar = (SideBar) findViewById(R.id.sidrbar);
            TextView dialog = (TextView) findViewById(R.id.tv_letter_dialog);   //用来显示字母dialog
            sideBar.setTextView(dialog);
            //设置右侧触摸监听
            sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
                @Override
                public void onTouchingLetterChanged(String s) {
                    //该字母首次出现的位置
                    int position = selectDptAdapter.getPositionForSection(s.charAt(0));
                    // A result of -1 is ignored, so the list does not move for a letter that has
                    // no entry.
                    if (position != -1) {
                        lvDpt.setSelection(position);
                    }
                }
            });
            // The search listeners can fire before the departments arrive. search returns early
            // while sortModelBeens is null.
            getDpt();
            setSearchView();
        }
        TextView tvHasNotice = (TextView) findViewById(R.id.tv_has_notice);
        // The notice view is only made clickable when there is notice text to show.
        if (TextUtils.isEmpty(hospital.getHospNotice())) {
            tvHasNotice.setVisibility(View.GONE);
        } else {
            tvHasNotice.setText(hospital.getHospNotice());
            tvHasNotice.setOnClickListener(this);
        }
    }

    private void showCategoryView() {
        secondDptMap = new HashMap<>();
        lvFirstDpt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlights the tapped category, then shows its departments from the cache or
                // from the network.
                firstDptAdapter.setItemClick(position);
                FirstDpt firstDpt = firstDptAdapter.getItem(position);
                getSecondDpt(firstDpt.getId());
            }
        });
        lvSecondDpt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                final SecondDpt secondDpt = secondDptAdapter.getItem(i);
                // A non-empty notice must be confirmed before the doctor list opens. Cancelling
                // the dialog does nothing.
                if (secondDpt.getNotice() != null && secondDpt.getNotice().length() > 0) {
                    UIFactory.createAlertDialog(secondDpt.getNotice(), mContext.getString(R.string.cancel),
                            mContext.getString(R.string.sure), mContext, new UIFactory.DialogCallback() {
                        @Override
                        public void onConfirmClick() {
                            SelectDoctorActivity.startActivityBySecondDpt(mContext, hospital, secondDpt);
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    }).show();
                } else {
                    SelectDoctorActivity.startActivityBySecondDpt(mContext, hospital, secondDpt);
                }
            }
        });
        // The listeners are set first. The lists stay empty until this request succeeds and
        // creates the adapters.
        getFirstDpt();
    }

    private void setSearchView() {
        final View commonSearchCancel = findViewById(R.id.common_search_cancel);
        final EditText commonSearchET = (EditText) findViewById(R.id.common_search_et);
        commonSearchET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    commonSearchCancel.setVisibility(View.VISIBLE);
                } else {
                    commonSearchCancel.setVisibility(View.GONE);
                    // Losing focus restores the full sorted list, whatever text remains in the
                    // box.
                    selectDptAdapter.changeList(sortModelBeens);
                }
            }
        });
        commonSearchET.setHint(R.string.tip_room);
        commonSearchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonSearchCancel.setVisibility(View.GONE);
                // clearFocus fires the focus listener, which restores the full list. The empty
                // text then fires afterTextChanged, which calls search("") and shows the full list
                // too.
                commonSearchET.clearFocus();
                commonSearchET.setText("");
            }
        });
        commonSearchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Reacts to the IME search action or to an Enter key. keyEvent can be null for IME
                // actions, hence the null check.
                if (i == EditorInfo.IME_ACTION_SEARCH ||
                        keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (TextUtils.isEmpty(commonSearchET.getText().toString().trim())) {
                        ToastUtils.showShortToast(R.string.common_search_hint);
                    } else {
                        search(commonSearchET.getText().toString().trim());
                        // Returns true only when a search ran. For blank input, a toast is shown
                        // and false is returned.
                        return true;
                    }
                }
                return false;
            }
        });
        commonSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters again on every edit, so results follow the typing without a search
                // action.
                search(commonSearchET.getText().toString().trim());
            }
        });
    }

    private void search(@NonNull String keyWord) {
        if (sortModelBeens == null) {
            return;
        }
        List<SortModelBean> filterDateList = new ArrayList<SortModelBean>();
        if (TextUtils.isEmpty(keyWord)) {
            // An empty keyword reuses the full list itself rather than a copy, so the sort below
            // acts on sortModelBeens in place.
            filterDateList = sortModelBeens;
        } else {
            filterDateList.clear();
            for (SortModelBean sortModel : sortModelBeens) {
                String name = sortModel.getName();
                // A department matches when its name contains the keyword, or when its pinyin, as
                // returned by PinyinUtils, starts with the keyword.
                if (name.contains(keyWord) || PinyinUtils.getInstance().toPinyin(name).startsWith(keyWord)) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // The filtered items come from the already sorted full list, so this sort keeps their
        // order. It only matters if the two ever differ.
        Collections.sort(filterDateList, comparator);
        selectDptAdapter.changeList(filterDateList);
    }

    private void getDpt() {
        new OkHttpEngine.Builder()
                .url("https://api.clinic.example:8020/health//hospital/queryDepartmentList.do")
                .addParams("hospitalId", String.valueOf(hospital.getHospitalId()))
                .tag(mContext)
                .build()
                .execute(new CacheableCallback<YjkBaseListResponse<Department>>(mContext, true, true) {
                    @Override
                    public void onSuccess(YjkBaseListResponse<Department> result, boolean cache) {
                        super.onSuccess(result, cache);
                        // The raw departments are turned into sortable beans, ordered and handed
                        // to the adapter. The search box filters from this list afterwards.
                        sortModelBeens = filledData(result.getResponse());
                        Collections.sort(sortModelBeens, comparator);
                        selectDptAdapter.changeList(sortModelBeens);
                    }
                });
    }

    private void getFirstDpt() {
        new OkHttpEngine.Builder()
                .tag(mContext)
                .url("https://api.clinic.example:8020/health//hospital/queryDeptCategoryList.do")
                .addParams("hospitalId", hospital.getHospitalId())
                .build()
                .execute(new CacheableCallback<YjkBaseListResponse<FirstDpt>>(mContext, true, true) {
                    @Override
                    public void onSuccess(YjkBaseListResponse<FirstDpt> result, boolean cache) {
                        super.onSuccess(result, cache);
                        firstDptList = result.getResponse();
                        // The adapters are created only on success. Before then, both lists have
                        // no adapter and show nothing.
                        firstDptAdapter = new FirstDptAdapter(mContext);
                        lvFirstDpt.setAdapter(firstDptAdapter);
                        firstDptAdapter.appentToListFirst(firstDptList);
                        secondDptAdapter = new SecondDptAdapter(mContext);
                        lvSecondDpt.setAdapter(secondDptAdapter);
                        // Selects the first category's departments automatically. An empty
                        // category list leaves the second list empty.
                        if (firstDptList.size() > 0) {
                            getSecondDpt(firstDptList.get(0).getId());
                        }
                    }
                });
    }

    private void getSecondDpt(final String categoryId) {
        // The selection is set before the lookup so the response check below can tell whether this
        // category is still the chosen one. If the user taps A, then B before A's response
        // arrives, A's list is cached but B stays on screen.
        selectedCategoryId = categoryId;
        List<SecondDpt> secondDptList = secondDptMap.get(categoryId);
        if (secondDptList == null) {
            new OkHttpEngine.Builder()
                    .tag(mContext)
                    .url("https://api.clinic.example:8020/health//hospital/queryDeptRelationList.do")
                    .addParams("hospitalId", hospital.getHospitalId())
                    .addParams("categoryId", categoryId)
                    .build()
                    .execute(new CacheableCallback<YjkBaseListResponse<SecondDpt>>(mContext, true, true) {
                        @Override
                        public void onSuccess(YjkBaseListResponse<SecondDpt> result, boolean cache) {
                            super.onSuccess(result, cache);
                            secondDptMap.put(categoryId, result.getResponse());
                            if (TextUtils.equals(categoryId, selectedCategoryId)) {
                                secondDptAdapter.changeList(result.getResponse());
                            }
                        }
                    });
        } else {
            // A cached list is shown at once with no request.
            secondDptAdapter.changeList(secondDptList);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the notice view registers this activity as a click listener.
        switch (v.getId()) {
            case R.id.tv_has_notice:
                DepartmentDialog dialog = new DepartmentDialog(mContext, R.style.dialog, hospital.getHospNotice());
                dialog.show();
                break;
        }
    }

    /**
     * 将科室列表转换为带排序字母的列表
     *
     * @param departments 科室
     * @return 排序用的数据列表
     */
    private List<SortModelBean> filledData(List<Department> departments) {
        List<SortModelBean> mSortList = new ArrayList<SortModelBean>();
        for (Department dpt : departments) {
            SortModelBean sortModel = new SortModelBean();
            sortModel.setDpt(dpt);
            sortModel.setName(dpt.getDepartmentName());
            //汉字转换成拼音
            String sortString = PinyinUtils.getInstance().toPinyin(dpt.getDepartmentName()).substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }
}
