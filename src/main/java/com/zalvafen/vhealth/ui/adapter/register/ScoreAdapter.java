package com.zalvafen.vhealth.ui.adapter.register;

import android.content.Context;
import android.widget.RatingBar;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.domain.Comment;
import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.ViewHolder;

/**
 * Recycler form of CommentScoreAdapter (item_score): a doctor's comments with their score, text,
 * the end of the patient's number and the time, bound the same way.
 */
public class ScoreAdapter extends RecyclerAdapter<Comment> {

    public ScoreAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void convert(ViewHolder holder, Comment comment, int position, int itemType) {
        // Mean of the two ratings with integer division, as in CommentScoreAdapter.
        int score = (Integer.parseInt(comment.getOctorsAttitude()) + Integer.parseInt(comment.getTreatmentEffect())) / 2;
        holder.<RatingBar>findView(R.id.rb).setRating(score);
        holder.setText(R.id.tv_descr, comment.getMedicalExperienceShar());
        holder.setText(R.id.tv_num, comment.getPatientTel().substring(7));
        if (comment.getLastUpdatetime() != null && comment.getLastUpdatetime().length() > 0) {
            holder.setText(R.id.tv_time, comment.getLastUpdatetime());
        } else {
            holder.setText(R.id.tv_time, comment.getInsertTime());
        }
    }
}
