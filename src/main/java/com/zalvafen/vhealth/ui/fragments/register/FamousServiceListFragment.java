/*
 * Fills a vertical RecyclerView once in initViews from the hosting activity's intent; nothing is
 * fetched. The adapter's convert binds each HomePageMaterials into an
 * item_tab_home_recommended_one row. It splits the material's name into three text fields and
 * wires the row's tap to the material's link.
 */
package com.zalvafen.vhealth.ui.fragments.register;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.domain.register.HomePageMaterials;
import com.zalvafen.vhealth.ui.adapter.BaseViewHolder;
import com.zalvafen.vhealth.ui.adapter.HeaderFooterRecyclerAdapter;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;
import com.zalvafen.vhealth.ui.helper.AvatarLoader;
import com.zalvafen.vhealth.ui.helper.UriLinkHelper;

import java.util.List;

/**
 * All the famous-doctor services of a home page section (the list the activity was started with,
 * under "data"), in the rows the home page shows its first three in: the doctor's picture,
 * "name|department|title", the introduction; a tap opens the service's link.
 */
public class FamousServiceListFragment extends BaseFragment {

    /**
     * Takes no arguments: the list is read from the activity's intent, not from fragment
     * arguments.
     */
    public static FamousServiceListFragment newInstance() {
        return new FamousServiceListFragment();
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_famous_service_list;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initViews(View rootView) {
        RecyclerView list = findView(R.id.rv_content);
        list.setLayoutManager(new LinearLayoutManager(activity));
        HeaderFooterRecyclerAdapter<HomePageMaterials> adapter = new HeaderFooterRecyclerAdapter<HomePageMaterials>(activity,
                R.layout.item_tab_home_recommended_one) {
            @Override
            protected void convert(BaseViewHolder holder, final HomePageMaterials material, int position, int itemType) {
                // The avatar comes from getMaterialImage; the "0" argument is passed as it stands.
                AvatarLoader.loadDoctorAvatar(context, (ImageView) holder.findView(R.id.iv_service_pic), "0",
                        material.getMaterialImage());
                String name = material.getName();
                if (name != null) {
                    // The pipe is escaped because a bare | in the regex matches the empty string.
                    // "Li|Cardiology|Chief" fills all three fields, while "Li" alone leaves
                    // department and title blank.
                    String[] parts = name.split("\\|");
                    ((TextView) holder.findView(R.id.tv_doc_name)).setText(parts[0]);
                    ((TextView) holder.findView(R.id.tv_dept_name)).setText(parts.length >= 2 ? parts[1] : "");
                    ((TextView) holder.findView(R.id.tv_job_name)).setText(parts.length >= 3 ? parts[2] : "");
                }
                ((TextView) holder.findView(R.id.tv_service_desc)).setText(material.getIntroduce());
                // Set on every bind so a recycled row opens the link of the material it now shows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UriLinkHelper.openLink(context, material.getMaterialUrl());
                    }
                });
            }
        };
        list.setAdapter(adapter);
        // The "data" extra is cast unchecked. The adapter is attached first, and the whole list
        // arrives in one setData call.
        adapter.setData((List<HomePageMaterials>) activity.getIntent().getSerializableExtra("data"));
    }
}
