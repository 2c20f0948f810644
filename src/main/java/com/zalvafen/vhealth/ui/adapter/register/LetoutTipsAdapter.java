/*
 * Binds reminder entries (LetoutTips) into RecyclerView rows through RecyclerAdapter's convert
 * hook. Each bind turns the numeric status into a button label and background and fills the
 * doctor, time and hospital text from string-resource templates. It also sets a row click that
 * opens LetOutTipsDetailsActivity for that entry. Child views are looked up once per row view and
 * cached in a Holder kept in the view's tag.
 */
package com.zalvafen.vhealth.ui.adapter.register;

import com.zalvafen.vhealth.util3.StringUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.LetoutTips;
import com.zalvafen.vhealth.ui.activities.register.LetOutTipsDetailsActivity;
import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.ViewHolder;

public class LetoutTipsAdapter extends RecyclerAdapter<LetoutTips> {
    /** The list screen (an Activity), which the row click starts the detail screen from. */
    private final Context mContext;

    /**
     * The context is kept for resource lookups and for the row click, which casts it to Activity,
     * so a non-Activity context fails with a ClassCastException on the first tap. layoutId goes to
     * RecyclerAdapter, which inflates the rows.
     */
    public LetoutTipsAdapter(Context context, int layoutId) {
        super(context, layoutId);
        mContext = context;
    }

    /** Binds a row of the list screen's RecyclerView; the row view is inflated by RecyclerAdapter. */
    @Override
    protected void convert(ViewHolder viewHolder, LetoutTips item, final int position, int itemType) {
        View convertView = viewHolder.itemView;
        Holder holder;
        // A null tag means this row view has not been bound yet; later binds of the same recycled
        // view reuse the stored Holder instead of calling findViewById again.
        if (convertView.getTag() == null) {
            holder = new Holder();
            convertView.setTag(holder);
            holder.btnLetouttipsState = (Button) convertView.findViewById(R.id.btn_letouttips_state);
            holder.tvLetouttipsDoctor = (TextView) convertView.findViewById(R.id.tv_letouttips_doctor);
            holder.tvLetouttipsTime = (TextView) convertView.findViewById(R.id.tv_letouttips_time);
            holder.tvLetouttipsInfo = (TextView) convertView.findViewById(R.id.tv_letouttips_info);
        } else holder = (Holder) convertView.getTag();
        final LetoutTips letoutTips = getItem(position);
        // Status 0 gets the valid background and the remind label. Status 1 and 2 get the invalid
        // background with the reminded and canceled labels. Any other value, such as 3 or -1, gets
        // the unknown label. Every branch sets both properties, so nothing carries over from a
        // recycled row.
        if (letoutTips.getStatus() == 0) {
            holder.btnLetouttipsState.setBackgroundResource(R.mipmap.btn_valid_bg);
            holder.btnLetouttipsState.setText(R.string.register_letout_remind);
        } else {
            if (1 == letoutTips.getStatus()) {
                holder.btnLetouttipsState.setBackgroundResource(R.mipmap.btn_invalid_bg);
                holder.btnLetouttipsState.setText(R.string.register_letout_has_reminded);
            } else if (2 == letoutTips.getStatus()) {
                holder.btnLetouttipsState.setBackgroundResource(R.mipmap.btn_invalid_bg);
                holder.btnLetouttipsState.setText(R.string.register_letout_canceled);
            } else {
                holder.btnLetouttipsState.setBackgroundResource(R.mipmap.btn_invalid_bg);
                holder.btnLetouttipsState.setText(R.string.register_letout_unknow);
            }
        }
        holder.tvLetouttipsDoctor.setText(String.format(mContext.getString(R.string.register_letouttips_doctor_name), letoutTips.getDoctorName()));
        String letoutRealDate = letoutTips.getLetoutRealDate();
        // A non-empty real date is shown as is; otherwise the notify time goes through MethodUtil
        // into the same template.
        if (StringUtils.isStringNotEmpty(letoutRealDate))
            holder.tvLetouttipsTime.setText(String.format(mContext.getString(R.string.register_letouttips__time), letoutRealDate));
        else {
            String letTime = MethodUtil.getLetTime(letoutTips.getNotifyTime());
            holder.tvLetouttipsTime.setText(String.format(mContext.getString(R.string.register_letouttips__time), letTime));
        }
        // The trimmed hospital name and the department name are joined with one space and then go
        // into the info template; trim is called directly, so a null hospital name throws here.
        holder.tvLetouttipsInfo.setText(String.format(mContext.getString(R.string.register_letouttips_info), letoutTips.getHospitalName().trim() + " " + letoutTips.getDepartmentName()));
        // The listener is replaced on every bind, so a recycled row opens the entry it currently
        // shows, captured through the final letoutTips.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LetOutTipsDetailsActivity.startActivity((Activity) mContext, letoutTips, 292);
            }
        });
    }

    class Holder {
        Button btnLetouttipsState;
        TextView tvLetouttipsDoctor;
        TextView tvLetouttipsTime;
        TextView tvLetouttipsInfo;
    }
}
