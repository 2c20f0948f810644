/*
 * Binds a list of ExpertConsultationbean items into tiles that each show a name and an icon and
 * open a link when tapped. The last position is always a "more" tile with a fixed icon and a fixed
 * URL. Every other tile shows the item's picture and opens the default URL with the item's name
 * appended.
 */
package com.zalvafen.vhealth.module.homepage.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.domain.ExpertConsultationbean;
import com.zalvafen.vhealth.http.url.RegisterURL;
import com.zalvafen.vhealth.module.base.adapter.BaseRecyclerAdapter;
import com.zalvafen.vhealth.module.base.adapter.BaseViewHolder;
import com.zalvafen.vhealth.ui.helper.UriLinkHelper;

import java.util.List;

/**
 * 专家问诊Adapter
 */
public class ExpertConsultationAdapter extends BaseRecyclerAdapter<ExpertConsultationbean> {

    /**
     * The layoutResId argument is ignored; rows always use item_experconsultview.
     */
    public ExpertConsultationAdapter(int layoutResId, Context context, List<ExpertConsultationbean> datas) {
        super(R.layout.item_experconsultview, context, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, int position, View view, ExpertConsultationbean item) {

        // Held in a final local so the click listener below can append it to the URL.
        final String name=item.getAdvertName();
        holder.setText(R.id.tv_diseasename, name);
        // Chosen by position, not by content: the last item's name is still shown, but its picture
        // is replaced. With a one-item list, that single item becomes the "more" tile.
        if (position == datas.size() - 1) {
            ImageView v= (ImageView)holder.findView(R.id.iv_icon);
            v.setImageResource(R.mipmap.expertmoreicon);
            holder.setOnClickListeners(new View.OnClickListener() {
                @Override
                public void onClick(View view) {//更多专家
                    UriLinkHelper.openLink(getContext(), RegisterURL.EXPERT_CONSULTATION_MOREURL);
                }
            }, new int[]{R.id.ll_expertdis});

        } else {//疾病类别
            holder.setImageUrl(R.id.iv_icon, item.getPicUrl());
            holder.setOnClickListeners(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The name is concatenated as-is: a name "X" gives
                    // EXPERT_CONSULTATION_DEFAULTURL + "X", and a null name appends the text
                    // "null".
                    UriLinkHelper.openLink(getContext(), RegisterURL.EXPERT_CONSULTATION_DEFAULTURL +name);
                }
            }, new int[]{R.id.ll_expertdis});

        }
    }
}
