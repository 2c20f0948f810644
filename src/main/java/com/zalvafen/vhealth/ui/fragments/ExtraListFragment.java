/*
 * Shows a list of optional check items and forwards the chosen ones to OrderDetailActivity.
 * Arguments are read in shouldLoadData, once the list view and adapter exist, and fill the
 * adapter. Selection state lives in the adapter's SparseBooleanArray, keyed by position. The skip
 * button can open the order page with no extras and can close the screen. The confirm button
 * collects the selected items and requires at least one. The hosting activity is registered with
 * AppManager when views are bound and passed to finishCheckActivity in onDestroy.
 */
package com.zalvafen.vhealth.ui.fragments;

import com.zalvafen.vhealth.util2.ViewUtils;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.bodycheck.CheckProduct;
import com.zalvafen.vhealth.domain.bodycheck.ResvOrder;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.utils.PagingProcess;
import com.zalvafen.vhealth.ui.activities.bodycheck.OrderDetailActivity;
import com.zalvafen.vhealth.ui.adapter.ExtraListAdapter;
import com.zalvafen.vhealth.ui.widget.recyclerview.WrapRecyclerView;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.utils.MethodUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExtraListFragment extends BaseFragment {

    private ArrayList<CheckProduct> mExtraList = new ArrayList<CheckProduct>();

    private WrapRecyclerView mRecyclerView;

    private CheckProduct checkProduct;

    private String childHosId;

    private String groupsBatchId;

    private ResvOrder resvOrder;

    private Button mSkipBtn;

    private ExtraListAdapter mAdapter;

    /**
     * Any non-empty value from EXTRA_LIST_PAGE_FINISH makes the skip button finish the screen; the
     * text itself is never read.
     */
    private String finish;

    private LinearLayoutManager manager;

    private PagingProcess<YjkBaseListResponse<CheckProduct>, CheckProduct> pagingProcess;

    /**
     * Starts true and is overwritten by the EXTRA_LIST_SHOW_ADD_EXTRA_BTN argument, which also
     * defaults to true.
     */
    private boolean showSkipBtn = true;


    public static ExtraListFragment newInstance() {
        ExtraListFragment fragment = new ExtraListFragment();
        return fragment;
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.activity_extra_choose;
    }

    @Override
    public void bindViews(View view) {

        setBaseTitle("体检加项");
        mSkipBtn = (Button)findViewAttachOnclick(R.id.btn_extra_next);

        findViewAttachOnclick(R.id.btn_extra_confim);

        mRecyclerView = (WrapRecyclerView) findView(R.id.extralist_Rv);
        manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(null);
        // setHasFixedSize tells the RecyclerView that adapter content changes don't alter its own
        // size.
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new ExtraListAdapter(mContext);
        mRecyclerView.setAdapter(mAdapter);
        AppManager.getInstance().addCheckActivity(getActivity());

    }

    /** Runs after bindViews, as BaseFragment asks whether to load (the hook's name here is shouldLoadData). */
    @Override
    protected boolean shouldLoadData() {

        // mExtraList is replaced by the argument list and handed to the adapter, so adapter
        // positions and list indexes match in the confirm loop.
        mExtraList = (ArrayList<CheckProduct>)getArguments().getSerializable("extraList");
        checkProduct = (CheckProduct)getArguments().getSerializable("checkProduct");
        childHosId = getArguments().getString("childHosId");
        resvOrder = (ResvOrder) getArguments().getSerializable("resvOrder");
        groupsBatchId = getArguments().getString("GROUP_BATCH_ID");
        finish = getArguments().getString("EXTRA_LIST_PAGE_FINISH");
        showSkipBtn = getArguments().getBoolean("EXTRA_LIST_SHOW_ADD_EXTRA_BTN", true);

        showSkipBtn();

        mAdapter.setData(mExtraList);
        mRecyclerView.getAdapter().notifyDataSetChanged();

        return super.shouldLoadData();
    }

    private void showSkipBtn() {
        if (showSkipBtn) {

            ViewUtils.show(mSkipBtn);

        } else {

            ViewUtils.hide(mSkipBtn);
        }

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v == null){
            return;
        }

        switch (v.getId()){

            case R.id.btn_extra_next:

                // With no existing order, the order page opens with an empty extra list.
                // Separately, a non-empty finish argument closes the screen, so both can happen on
                // one tap.
                if (resvOrder == null) {
                   openPayPage();
                }
                if ( !TextUtils.isEmpty(finish)) {
                    mContext.finish();
                }

                break;

            case R.id.btn_extra_confim:

                // Positions with no entry in the SparseBooleanArray read as false. For example,
                // entries {0: true, 2: true} over three items pick items 0 and 2, in list order.
                SparseBooleanArray isSelected = mAdapter.getSelectedStates();
                List<CheckProduct> choseExtraList = new ArrayList<>();
                for (int i = 0; i < (mExtraList.size()); i++) {
                    if (isSelected.get(i)) {

                        choseExtraList.add(mExtraList.get(i));
                    }
                }

                // If nothing is selected, the user is asked to pick one and no page opens.
                if (choseExtraList == null || choseExtraList.size() == 0) {

                    MethodUtil.toast(mContext,"请选择其中一项!");
                    return;
                }
                openPayPage(choseExtraList);
                break;

        }
    }



    private void openPayPage(){
        // The empty list makes the overload below leave out the extraList extra entirely.
        openPayPage(new ArrayList<CheckProduct>());
    }

    private void openPayPage(List<CheckProduct> extraList){

        // Optional extras are added only when present, so OrderDetailActivity sees a missing key
        // rather than an empty value. childHosId travels under the key hospitalId.
        Intent intent = new Intent(mContext, OrderDetailActivity.class);
        intent.putExtra("checkProduct", checkProduct);
        if (extraList != null && extraList.size() != 0) {
            intent.putExtra("extraList", (Serializable) extraList);
        }

        if (!TextUtils.isEmpty(childHosId)) {
            intent.putExtra("hospitalId", childHosId);
        }

        if (resvOrder != null) {
            intent.putExtra("resvOrder", resvOrder);
        }

        if (!TextUtils.isEmpty(groupsBatchId)) {
            intent.putExtra("GROUP_BATCH_ID", groupsBatchId);
        }

        startActivity(intent);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the addCheckActivity call in bindViews.
        AppManager.getInstance().finishCheckActivity(getActivity());
    }

    @Override
    protected boolean addHeadBar() {
        return true;
    }
}
