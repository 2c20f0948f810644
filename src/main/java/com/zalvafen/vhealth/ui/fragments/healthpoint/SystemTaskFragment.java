/*
 * Shows the list of system tasks and switches a MultiStateView between content, empty and error
 * states. loadTasks fetches the tasks with cache reads and writes turned on. Each of its callbacks
 * ends in updateViewState, which dismisses the loading dialog and picks a state from the list size
 * and the error code. onResume loads only while the list is empty. The reload buttons on the error
 * views go through reloadListener, which shows a dialog first. refreshList needs the adapter that
 * initView creates.
 */
package com.zalvafen.vhealth.ui.fragments.healthpoint;

import com.zalvafen.vhealth.utils.MethodUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.util.LoadingDialogUtil;
import com.zalvafen.vhealth.domain.healthpoint.ReloadInterface;
import com.zalvafen.vhealth.domain.healthpoint.TaskInfo;
import com.zalvafen.vhealth.http.UserUrl;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.ui.adapter.healthpoint.CustomTaskAdapter;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;
import com.zalvafen.vhealth.ui.widget.recyclerview.GridSpacingDecoration;
import com.zalvafen.vhealth.ui.widget.recyclerview.WrapRecyclerView;
import com.zalvafen.vhealth.widgets.MultiStateView;

import java.util.ArrayList;
import java.util.List;
import com.zalvafen.vhealth.http.utils.HttpErrors;

public class SystemTaskFragment extends BaseFragment{


    /**
     * Created in initView and given the same list object as tasks, until a successful load swaps
     * in a new list through refreshList.
     */
    private CustomTaskAdapter taskAdapter;
    /**
     * Never null in the shown code: it starts empty, and a null response is replaced with a new
     * empty list. Its size decides both the view state and whether onResume reloads.
     */
    private List<TaskInfo> tasks = new ArrayList<>();
    /**
     * Built in the constructor and called by the reload buttons that showError wires up.
     */
    private ReloadInterface reloadListener;

    public SystemTaskFragment(){
        reloadListener = new ReloadInterface() {
            @Override
            public void reload() {
                // The request uses setShowLoading(false), so this path shows its own dialog. Every
                // callback in loadTasks reaches updateViewState, which dismisses it.
                LoadingDialogUtil.getInstance().show(getActivity(), "", getResources().getString(R.string.loading_dialog), true);
                loadTasks();
            }
        };
    }

    /**
     * 获取任务信息
     */
    private void loadTasks() {
        // Requests tasks of type "system". With cache reading on, onSuccess reports whether the
        // data came from the cache, but both cases are handled the same way.
        new HttpRequest.RequestBuilder()
                .addParam("taskType","system")
                .setContext(getActivity())
                .setTag("getSystemTask")
                .setUrl(UserUrl.GETTASK)
                .setShowLoading(false)
                .setReadCache(true)
                .setSaveCache(true)
                .build()
                .execute(new ResponseCallback<YjkBaseListResponse<TaskInfo>>(getActivity()) {

                    @Override
                    public void onFailure(YjkBaseListResponse<TaskInfo> response) {
                        MethodUtil.showFailedMessage(SystemTaskFragment.this.getActivity(), response.getResultCode(), response.getMsg());
                        // Here code 0 means no error, so a failure with an empty list shows the
                        // empty state, not the error view.
                        updateViewState(0);
                    }

                    @Override
                    public void onError(int errorCode) {
                        updateViewState(errorCode);
                    }

                    @Override
                    public void onSuccess(YjkBaseListResponse<TaskInfo> response, boolean fromCache) {
                        // This replaces the list rather than merging into it. A null response
                        // gives an empty list.
                        tasks = response.getResponse();
                        if (tasks == null) {
                            tasks = new ArrayList<>();
                        }
                        refreshList(tasks);
                        updateViewState(0);
                    }
                });
    }

    /**
     * 设置页面状态（无数据，有数据，网络异常）
     */
    private void updateViewState(int errorCode) {
        LoadingDialogUtil.getInstance().dismiss();
        // Existing data wins over any error. For example, a network error while tasks still holds
        // 3 items keeps the content visible. Only with an empty list does errorCode choose between
        // empty (0) and error (non-zero).
        if (tasks != null && tasks.size() > 0) {
            showContent();
        } else {
            if (errorCode == 0) {
                showEmpty();
            } else {
                showError(errorCode);
            }
        }
    }

    /**
     * 刷新taksList数据列表
     */
    private void refreshList(List<TaskInfo> list) {
        // Gives the adapter the new list object, because onSuccess reassigns tasks instead of
        // filling the old list.
        taskAdapter.setTaskList(list);
        taskAdapter.notifyDataSetChanged();
        updateViewState(0);
    }

    @Override
    public void initView(View rootView) {
        WrapRecyclerView taskList  = (WrapRecyclerView) rootView.findViewById(R.id.list_task);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());;
        taskAdapter = new CustomTaskAdapter(getActivity());
        taskAdapter.setTaskList(tasks);
        taskList.setLayoutManager(layoutManager);
        taskList.addItemDecoration(new GridSpacingDecoration(getActivity(), layoutManager.getOrientation(), R.color.normal_bg, 2));
        taskList.setAdapter(taskAdapter);
        taskList.bindActivity(getActivity());
        // The show methods check stateView for null, so state changes made before this point are
        // ignored.
        stateView = (MultiStateView) rootView.findViewById(R.id.stateView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.custom_task_list;
    }


    protected MultiStateView stateView;
    protected View netErrorView;
    protected View errorView;
    /**
     * Set when an error view is shown, and cleared by showEmpty and showContent.
     */
    protected boolean errorShown;

    @Override
    protected void showError(int errorCode) {
        if (stateView != null) {
            errorShown = true;
            switch (errorCode) {
                case HttpErrors.NETWORK_DISABLE:
                    stateView.setViewState(MultiStateView.VIEW_STATE_NETWORK_ERROR);
                    // The reload listener is attached only the first time this view is fetched;
                    // later errors reuse the cached view.
                    if (netErrorView == null) {
                        netErrorView = stateView.getView(MultiStateView.VIEW_STATE_NETWORK_ERROR);
                        ((TextView)netErrorView.findViewById(R.id.neterror_reload)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (reloadListener != null) {
                                    reloadListener.reload();
                                }
                            }
                        });
                    }
                    break;
                default:
                    stateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                    // Works the same way as the network branch: the generic error view and its
                    // reload listener are set up once.
                    if (errorView == null) {
                        errorView = stateView.getView(MultiStateView.VIEW_STATE_ERROR);
                        ((TextView)errorView.findViewById(R.id.error_reload)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (reloadListener != null) {
                                    reloadListener.reload();
                                }
                            }
                        });
                    }
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only while nothing has been loaded, so returning to a filled list does not fetch
        // again. This path shows no dialog.
        if (tasks != null && tasks.size() == 0) {
            loadTasks();
        }
    }

    @Override
    protected void showEmpty() {
        if (stateView != null) {
            errorShown = false;
            stateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
        }
    }


    @Override
    protected void showContent() {
        if (stateView != null) {
            stateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
            errorShown = false;
        }
    }
}
