/*
 * Older-style member plan page on the same layout as VipMyServiceFragment, showing the current
 * account, plan name, price type, assistant-quota line, instruction text and benefit list.
 * loadData writes the account line at once, then queries a list of plan details and binds only the
 * first element through bindMealDetail. A null or empty list shows the empty state. bindMealDetail
 * also stores memberPhone, which the dial dialog reads; only the dial and online-ask actions are
 * offered.
 */
package com.zalvafen.vhealth.ui.fragments.user.vip;

import com.zalvafen.vhealth.util3.ScreenUtil;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.member.MemberService;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.session.UserManager;
import com.zalvafen.vhealth.domain.user.vip.VipMealDetailBean;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.activities.TabAskDoctorFragment;
import com.zalvafen.vhealth.ui.adapter.user.vip.MealServiceAdapter;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;
import com.zalvafen.vhealth.ui.widget.ConfirmDialog2;
import com.zalvafen.vhealth.util.ToastUtils;

import java.util.List;

/**
 * 会员信息界面(兼容)
 */
public class VipMyServiceSupportFragment extends BaseFragment {

    /**
     * Set by bindMealDetail; showDialDialog replaces a null or empty value with a fixed fallback
     * number.
     */
    private String memberPhone;

    private TextView accountText;
    private TextView mealNameText;
    private TextView priceTypeText;
    private TextView mealDescText;
    private TextView instructionText;
    private MealServiceAdapter serviceAdapter;

    public static VipMyServiceSupportFragment newInstance() {
        return new VipMyServiceSupportFragment();
    }

    /**
     * Fills the header and benefit list from one detail. It is called only from the list query's
     * success path, with the first element.
     */
    private void bindMealDetail(VipMealDetailBean dataBean) {
        //显示权益内容
        serviceAdapter.setData(dataBean.getProductContentDetails());
        priceTypeText.setFocusable(true);
        priceTypeText.setFocusableInTouchMode(true);
        priceTypeText.requestFocus();
        mealNameText.setText(dataBean.getProductSpecName());
        priceTypeText.setText(dataBean.getPriceType());
        int quota = 0;
        try {
            // Integer.valueOf throws NumberFormatException for null, empty or non-numeric text, so
            // those values are logged and treated as 0. For example, "3" shows the times string
            // with 3, while "" hides the line.
            quota = Integer.valueOf(dataBean.getQuota());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (quota == 0) {
            mealDescText.setVisibility(View.GONE);
        } else {
            String quotaDesc = String.format(getString(R.string.user_free_to_use_doc_assistant_times), quota);
            mealDescText.setText(quotaDesc);
        }
        List<String> instructionList = dataBean.getInstruction();
        String instructions = "";
        // Each instruction is followed by a newline, so two entries a and b give "a", newline,
        // "b", newline, ending in a newline.
        for (String ins : instructionList) {
            instructions += (ins + "\n");
        }
        instructionText.setText(instructions);
        memberPhone = dataBean.getMemberPhoneLine();
    }

    private void showDialDialog() {
        // The fallback is written back into the field, so the dialog text and the tel: URI use the
        // same number.
        memberPhone = !TextUtils.isEmpty(memberPhone) ? memberPhone : "4000000000";
        ConfirmDialog2.create(String.format(getString(R.string.user_confirm_dial), memberPhone)
                , getString(R.string.cancel)
                , getString(R.string.sure)
                , mContext
                , new ConfirmDialog2.ConfirmListener2() {
                    @Override
                    public void onConfirm() {
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + memberPhone)));
                    }
                }).show();
    }

    @Override
    public void initView(View view) {
        setPageTitle(R.string.user_home_myservice);
        // Inflates the old header stub instead of the new one, shows the description block and
        // hides the extended title row used by the newer page.
        ViewStub headerStub = (ViewStub) findView(R.id.vs_old_header);
        LinearLayout titleLayout = (LinearLayout) findView(R.id.ll_extend);
        LinearLayout descLayout = (LinearLayout) findView(R.id.ll_desc);
        headerStub.inflate();
        descLayout.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.GONE);
        accountText = (TextView) findView(R.id.tv_phone);
        mealNameText = (TextView) findView(R.id.tv_meal);
        priceTypeText = (TextView) findView(R.id.tv_price_type);
        mealDescText = (TextView) findView(R.id.tv_meal_desc);
        instructionText = (TextView) findView(R.id.tv_desc);

        // 签约权益
        RecyclerView rvServices = (RecyclerView) findView(R.id.rv_services);
        rvServices.setLayoutManager(new LinearLayoutManager(mContext));
        rvServices.setNestedScrollingEnabled(false);
        rvServices.setAdapter(serviceAdapter = new MealServiceAdapter());

        // Adds a 10dp top padding, converted to pixels for the screen density, above the benefit
        // list in this layout variant.
        rvServices.setPadding(0, ScreenUtil.dp2px(mContext, 10.0F), 0, 0);

        findClickableView(R.id.tv_vip_line);
        findClickableView(R.id.tv_online_ask);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vip_my_service;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The account line is built from a resource prefix and the session account. It is set
        // before the request, so it does not depend on the request's result.
        String account = mContext.getString(R.string.user_current_account) + UserManager.getInstance().getAccount();
        accountText.setText(account);
        showLoading();
        MemberService.queryMealDetailList(mContext, new ResponseCallback<YjkBaseResponse<List<VipMealDetailBean>>>(mContext) {

            @Override
            public void onNetError(int code) {
                super.onNetError(code);
                showError(code);
            }

            @Override
            public void onFailed(YjkBaseResponse<List<VipMealDetailBean>> response) {
                super.onFailed(response);
                // A failed response shows the server's message as a toast before switching to the
                // empty state.
                ToastUtils.show(response.getMsg());
                showEmpty();
            }

            @Override
            public void onSuccess(YjkBaseResponse<List<VipMealDetailBean>> response, boolean showToast) {
                super.onSuccess(response, showToast);
                List<VipMealDetailBean> dataBean = response.getResponse();
                // Only index 0 is bound; any further entries are ignored.
                if (dataBean != null && dataBean.size() > 0) {
                    VipMealDetailBean mealDetail = dataBean.get(0);
                    bindMealDetail(mealDetail);
                    showContent();
                } else {
                    showEmpty();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the dial and online-ask views were registered in initView, so these are the only
        // cases.
        switch (v.getId()) {
            case R.id.tv_vip_line:
                showDialDialog();
                break;
            case R.id.tv_online_ask:
                ActivityNavigator.launch(mContext, TabAskDoctorFragment.class);
                break;
        }
    }
}
