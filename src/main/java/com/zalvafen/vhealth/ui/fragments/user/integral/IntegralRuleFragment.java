/*
 * Shows the exchange rules page, with a title bar and one text view. The text view is filled with
 * styled text that IntegralManager builds from the user_integral_rules string array. All of the
 * work happens in initView; the page makes no network request.
 */
package com.zalvafen.vhealth.ui.fragments.user.integral;

import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.integral.IntegralManager;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;

public class IntegralRuleFragment extends BaseFragment {
    private TextView rulesView;
    private IntegralManager integralManager;

    public static IntegralRuleFragment newInstance() {
        return new IntegralRuleFragment();
    }

    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_integral_rule;
    }

    @Override
    public void initView(View view) {
        // The manager is fetched here, not in initData, because showRules needs it before initView
        // returns.
        integralManager = IntegralManager.getInstance();
        setHeaderTitle(R.string.user_convert_rule);
        rulesView = (TextView) findView(R.id.tvRules);
        showRules();
    }

    private void showRules() {
        if (rulesView != null) {
            Spanned spanned = integralManager.buildSpannedFromArray(activity, R.array.user_integral_rules);
            // A null result leaves the text view with the layout's own text.
            if (spanned != null) {
                rulesView.setText(spanned);
            }
        }
    }
}
