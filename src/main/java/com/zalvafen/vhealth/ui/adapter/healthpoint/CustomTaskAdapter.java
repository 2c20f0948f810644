/*
 * Lists health-point tasks with a name, reward points and an optional memo line, plus an icon that
 * shows either a go button or a finished mark. Tapping the go icon passes the context and the
 * task's code to HPConfig.taskJump. The owner supplies tasks through setTaskList. Both binding and
 * the icon's click listener read that shared list by position.
 */
package com.zalvafen.vhealth.ui.adapter.healthpoint;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.config.HPConfig;
import com.zalvafen.vhealth.domain.healthpoint.TaskInfo;

import java.util.ArrayList;
import java.util.List;

public class CustomTaskAdapter extends RecyclerView.Adapter<CustomTaskAdapter.CustomTaskViewHolder> implements View.OnClickListener {

    private Context mContext;

    private List<TaskInfo> taskList = new ArrayList<>();

    private LayoutInflater inflater;

    public CustomTaskAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Stores the reference and does not notify, so the caller must refresh the adapter afterwards.
     * The list must not be null, because getItemCount calls size on it.
     */
    public void setTaskList(List<TaskInfo> taskList) {
        this.taskList = taskList;
    }

    @Override
    public CustomTaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CustomTaskViewHolder customTaskViewHolder = new CustomTaskViewHolder(inflater.inflate(R.layout.item_more_task, parent, false));
        return customTaskViewHolder;
    }

    @Override
    public void onBindViewHolder(CustomTaskViewHolder holder, int position) {
        TaskInfo bean = taskList.get(position);

        holder.tvTaskName.setText(bean.getName());
        // Reward points get a plus sign in front, so 10 points shows as "+10".
        holder.tvTaskPoint.setText("+" + bean.getPoints());

        // Status must be non-null, and "0" marks an unfinished task. Clickability is set on every
        // bind, in both branches. setOnClickListener in the holder had already made the icon
        // clickable, and a recycled holder carries over the previous row's state.
        if (bean.getStatus().equals("0")) {
            holder.ivTaskFinish.setClickable(true);
            holder.ivTaskFinish.setImageResource(R.mipmap.icon_task_go);
        }else {
            holder.ivTaskFinish.setImageResource(R.mipmap.icon_task_finish);
            holder.ivTaskFinish.setClickable(false);
        }

        // TextUtils.isEmpty is true for both null and "", so either value hides the memo line
        // instead of showing an empty row.
        if (!TextUtils.isEmpty(bean.getMemo())) {
            holder.tvTaskMessage.setVisibility(View.VISIBLE);
            holder.tvTaskMessage.setText(bean.getMemo());
        } else {
            holder.tvTaskMessage.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return taskList.size();
    }

    @Override
    public void onClick(View v) {
    }


    class CustomTaskViewHolder extends RecyclerView.ViewHolder {
        TextView tvTaskName, tvTaskPoint, tvTaskMessage;
        ImageView ivTaskFinish;

        public CustomTaskViewHolder(View itemView) {
            super(itemView);
            tvTaskName = (TextView) itemView.findViewById(R.id.task_name);
            tvTaskPoint = (TextView) itemView.findViewById(R.id.task_point);
            tvTaskMessage = (TextView) itemView.findViewById(R.id.task_message);
            ivTaskFinish = (ImageView) itemView.findViewById(R.id.task_finish);

            ivTaskFinish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps while the row has no adapter position. Otherwise the tapped
                    // task's code decides where taskJump goes.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    HPConfig.taskJump(mContext, taskList.get(getAdapterPosition()).getCode());
                }
            });
        }
    }
}
