/*
 * Renders each Comment as a scored review row from item_score, reusing inflated rows through a
 * ViewHolder kept in the view tag. The star rating is computed from two numeric string fields, and
 * the row also shows the review text, a shortened phone number and the newest available timestamp.
 */
package com.zalvafen.vhealth.ui.adapter.register;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.Comment;
import com.zalvafen.vhealth.ui.adapter.BaseAdapter;

public class CommentScoreAdapter extends BaseAdapter<Comment> {
    public CommentScoreAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Comment order = mData.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_score, parent,false);
            holder = new ViewHolder();
            holder.tvDescr = (TextView) convertView.findViewById(R.id.tv_descr);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.rb = (RatingBar) convertView.findViewById(R.id.rb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both fields are parsed as integers and averaged with integer division, so 4 and 5 give
        // 4, not 4.5; non-numeric text makes parseInt throw NumberFormatException.
        int score = (Integer.parseInt(order.getOctorsAttitude()) + Integer.parseInt(order.getTreatmentEffect()))/2;

        holder.rb.setRating(score);
        holder.tvDescr.setText(order.getMedicalExperienceShar());
        // Only the characters from index 7 onward are shown, so an 11-digit number shows its last
        // four digits.
        holder.tvNum.setText(order.getPatientTel().substring(7));
        if(order.getLastUpdatetime() != null && order.getLastUpdatetime().length() > 0){
            holder.tvTime.setText(order.getLastUpdatetime());
        }else {
            holder.tvTime.setText(order.getInsertTime());
        }

        return convertView;
    }

    public class ViewHolder {
        RatingBar rb;
        TextView tvNum;

        TextView tvTime;

        TextView tvDescr;
    }
}
