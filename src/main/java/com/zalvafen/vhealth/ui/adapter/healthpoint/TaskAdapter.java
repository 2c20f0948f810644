/*
 * Feeds a ListView-style view with at most three tasks from the list it is given. Each row shows
 * the task name, its points with a "+" prefix and an image button. The button shows a "go" icon
 * and stays clickable when the task status is "0"; otherwise it shows a finished icon and is not
 * clickable. Clicking the go icon passes the task code to HPConfig.taskJump. Row views are reused
 * through a holder stored in each view's tag.
 */
package com.zalvafen.vhealth.ui.adapter.healthpoint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.config.HPConfig;
import com.zalvafen.vhealth.domain.healthpoint.TaskInfo;

import java.util.ArrayList;
import java.util.List;

public class TaskAdapter extends BaseAdapter {

    private Context mContext;
    private List<TaskInfo> taskList = new ArrayList<>();
    private LayoutInflater inflater;

    public TaskAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Stores the caller's list itself, without copying it, and does not refresh the view.
     */
    public void setTaskList(List<TaskInfo> taskList) {
        this.taskList = taskList;
    }

    @Override
    public int getCount() {
        // Caps the rows at three: 5 tasks give 3 rows and 2 tasks give 2. getItem and getView
        // therefore only see positions 0 to 2.
        return taskList.size() < 3? taskList.size() : 3 ;
    }

    @Override
    public Object getItem(int position) {
        return taskList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final TaskInfo bean = (TaskInfo) getItem(position);
        TaskViewHolder holder;

        if (convertView == null){

            // A new row is inflated only when no recycled view is supplied. Its holder is stored
            // as the tag so later calls can skip findViewById.
            convertView = inflater.inflate(R.layout.item_task, null);

            holder = new TaskViewHolder();
            holder.tvTaskName = (TextView) convertView.findViewById(R.id.task_name);
            holder.tvTaskPoint = (TextView) convertView.findViewById(R.id.task_point);
            holder.tvTaskMessage = (TextView) convertView.findViewById(R.id.task_message);
            holder.ivTaskFinish = (ImageView) convertView.findViewById(R.id.task_finish);

            convertView.setTag(holder);
        } else {
            holder = (TaskViewHolder) convertView.getTag();
        }

        holder.tvTaskName.setText(bean.getName());
        holder.tvTaskPoint.setText("+"+ bean.getPoints());

        // A new listener replaces the previous one on every bind, so a reused row jumps with the
        // code of the task it now shows.
        holder.ivTaskFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HPConfig.taskJump(mContext, bean.getCode());
            }
        });

        // 如果任务未完成, 显示“去完成”按钮, 如可为其添加点击事件
        if (bean.getStatus().equals("0")){
            // Only the exact string "0" reaches this branch, and a null status throws before the
            // comparison. setClickable(false) in the other branch keeps the listener above from
            // firing on finished tasks.
            holder.ivTaskFinish.setClickable(true);
            holder.ivTaskFinish.setImageResource(R.mipmap.icon_task_go);
        }
        // 如果任务完成, 显示“完成”, 如设为不可点击
        else {
            holder.ivTaskFinish.setClickable(false);
            holder.ivTaskFinish.setImageResource(R.mipmap.icon_task_finish);
        }

        // The message view is hidden on every bind, so it never appears in these rows.
        holder.tvTaskMessage.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * Holds the row's views, found once at inflation and reused on every later bind.
     */
    class TaskViewHolder{

        TextView tvTaskName;
        TextView tvTaskPoint;
        ImageView ivTaskFinish;
        TextView tvTaskMessage;

    }
}
