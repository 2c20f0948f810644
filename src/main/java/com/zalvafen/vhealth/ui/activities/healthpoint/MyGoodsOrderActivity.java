/*
 * Lists the user's exchange orders in a pull-to-refresh RecyclerView, with an edit mode for
 * choosing orders to delete. Paging goes through pagingProcess: the scroll listener asks for the
 * next page when scrolling stops on the last row outside edit mode, and orderCallback passes each
 * page's total, page number and items to resultHandler before redrawing. Selection lives in each
 * MyGoodsOrderInfo's chosen flag and is mirrored by selectedCount, which adapterListener,
 * selectAll and onRefresh keep in step; updateDeleteUi turns that count into the delete counter
 * and the select-all or select-none label. The right title button toggles edit mode, and the
 * delete counter opens a confirmation whose confirm builds a comma-separated list of the chosen
 * order numbers.
 */
package com.zalvafen.vhealth.ui.activities.healthpoint;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.ui.widget.recyclerview.GridSpacingDecoration;
import com.zalvafen.vhealth.util.LoadingDialogUtil;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.domain.healthpoint.MyGoodsOrderInfo;
import com.zalvafen.vhealth.domain.healthpoint.ReloadInterface;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.utils.PagingProcess;
import com.zalvafen.vhealth.ui.adapter.healthpoint.MyGoodsOrderAdapter;
import com.zalvafen.vhealth.ui.widget.ConfirmDialog2;
import com.zalvafen.vhealth.ui.widget.recyclerview.AutoRefreshLayout;
import com.zalvafen.vhealth.ui.widget.recyclerview.WrapRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 积分系统的兑换订单页面
 */
public class MyGoodsOrderActivity extends SuperActivity implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener{
    private AutoRefreshLayout refreshLayout;
    private MyGoodsOrderAdapter orderAdapter;
    private WrapRecyclerView orderRecyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Backing list for the adapter; selectedCount and the select label are compared against its
     * size.
     */
    private ArrayList<MyGoodsOrderInfo> orderList = new ArrayList<>();
    /**
     * Paging helper: the scroll listener calls nextPageRequest, and orderCallback hands each page
     * to resultHandler.
     */
    private PagingProcess<YjkBaseListResponse<MyGoodsOrderInfo>,MyGoodsOrderInfo> pagingProcess;
    private View deleteBottomView;
    private TextView deleteOptionText,deleteCountText;
    /**
     * Number of chosen orders, kept between 0 and orderList.size() by adapterListener.
     */
    private int selectedCount=0;
    /**
     * True while the delete bar is shown; it blocks next-page loads from scrolling, and
     * pull-to-refresh is disabled for the same period.
     */
    private boolean editMode = false;
    private MyGoodsOrderAdapter.CountListener adapterListener = new MyGoodsOrderAdapter.CountListener() {
        @Override
        public void countListener(boolean isSelected) {
            // Counts up only while below the list size and down only while above zero, so stray
            // events cannot push the count out of range. With 3 orders all chosen, a fourth select
            // event leaves it at 3.
            if(isSelected&&selectedCount<orderList.size()){
                selectedCount++;
            }
            else if(!isSelected&& selectedCount >0){
                selectedCount--;
            }
            updateDeleteUi();
        }
    };
    //删除确认提示框
    private void showDeleteConfirm(){
        // Only the confirm button acts; the cancel handler is empty.
        ConfirmDialog2.create("是否确定删除已选订单？","取消","确定",MyGoodsOrderActivity.this,new ConfirmDialog2.ConfirmListener(){
            @Override
            public void onConfirm() {
                deleteSelectedOrders();
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }
    //根据用户选择的情况构建要删除的订单号列表
    private void deleteSelectedOrders(){
        // Appends each chosen order number followed by a comma, then removes the last character.
        // For chosen orders A1 and B2 this builds A1,B2, and ends as A1,B2. It is reached only
        // from the confirm dialog, which onClick opens only when selectedCount is non-zero.
        StringBuilder deleteOrderNos = new StringBuilder();
        for(int i=0;i<orderList.size();i++){
            MyGoodsOrderInfo temp = orderList.get(i);
            if(temp.isChosed()){
                deleteOrderNos.append(temp.getOrderNo());
                deleteOrderNos.append(",");
            }
        }
        deleteOrderNos.deleteCharAt(deleteOrderNos.length()-1);
    }
    //全选与全不选的实现
    private void selectAll(boolean isSelected){
        for(int i=0;i<orderList.size();i++){
            MyGoodsOrderInfo temp = orderList.get(i);
            temp.setChosed(isSelected);
        }
        // Sets the count directly instead of going through adapterListener, so it matches the
        // flags just written.
        if(isSelected)
            selectedCount = orderList.size();
        else
            selectedCount = 0;
        // The same list is passed again and redrawn so every checkbox shows the new flag.
        orderAdapter.setMyGoodsOrderInfoList(orderList);
        orderAdapter.notifyDataSetChanged();
        updateDeleteUi();
    }
    //非编辑模式下滑动到底部时加载下一页
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        private int lastVisiblePosition;
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Loads more only when scrolling has stopped on the adapter's last item. With 20
            // items, the last visible position must be 19.
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && lastVisiblePosition + 1 == orderAdapter.getItemCount()) {
                if(!editMode) pagingProcess.nextPageRequest(new HashMap<>());
            }
        }
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Recorded on every scroll, so the idle check above uses the latest position.
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }
    };
    //请求我的兑换订单的数据
    private ResponseCallback<YjkBaseListResponse<MyGoodsOrderInfo>> orderCallback = new ResponseCallback<YjkBaseListResponse<MyGoodsOrderInfo>>(MyGoodsOrderActivity.this) {
        // Last error code: set in onError and reset to 0 after a success.
        private int errorCode;
        @Override
        public void onError(int code) {
            errorCode = code;
            resetState();
        }

        @Override
        public void onSuccess(YjkBaseListResponse<MyGoodsOrderInfo> response, boolean isCachedData) {
            // A null payload skips resultHandler, but the list is still redrawn and the delete
            // texts are updated.
            if (response.getResponse() != null)
                pagingProcess.resultHandler(response.getPageCounter().getTotalItem(),
                        response.getPageCounter().getPageNum(), response.getResponse());
            orderAdapter.setMyGoodsOrderInfoList(orderList);
            orderRecyclerView.getAdapter().notifyDataSetChanged();
            updateDeleteUi();
            errorCode=0;
            resetState();
        }
        private void resetState() {
        }
    };
    @Override
    protected void handleUrl(String url) {
        super.handleUrl(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRefresh() {
        // A refresh starts with no orders counted as chosen, and the delete texts are updated
        // before the reload.
        selectedCount = 0;
        updateDeleteUi();
        reloadOrders();
    }

    @Override
    public String getPageTitle() {
        return getResources().getString(R.string.my_order);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_order;
    }

    @Override
    public void initBody() {
        setRightText(getResources().getString(R.string.edit),this);
        //加载失败后的重试
        setReloadInterface(new ReloadInterface() {
            @Override
            public void reload() {
                // Shows the loading dialog before reloading, as the retry from the error view.
                LoadingDialogUtil.getInstance().show(MyGoodsOrderActivity.this,"",MyGoodsOrderActivity.this.
                        getResources().getString(R.string.loading_dialog),true);
                reloadOrders();
            }
        });
        refreshLayout = (AutoRefreshLayout) findViewById(R.id.refresh_my_good_order);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.tabon));
        refreshLayout.setOnRefreshListener(this);
        orderRecyclerView = (WrapRecyclerView)findViewById(R.id.list_my_goods_order);
        layoutManager = new LinearLayoutManager(this);
        orderAdapter = new MyGoodsOrderAdapter(this);
        // Rows show their order state (the checkboxes show in edit mode, setChooseOption), and
        // every check change reaches adapterListener to keep selectedCount in step.
        orderAdapter.setShowState(true);
        orderAdapter.setMyGoodsOrderInfoList(orderList);
        orderAdapter.setCountListener(adapterListener);
        orderRecyclerView.setLayoutManager(layoutManager);
        // Adds spacing of 16 in the normal_bg colour along the manager's orientation, which is
        // vertical for a LinearLayoutManager built with only a context.
        orderRecyclerView.addItemDecoration(new GridSpacingDecoration(this,layoutManager.getOrientation(), R.color.normal_bg,16));
        orderRecyclerView.addOnScrollListener(scrollListener);
        orderRecyclerView.setAdapter(orderAdapter);
        orderRecyclerView.setRefreshListener(MyGoodsOrderActivity.this);
        deleteBottomView = findViewById(R.id.delete_bottom);
        deleteOptionText = (TextView)findViewById(R.id.delete_option);
        deleteCountText = (TextView)findViewById(R.id.delete_count);
        deleteOptionText.setOnClickListener(MyGoodsOrderActivity.this);
        deleteCountText.setOnClickListener(MyGoodsOrderActivity.this);
        // Sets the counter and label before any data arrives. With an empty list and a count of 0
        // the label shows choose_none, since 0 is not below 0.
        updateDeleteUi();
    }
    private void updateDeleteUi(){
        // Null-checks the counter view before setting its text.
        if(deleteCountText!=null)
            deleteCountText.setText(String.format(getResources().getString(R.string.format_delete_count),selectedCount));
        // The label offers choose_none when every order is chosen or the list is empty, and
        // choose_all otherwise. With 2 of 5 chosen it shows choose_all.
        if(selectedCount<orderList.size())
            deleteOptionText.setText(getResources().getString(R.string.choose_all));
        else
            deleteOptionText.setText(getResources().getString(R.string.choose_none));
    }
    //根据是否处于编辑模式决定当前模式所能进行的操作
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_right:
                // Leaving edit mode hides the bar and the checkboxes, clears every chosen flag
                // through selectAll and re-enables pull-to-refresh. Entering it shows the bar and
                // checkboxes, disables refresh and keeps the existing choices.
                if(deleteBottomView.getVisibility()== View.VISIBLE){
                    editMode = false;
                    deleteBottomView.setVisibility(View.GONE);
                    orderAdapter.setChooseOption(false);
                    orderAdapter.notifyDataSetChanged();
                    selectAll(false);
                    refreshLayout.setEnabled(true);
                }else{
                    editMode = true;
                    deleteBottomView.setVisibility(View.VISIBLE);
                    orderAdapter.setChooseOption(true);
                    orderAdapter.notifyDataSetChanged();
                    refreshLayout.setEnabled(false);
                }
                break;
            case R.id.delete_option:
                // Toggles between choosing all and choosing none with the same count test that
                // sets updateDeleteUi's label, so the action always matches the label shown.
                if(selectedCount<orderList.size())
                    selectAll(true);
                else
                    selectAll(false);
                break;
            case R.id.delete_count:
                // With nothing chosen, a toast asks the user to pick orders; otherwise the
                // confirmation dialog opens.
                if(selectedCount==0)
                    ToastUtils.show("请选择要删除的订单");
                else
                    showDeleteConfirm();
                break;
        }
    }
    private void reloadOrders(){
    }
    @Override
    protected void onResume() {
        super.onResume();
        reloadOrders();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
