/*
 * Lets the user pick one consumer from a list loaded from the server and returns it to the caller.
 * initBody builds the recycler view with an add-consumer header and then attaches the adapter.
 * Each onResume reloads the list, so a consumer added in ConsumerDetailActivity appears on return.
 * Card consumers are loaded when "isFromBCCard" is set, and consumers for "productId" otherwise.
 * Confirming returns RESULT_OK with the choice under the "consumer" extra.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.BCCardBusiness;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.util.ToastUtils;
import com.zalvafen.vhealth.domain.bodycheck.Consumer;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.ui.adapter.ConsumerAdapter;
import com.zalvafen.vhealth.ui.widget.recyclerview.WrapRecyclerView;

/**
 * 选择就医人类
 */
public class PatientChooseActivity extends SuperActivity implements View.OnClickListener {
    private WrapRecyclerView consumerList;
    private ConsumerAdapter consumerAdapter;


    /**
     * Must run after initRecyclerView, because consumerList is assigned there; the adapter's
     * update listener refreshes through the list's own adapter.
     */
    private void initAdapter() {
        consumerAdapter = new ConsumerAdapter(this);
        consumerAdapter.setUpdateListener(new ConsumerAdapter.UpdateListener() {
            @Override
            public void onUpdate() {
                consumerList.getAdapter().notifyDataSetChanged();
            }
        });
        consumerList.setAdapter(consumerAdapter);
    }
    private void initRecyclerView(){
        // The footer layout is inflated without a parent and added as a header, so the add button
        // sits above the consumers.
        View header = LayoutInflater.from(this).inflate(R.layout.bodycheck_consumer_footer,null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        ((Button) header.findViewById(R.id.btn_add_consumer)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_chose_onsumer)).setOnClickListener(this);

        consumerList = (WrapRecyclerView) findViewById(R.id.bodycheck_consumer_Rv);
        consumerList.addHeaderView(header);
        consumerList.hideFooter();
        consumerList.setLayoutManager(linearLayoutManager);
        consumerList.setItemAnimator(null);
        consumerList.setHasFixedSize(true);
    }

    @Override
    public String getTitleText()
    {
        return getResources().getString(R.string.bc_title_consumer_choose);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_patient_choose;
    }

    @Override
    public void initBody()
    {
        initRecyclerView();
        initAdapter();
        AppManager.getInstance().addActivity(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_add_consumer:
                startActivity(new Intent(mContext, ConsumerDetailActivity.class));
                break;
            case R.id.btn_chose_onsumer:
                /**
                 * 确认选择
                 */
                Consumer consumer = consumerAdapter.getSelected();
                // With nothing selected the screen stays open and shows a hint; no result is set.
                if (consumer == null)
                {
                    ToastUtils.show(getString(R.string.bc_tips_consumer_choose));
                    return;

                }
                Intent data = new Intent();
                data.putExtra("consumer", consumer);
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        AppManager.getInstance().finishActivity(this);
        HttpRequest.cancel(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Intent intent = getIntent();
        if (intent != null)
        {
            // Runs on every resume, not only on creation, so the list is refreshed after adding a
            // consumer.
            if (intent.getBooleanExtra("isFromBCCard", false))
                BCCardBusiness.requestCardConsumer(this, intent.getStringExtra("hospitalId"), intent.getStringExtra("cardNo"), consumerCallback);
            else
                BCCardBusiness.requestNormalConsumer(this, "", intent.getStringExtra("productId"), consumerCallback);
        }
    }

    private ResponseCallback<YjkBaseListResponse<Consumer>> consumerCallback = new ResponseCallback<YjkBaseListResponse<Consumer>>(this, true)
    {

        @Override
        protected int getLoadingTextRes()
        {
            return R.string.bc_loading_consumer;
        }

        @Override
        public void onFailure(int errorCode)
        {
        }

        @Override
        public void onError(YjkBaseListResponse<Consumer> response)
        {
            // A server error empties the list so no stale consumers can be chosen.
            consumerAdapter.clear();
            consumerList.getAdapter().notifyDataSetChanged();
        }

        @Override
        public void onSuccess(YjkBaseListResponse<Consumer> response, boolean isConstraintCache)
        {
            // The old selection is cleared before the items are replaced, so no selected position
            // carries over into the new list.
            consumerAdapter.setSelected(null);
            consumerAdapter.setSelectedPosition(AdapterView.INVALID_POSITION);
            consumerAdapter.setItems(response.getResponse());
            consumerList.getAdapter().notifyDataSetChanged();
        }
    };
}
