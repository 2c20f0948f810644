/*
 * Binds Comment objects to rows of a comment list built from item_doctor_resource_comment, caching
 * the three child views in a Holder stored as the row's tag so recycled rows skip findViewById.
 * Each row shows the comment text, a timestamp and a fixed default avatar.
 */
package com.zalvafen.vhealth.ui.adapter.register;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.Comment;
import com.zalvafen.vhealth.ui.adapter.BaseAdapter;

public class CommentAdapter extends BaseAdapter<Comment> {

    public CommentAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_doctor_resource_comment, parent, false);
            holder = new Holder();
            // The tag is set before the lookups fill the holder; because the same object is
            // stored, getTag later sees those assignments.
            convertView.setTag(holder);
            holder.imgUserHead = (ImageView) convertView
                    .findViewById(R.id.img_user_head);
            holder.tvUserComment = (TextView) convertView
                    .findViewById(R.id.tv_user_comment);
            holder.tvUserCommentTime = (TextView) convertView
                    .findViewById(R.id.tv_user_comment_time);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Comment comment = mData.get(position);
        holder.tvUserComment.setText(comment.getMedicalExperienceShar());
        // Prefers the last-update time and falls back to the insert time when it is null or has
        // length zero.
        if(comment.getLastUpdatetime() != null && comment.getLastUpdatetime().length() > 0){
            holder.tvUserCommentTime.setText(comment.getLastUpdatetime());
        }else {
            holder.tvUserCommentTime.setText(comment.getInsertTime());
        }
        holder.imgUserHead.setBackgroundResource(R.mipmap.male_defulthead); // 默认性别：男
        return convertView;
    }

    class Holder {
        ImageView imgUserHead;
        TextView tvUserComment;
        TextView tvUserCommentTime;
    }
}
