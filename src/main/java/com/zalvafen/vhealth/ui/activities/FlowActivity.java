/*
 * Shows stored traffic counters and lets the user reset them. setValue reads four long values from
 * preferences: current and total counts for 2g3g and wifi, each 0 when absent. It formats each one
 * with MethodUtil.getFlowForShow and shows the sum of each pair as that pair's total. reSetFlow
 * writes 0 to all four keys and then calls setValue again, so the screen matches the stored
 * values.
 */
package com.zalvafen.vhealth.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;

//统计流量
public class FlowActivity extends SuperActivity {

	private TextView tv_cur_2g3g;
	private TextView tv_cur_wifi;
	private TextView tv_cur_total;
	private TextView tv_total_2g3g;
	private TextView tv_total_wifi;
	private TextView tv_total_total;
	private Button btn_reset;
	private PrefsStore spUtil;

	@Override
	public int setContentLayoutId() {
		return R.layout.flow;
	}

	@Override
	public void initBody() {
		spUtil = MethodUtil.getSpUtil(this);
		tv_cur_2g3g = (TextView) findViewById(R.id.tv_cur_2g3g);
		tv_cur_wifi = (TextView) findViewById(R.id.tv_cur_wifi);
		tv_cur_total = (TextView) findViewById(R.id.tv_cur_total);
		tv_total_2g3g = (TextView) findViewById(R.id.tv_total_2g3g);
		tv_total_wifi = (TextView) findViewById(R.id.tv_total_wifi);
		tv_total_total = (TextView) findViewById(R.id.tv_total_total);
		setValue();
		btn_reset = (Button) findViewById(R.id.btn_reset);
		btn_reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reSetFlow();
			}
		});
	}

	private void setValue() {
		// Keys match the names of the views they fill; a key never written reads as 0.
		long cur_2g3g = spUtil.getLong("tv_cur_2g3g", 0);
		long cur_wifi = spUtil.getLong("tv_cur_wifi", 0);
		long total_2g3g = spUtil.getLong("tv_total_2g3g", 0);
		long total_wifi = spUtil.getLong("tv_total_wifi", 0);
		tv_cur_2g3g.setText(MethodUtil.getFlowForShow(cur_2g3g));
		tv_cur_wifi.setText(MethodUtil.getFlowForShow(cur_wifi));
		// Sums are taken before formatting; for example, 1024 wifi plus 2048 2g3g passes 3072 to
		// getFlowForShow.
		tv_cur_total.setText(MethodUtil.getFlowForShow(cur_wifi + cur_2g3g));
		tv_total_2g3g.setText(MethodUtil.getFlowForShow(total_2g3g));
		tv_total_wifi.setText(MethodUtil.getFlowForShow(total_wifi));
		tv_total_total.setText(MethodUtil.getFlowForShow(total_2g3g + total_wifi));
	}

	protected void reSetFlow() {
		// Clears the same four keys that setValue reads, so the refresh afterwards shows zero in
		// every field, including both totals.
		spUtil.putLong("tv_cur_2g3g", 0);
		spUtil.putLong("tv_cur_wifi", 0);
		spUtil.putLong("tv_total_2g3g", 0);
		spUtil.putLong("tv_total_wifi", 0);
		setValue();
	}

	@Override
	public String setTitle() {
		return "流量统计";
	}

}
