/*
 * Hosts a two-page pager, with a product list at index 0 and a department list at index 1, under
 * two tab labels and a back control. Tab clicks and page swipes both go through highlightTab and
 * setCurrentItem, so the label colours follow the page being shown. initBody picks the start page
 * from the "FragmentFirst" extra and gives the "bundle" extra as arguments only to the fragment it
 * picks.
 */
package com.zalvafen.vhealth.ui.activities.bodycheck;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.ui.adapter.pager.TabPagerAdapter;
import com.zalvafen.vhealth.ui.fragments.bodycheck.DepartmentListFragment;
import com.zalvafen.vhealth.ui.fragments.bodycheck.ProductListFragment;

import java.util.ArrayList;
import java.util.List;

public class ProdDepActivity extends SuperActivity implements View.OnClickListener {
    private TextView productTab, departmentTab;
    private ViewPager viewPager;
    /**
     * The order of this list fixes the page indices used by onClick and onPageSelected: 0 for
     * products, 1 for departments.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_prod_dep;
    }

    @Override
    public void initBody() {
        String uiType = getIntent().getStringExtra("FragmentFirst");
        //后退
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.ll_back_prod_dep);
        //产品筛选
        productTab = (TextView) findViewById(R.id.tv_product_prod_dep);
        //科室筛选
        departmentTab = (TextView) findViewById(R.id.tv_department_prod_dep);
        //pager
        viewPager = (ViewPager) findViewById(R.id.vp_prod_dep);
        backLayout.setOnClickListener(this);
        productTab.setOnClickListener(this);
        departmentTab.setOnClickListener(this);

        // The product tab starts highlighted, matching the default page 0.
        highlightTab(productTab, departmentTab);
        //fragments
        ProductListFragment productListFragment = new ProductListFragment();
        DepartmentListFragment departmentListFragment = new DepartmentListFragment();
        fragmentList.add(productListFragment);
        fragmentList.add(departmentListFragment);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.setFragments(fragmentList);
        viewPager.setAdapter(adapter);
        // Swiping between pages recolours the tabs, just as tapping a tab does.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    highlightTab(productTab, departmentTab);
                } else {
                    highlightTab(departmentTab, productTab);
                }
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        // Any other value, including a missing extra, opens page 0 and leaves both fragments
        // without arguments.
        if ("ProductListFragment".equals(uiType)) {
            productListFragment.setArguments(getIntent().getBundleExtra("bundle"));
            viewPager.setCurrentItem(0);
        } else if ("DepartmentListFragment".equals(uiType)) {
            departmentListFragment.setArguments(getIntent().getBundleExtra("bundle"));
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }
    }
    /**
     * The chosen label gets conditiontext text on tab_selected_shape, and the other gets the
     * inverse: white text on a conditiontext fill.
     */
    private void highlightTab(TextView highlight, TextView dull) {
        highlight.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.conditiontext));
        highlight.setBackgroundResource(R.drawable.tab_selected_shape);
        dull.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.white));
        dull.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.conditiontext));
    }
    @Override
    public void onClick(View v) {
        // Each tab click sets the colours and the page together; back goes through onBackPressed.
        switch (v.getId()) {
            case R.id.ll_back_prod_dep:
                onBackPressed();
                break;
            case R.id.tv_product_prod_dep:
                highlightTab(productTab, departmentTab);
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_department_prod_dep:
                highlightTab(departmentTab, productTab);
                viewPager.setCurrentItem(1);
                break;
        }
    }
}
