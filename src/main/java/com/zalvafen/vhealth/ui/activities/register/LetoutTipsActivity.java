/*
 * Lists the user's stoppage notices. refreshData fetches the whole list in one request, hands it
 * to the adapter and marks that there are no more pages. Tapping an item opens its details for a
 * result with request code 292. When that screen returns RESULT_OK, the list is fetched again.
 */
package com.zalvafen.vhealth.ui.activities.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.LetoutTips;
import com.zalvafen.vhealth.http.RegisterURL;
import com.zalvafen.vhealth.http.response.YjkBaseResponseWithSum;
import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.register.LetoutTipsAdapter;
import com.zalvafen.vhealth.nothing.ui.base.BaseRecycleViewActivity;
import com.zalvafen.vhealth.ui.helper.ActivityNavigator;

import java.util.List;

/**
 * 设置挂号提醒-停诊提醒
 */
public class LetoutTipsActivity extends BaseRecycleViewActivity<LetoutTips> {
	public static void start(@NonNull Activity activity) {
		ActivityNavigator.start(activity, LetoutTipsActivity.class);
	}

	public static void startActivity(@NonNull Context context) {
		context.startActivity(new Intent(context, LetoutTipsActivity.class));
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initListener() {
		adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// 292 must match the case in onActivityResult for the list to reload after a
				// cancellation.
				LetOutTipsDetailsActivity.start(activity, adapter.getItem(position), 292);

			}
		});
	}

	@Override
	public String getTitleText() {
		return getString(R.string.register_letout_tips);
	}

	@Override
	protected RecyclerAdapter<LetoutTips> createAdapter() {
		return new LetoutTipsAdapter(activity, R.layout.item_letout_tips);
	}

	@Override
	public void refreshData() {
new HttpRequest.RequestBuilder().context(activity).url(RegisterURL.LETOUT_NOTIFY_QUERY).tag("query_letout_tips").build().enqueue(new ResponseCallback<YjkBaseResponseWithSum<List<LetoutTips>>>(
    activity, false, false
) {
    @Override
    public void onError(int code) {
        super.onError(code);
        onLoadError(code);
    }

    @Override
    public void onFailure(YjkBaseResponseWithSum<List<LetoutTips>> response) {
        super.onFailure(response);
        onLoadFailed();
    }

    @Override
    public void onSuccess(
        YjkBaseResponseWithSum<List<LetoutTips>> response,
        boolean fromCache
    ) {
        super.onSuccess(response, fromCache);
        adapter.setData(response.getResponse());
        // The whole list comes in one response, so paging is switched off.
        adapter.setHasMore(false);
        showContent();
    }
});
	}

	@Override
	protected void onActivityResult(
			int requestCode, int resultCode,
			Intent data
	) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 292: // 取消停诊通知

				// Only RESULT_OK, which the details screen sets after cancelling a reminder,
				// triggers the reload.
				if (resultCode == Activity.RESULT_OK) {
					refreshData();
				}

				break;
			default:
				break;
		}
	}
}
