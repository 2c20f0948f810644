/*
 * Shows a list of BCItem entries, one row each, with three text blocks for name, composition and
 * meaning. onBindViewHolder hides any block whose text is empty and shows and fills the others. A
 * null or empty list gives zero rows.
 */
package com.zalvafen.vhealth.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.bodycheck.BCItem;

import java.util.List;

public class ProductDetailSecondAdapter extends RecyclerView.Adapter<ProductDetailSecondAdapter.ViewHolder> {

    /**
     * Kept as the reference passed to the constructor and may be null; getItemCount then reports
     * zero rows.
     */
    private List<BCItem> items;

    public ProductDetailSecondAdapter(List<BCItem> items) {
        this.items = items;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it (false), so the parent's layout params
        // apply and RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.meal_detail_secondfragment_item, parent, false);
        ViewHolder itemHolder = new ViewHolder(view);
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // With an empty list getItemCount is 0 and no bind is requested, so this guard only
        // catches a null or empty list.
        if (items == null || items.size() == 0) {
            return;
        }
        String name = items.get(position).getName();
        String composition = items.get(position).getComposition();
        String Meaning = items.get(position).getMeaning();
        // Both branches set visibility because holders are recycled: a row last bound with an
        // empty name would otherwise stay hidden. The container is toggled and the text goes into
        // Meal1; Meal2 and Meal3 pair with checkRange and checkMeaning in the same way.
        if (TextUtils.isEmpty(name)) {
            holder.checkName.setVisibility(View.GONE);
        } else {
            holder.checkName.setVisibility(View.VISIBLE);
            holder.Meal1.setText(name);
        }
        if (TextUtils.isEmpty(composition)) {
            holder.checkRange.setVisibility(View.GONE);
        } else {
            holder.checkRange.setVisibility(View.VISIBLE);
            holder.Meal2.setText(composition);
        }
        if (TextUtils.isEmpty(Meaning)) {
            holder.checkMeaning.setVisibility(View.GONE);
        } else {
            holder.checkMeaning.setVisibility(View.VISIBLE);
            holder.Meal3.setText(Meaning);
        }
    }

    @Override
    public int getItemCount() {
        return items == null || items.size() == 0 ? 0 : items.size();
    }

    /**
     * Looks up the six views once per inflated row so that binding does not repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView Meal1;
        public TextView Meal2;
        public TextView Meal3;
        public View checkName;
        public View checkRange;
        public View checkMeaning;

        public ViewHolder(View view) {
            super(view);
            Meal1 = (TextView) view.findViewById(R.id.meal_1);
            Meal2 = (TextView) view.findViewById(R.id.meal_2);
            Meal3 = (TextView) view.findViewById(R.id.meal_3);
            checkName = view.findViewById(R.id.check_name);
            checkRange = view.findViewById(R.id.check_range);
            checkMeaning = view.findViewById(R.id.check_meaning);
        }

    }

}
