/*
 * Lists point-earning records in a RecyclerView. Each row shows the task name, the last-update
 * time with seconds removed, and the earned points prefixed with "+". The setter stores the
 * caller's list and does not refresh the view, so callers must notify the adapter afterwards. Rows
 * have no click handling.
 */
package com.zalvafen.vhealth.ui.adapter.healthpoint;

import com.zalvafen.vhealth.util3.DateUtils;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.healthpoint.PointsObtainedRecordInfo;

import java.util.ArrayList;
import java.util.List;

public class PointsObtainRecordAdapter extends RecyclerView.Adapter<PointsObtainRecordAdapter.PointsObtainedRecordViewHolder>{

    private List<PointsObtainedRecordInfo> pointsObtainedRecordInfoList = new ArrayList<>();
    private LayoutInflater inflater;
    private Context mContext;

    public PointsObtainRecordAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list itself, without copying it; a null list makes getItemCount throw.
     */
    public void setPointsObtainedRecordInfoList(List<PointsObtainedRecordInfo> pointsObtainedRecordInfoList) {
        this.pointsObtainedRecordInfoList = pointsObtainedRecordInfoList;
    }

    @Override
    public PointsObtainRecordAdapter.PointsObtainedRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_points_obtained, parent, false);
        PointsObtainedRecordViewHolder pointsObtainedRecordViewHolder = new PointsObtainedRecordViewHolder(view);
        return pointsObtainedRecordViewHolder;
    }

    @Override
    public void onBindViewHolder(PointsObtainRecordAdapter.PointsObtainedRecordViewHolder holder, int position) {

        PointsObtainedRecordInfo bean = pointsObtainedRecordInfoList.get(position);

        holder.tvName.setText(bean.getTaskName());
        holder.tvTime.setText(DateUtils.deleteSeconds(bean.getLastUpdateDate()));
        // For example, a record worth 20 points shows "+20".
        holder.tvPoints.setText("+"+bean.getPoints());

    }

    @Override
    public int getItemCount() {
        return pointsObtainedRecordInfoList.size();
    }

    /**
     * The three text views are looked up once when the holder is created, and each bind only sets
     * their text.
     */
    class PointsObtainedRecordViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvTime;
        TextView tvPoints;

        public PointsObtainedRecordViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.title_points_obtain);
            tvTime = (TextView) itemView.findViewById(R.id.time_points_obtain);
            tvPoints = (TextView) itemView.findViewById(R.id.points_obtained);
        }
    }

}
