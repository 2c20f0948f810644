/*
 * Shows the user's receiving addresses loaded from the server and lets them pick, add, edit or
 * delete one, then returns the picked entry to the caller as the activity result. The "id" extra
 * becomes selectedId, which is passed to the adapter on every refresh so it can mark the
 * preselected entry. Adding starts a child screen with request code 5, and results with code 6
 * replace an edited entry in place. A delete goes to the server first, and only a successful
 * response removes the row locally and moves the selection. Pressing back returns the chosen
 * entry, or null when the list is empty.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck.shop;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.business.BodyCheckBusiness;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.bodycheck.ConsigneeJson;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.http.response.YjkBaseResponse;
import com.zalvafen.vhealth.ui.adapter.bodycheck.shop.ConsigneeAdapter;
import com.zalvafen.vhealth.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectReceivingAddress extends SuperActivity implements View.OnClickListener {

	private RecyclerView recyclerView;
	private Button addButton;
	private List<ConsigneeJson> consignees;
	private ConsigneeAdapter adapter;
	private String selectedId;

	/**
	 * Puts the entry under "consigneeJson" with RESULT_OK but does not close the screen; callers
	 * either call finish or let the back press close it.
	 */
	private void returnConsignee(ConsigneeJson consigneeJson) {
		Intent intent = new Intent();
		intent.putExtra("consigneeJson", consigneeJson);
		setResult(RESULT_OK, intent);
	}

	/**
	 * Removes the first entry with this id and refreshes the list; if that entry was chosen, the
	 * selection moves to the previous entry, or to the next one when the removed entry was first.
	 * Example: chosen at index 0 in a list of 3 gives i-1 = -1, and size-1 = 2 >= 1, so index 1
	 * becomes chosen and is the new first row after removal.
	 */
	private void removeConsignee(String id) {
		if (consignees != null) {
			for (int i = 0; i < consignees.size(); i++) {
				ConsigneeJson consignee = consignees.get(i);
				if (id.equals(consignee.getId())) {
					// 删除的是选中项时，改选相邻的一项
					if (consignee.isChosed()) {
						int chosed = i - 1;
						if (chosed >= 0) {
							consignees.get(chosed).setChosed(true);
							selectedId = consignees.get(chosed).getId();
						} else {
							// The list still holds the entry being removed here, so size-1 >= 1
							// means there is an entry after index 0. With a single entry nothing
							// is chosen afterwards, and selectedId keeps the removed id.
							if ((consignees.size() - 1) >= 1) {
								consignees.get(i + 1).setChosed(true);
								selectedId = consignees.get(i + 1).getId();
							}
						}
					}
					// Removal comes after choosing the neighbour so that i-1 and i+1 still point
					// at the neighbours.
					consignees.remove(i);
					adapter.setData(consignees, selectedId);
					recyclerView.getAdapter().notifyDataSetChanged();
					break;
				}
			}
		}
	}

	/**
	 * 地址列表接口回调--成功
	 */
	private ResponseCallback<YjkBaseListResponse<ConsigneeJson>> consigneeListCallback = new ResponseCallback<YjkBaseListResponse<ConsigneeJson>>(this, true) {
		@Override
		public void onSuccess(YjkBaseListResponse<ConsigneeJson> rsp, boolean isFromCache) {
			super.onSuccess(rsp, isFromCache);
			// Replaces the whole list with the server's, so any entries added locally before this
			// response are dropped.
			consignees = rsp.getResponse();
			adapter.setData(consignees, selectedId);
			recyclerView.getAdapter().notifyDataSetChanged();
		}

		@Override
		protected int getLoadingMessageId() {
			return R.string.bc_loading_waiting;
		}
	};

	/**
	 * 地址删除接口回调
	 */
	private ResponseCallback<YjkBaseResponse<ConsigneeJson>> removeCallback = new ResponseCallback<YjkBaseResponse<ConsigneeJson>>(this, true) {
		@Override
		public void onError(YjkBaseResponse<ConsigneeJson> rsp) {
			super.onError(rsp);
			ToastUtils.showToast(rsp.getMsg());
		}

		@Override
		public void onSuccess(YjkBaseResponse<ConsigneeJson> rsp, boolean isFromCache) {
			super.onSuccess(rsp, isFromCache);
			// The id to remove comes from the response body; a null body leaves the list
			// unchanged.
			ConsigneeJson consigneeJson = rsp.getResponse();
			if (consigneeJson != null) {
				removeConsignee(consigneeJson.getId());
			}
		}

		@Override
		protected int getLoadingMessageId() {
			return R.string.bc_loading_waiting;
		}
	};

	private void initViews() {
		recyclerView = (RecyclerView) findViewById(R.id.rv_content);
		addButton = (Button) findViewById(R.id.btn_add);
	}

	private void initList() {
		adapter = new ConsigneeAdapter(this);
		adapter.setListener(new ConsigneeAdapter.ConsigneeAdapterListener() {

			@Override
			public void onStartActivity(Intent intent, int requestCode) {
				startActivityForResult(intent, requestCode);
			}

			@Override
			public void onSelected(ConsigneeJson consigneeJson) {
				returnConsignee(consigneeJson);
				finish();
			}

			@Override
			public void onRemove(String id) {
				// The row is not removed here; removeCallback's success path does that.
				BodyCheckBusiness.deleteConsignee(context, id, removeCallback);
			}
		});
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.setAdapter(adapter);

		addButton.setOnClickListener(this);

		// The list is fetched once during setup; later changes are applied locally from results
		// and callbacks.
		BodyCheckBusiness.requestConsigneeList(context, "1", "", consigneeListCallback);
	}

	@Override
	public String getTitleText() {
		return getString(R.string.bc_select_receiving_address);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_select_receiving_address;
	}

	@Override
	public void initBody() {
		Intent intent = getIntent();
		// Without a launching intent, no views are bound and the list is never requested.
		if (intent != null) {
			selectedId = intent.getStringExtra("id");
			initViews();
			initList();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
				case 5:
					// Add result: the new entry goes to the front of the list, and the list is
					// created first if it has not loaded yet.
					ConsigneeJson consigneeJson = (ConsigneeJson) data.getExtras().get("consigneeJson");
					if (consigneeJson != null) {
						if (consignees == null) {
							consignees = new ArrayList<>();
						}
						consignees.add(0, consigneeJson);
						adapter.setData(consignees, selectedId);
						recyclerView.getAdapter().notifyDataSetChanged();
					}
					break;
				case 6:
					// Edit result: the entry with the same id is replaced at the same index so
					// order is kept; if no id matches, the list is only refreshed.
					ConsigneeJson consigneeJson1 = (ConsigneeJson) data.getExtras().get("consigneeJson");
					if (consigneeJson1 != null) {
						for (int i = 0; i < consignees.size(); i++) {
							if (consigneeJson1.getId().equals(consignees.get(i).getId())) {
								consignees.remove(i);
								consignees.add(i, consigneeJson1);
								break;
							}
						}
						adapter.setData(consignees, selectedId);
						recyclerView.getAdapter().notifyDataSetChanged();
					}
					break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Returns the first chosen entry. If entries exist but none is chosen, no result is set
		// here, while an empty or unloaded list returns a null entry with RESULT_OK.
		if (consignees != null && consignees.size() > 0) {
			for (ConsigneeJson consigneeJson : consignees) {
				if (consigneeJson.isChosed()) {
					returnConsignee(consigneeJson);
					break;
				}
			}
		} else {
			returnConsignee(null);
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_add:
				// Request code 5 matches the add branch in onActivityResult.
				startActivityForResult(new Intent(SelectReceivingAddress.this, AddReceiptAddressActivity.class), 5);
				break;
			default:
				break;
		}
	}
}
