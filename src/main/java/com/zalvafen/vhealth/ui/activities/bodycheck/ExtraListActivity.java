/*
 * Shows a list of add-on check products for the user to pick from. It has two launch modes.
 * startWithProduct is for a first booking and carries the main product, extras, hospital, batch
 * and place. startForResvOrder adds extras to an existing reservation order, hides the next button
 * and sets a finish flag. Both launchers nest their arguments in one Bundle, which loadArguments
 * reads only after initBody has created the button and adapter. Confirm gathers the checked rows
 * by position and opens OrderDetailActivity with them. Next opens OrderDetailActivity with no
 * extras, but only when there is no reservation order.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck;

import com.zalvafen.vhealth.util2.ViewUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.domain.bodycheck.CheckProduct;
import com.zalvafen.vhealth.domain.bodycheck.ResvOrder;
import com.zalvafen.vhealth.ui.adapter.ExtraListAdapter;
import com.zalvafen.vhealth.ui.widget.recyclerview.WrapRecyclerView;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 体检加项预约界面
 */

public class ExtraListActivity extends SuperActivity implements View.OnClickListener {
    /**
     * Replaced by the launch list in loadArguments; the confirm handler assumes adapter row
     * positions match indices in this list.
     */
    private ArrayList<CheckProduct> extraList = new ArrayList<>();
    /**
     * Only startWithProduct supplies the main product, so it stays null in the reservation-order
     * mode.
     */
    private CheckProduct checkProduct;
    /**
     * Set only by startForResvOrder; when non-null, the next button opens no detail page and
     * openOrderDetail forwards it.
     */
    private ResvOrder resvOrder;
    private String hospitalId;
    /**
     * The finish flag is non-empty only in the reservation-order mode and makes the next button
     * close this screen.
     */
    private String finishPageFlag, groupBatchId;
    private String place;

    private Button nextButton;
    private ExtraListAdapter adapter;
    private WrapRecyclerView recyclerView;
    /**
     * Defaults to true; only startForResvOrder turns it off.
     */
    private boolean showAddExtraBtn = true;

    /**
     * All arguments travel under the single "args" key, which is the only extra loadArguments
     * reads.
     */
    private static void launchWithBundle(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ExtraListActivity.class);
        intent.putExtra("args", bundle);
        context.startActivity(intent);
    }

    /**
     * 首次预约
     *
     * @param checkProduct 主产品
     * @param extraList    加项产品
     */
    public static void startWithProduct(Context context, CheckProduct checkProduct,
                                        List<CheckProduct> extraList, String hospitalId,
                                        String groupBatchId, String place) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("checkProduct", checkProduct);
        // loadArguments casts this back to ArrayList, so callers should pass an ArrayList rather
        // than another List type.
        bundle.putSerializable("extraList", (Serializable) extraList);

        // Hospital and batch ids are stored only when non-empty, so an empty id comes back as null
        // on reading.
        if (!TextUtils.isEmpty(hospitalId))
            bundle.putString("hospitalId", hospitalId);
        if (!TextUtils.isEmpty(groupBatchId))
            bundle.putString("GROUP_BATCH_ID", groupBatchId);
        // Place is stored even when null.
        bundle.putString("place", place);
        launchWithBundle(context, bundle);
    }

    /**
     * 添加加项
     */
    public static void startForResvOrder(Context context,
                                         List<CheckProduct> extraList, ResvOrder resvOrder
    ) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extraList", (Serializable) extraList);
        bundle.putSerializable("resvOrder", resvOrder);
        // The value matches its key; the reader only checks that it is non-empty.
        bundle.putSerializable("EXTRA_LIST_PAGE_FINISH", "EXTRA_LIST_PAGE_FINISH");
        // Hides the next button in this mode.
        bundle.putBoolean("EXTRA_LIST_SHOW_ADD_EXTRA_BTN", false);
        launchWithBundle(context, bundle);
    }

    /**
     * Forwards the chosen extras with the screen's stored context, and always sets activityStatus
     * to 0; a null or empty list leaves out the "extraList" extra entirely.
     */
    private void openOrderDetail(List<CheckProduct> extraList) {
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        intent.putExtra("activityStatus", 0);
        intent.putExtra("checkProduct", checkProduct);
        if (extraList != null && extraList.size() != 0) {
            intent.putExtra("extraList", (Serializable) extraList);
        }
        if (!TextUtils.isEmpty(hospitalId)) {
            intent.putExtra("hospitalId", hospitalId);
        }
        if (resvOrder != null) {
            intent.putExtra("resvOrder", resvOrder);
        }
        if (!TextUtils.isEmpty(groupBatchId))
            intent.putExtra("GROUP_BATCH_ID", groupBatchId);
        intent.putExtra("place", place);
        startActivity(intent);
    }

    /**
     * Must run after initBody has built nextButton and the adapter, because it updates both; it
     * expects the "args" bundle both launchers add.
     */
    private void loadArguments() {
        Intent intent = getIntent();
        Bundle args = intent.getBundleExtra("args");
        extraList = (ArrayList<CheckProduct>) args.getSerializable("extraList");
        checkProduct = (CheckProduct) args.getSerializable("checkProduct");
        hospitalId = args.getString("hospitalId");
        resvOrder = (ResvOrder) args.getSerializable("resvOrder");
        groupBatchId = args.getString("GROUP_BATCH_ID");
        finishPageFlag = args.getString("EXTRA_LIST_PAGE_FINISH");
        // Absent in the startWithProduct mode, so the default of true keeps the button visible.
        showAddExtraBtn = args.getBoolean("EXTRA_LIST_SHOW_ADD_EXTRA_BTN", true);
        place = args.getString("place");
        updateNextButton();
        adapter.setData(extraList);
        // The adapter fetched back from the RecyclerView is the same one set in initBody.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private void updateNextButton() {
        if (showAddExtraBtn) {
            ViewUtils.show(nextButton);
        } else {
            ViewUtils.hide(nextButton);
        }
    }

    @Override
    public String getTitleText() {
        return getString(R.string.bc_title_extra_list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_extra_choose;
    }

    @Override
    public void initBody() {
        // findClickableView registers this activity as the click listener for both buttons.
        nextButton = (Button) findClickableView(R.id.btn_extra_next, this);
        findClickableView(R.id.btn_extra_confirm, this);
        recyclerView = (WrapRecyclerView) findView(R.id.extralist_Rv);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        adapter = new ExtraListAdapter(activity);
        recyclerView.setAdapter(adapter);
        // Arguments load only after the adapter is attached, since loadArguments pushes the list
        // into it.
        loadArguments();

        // Registered with AppManager here and removed again in onDestroy.
        AppManager.getInstance().addActivity(this);

    }


    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.btn_extra_confirm:
                    //计算所选加项数
                    SparseBooleanArray selectedStates = adapter.getSelectedStates();
                    List<CheckProduct> choosedExtraList = new ArrayList<>();
                    for (int i = 0; i < extraList.size(); i++) {
                        if (selectedStates.get(i)) {
                            choosedExtraList.add(extraList.get(i));
                        }
                    }
                    // With nothing selected, a tip is shown and the screen stays open without
                    // navigating.
                    if (choosedExtraList.size() == 0) {
                        ToastUtils.showTip(getString(R.string.bc_tips_choose_one));
                        break;
                    }
                    openOrderDetail(choosedExtraList);
                    break;
                case R.id.btn_extra_next:
                    // In the first-booking mode this opens the detail page with no extras and
                    // stays. In the reservation-order mode it opens nothing but finishes because
                    // the flag is set.
                    if (resvOrder == null)
                        openOrderDetail(new ArrayList<CheckProduct>());
                    if (!TextUtils.isEmpty(finishPageFlag))
                        activity.finish();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from AppManager's tracking after the base teardown.
        AppManager.getInstance().finishActivity(this);
    }

}
