/*
 * Loads the "normal" task list in a single unpaged request and shows it through CustomTaskAdapter,
 * with a MultiStateView switching between content, empty and error states. The request runs from
 * onResume whenever the list is empty, and again from the retry buttons in the error views. Each
 * callback first checks that the activity still exists and is not finishing, then ends in
 * updateViewState. updateViewState picks content when tasks has items, and otherwise empty or
 * error depending on the code it is given.
 */
package com.zalvafen.vhealth.ui.fragments.healthpoint;

import com.zalvafen.vhealth.utils.MethodUtil;
import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.healthpoint.ReloadInterface;
import com.zalvafen.vhealth.domain.healthpoint.TaskInfo;
import com.zalvafen.vhealth.http.UserUrl;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.ui.adapter.healthpoint.CustomTaskAdapter;
import com.zalvafen.vhealth.ui.fragments.BaseFragment;
import com.zalvafen.vhealth.ui.widget.recyclerview.GridSpacingDecoration;
import com.zalvafen.vhealth.ui.widget.recyclerview.WrapRecyclerView;
import com.zalvafen.vhealth.util.LoadingDialogUtil;
import com.zalvafen.vhealth.widgets.MultiStateView;

import java.util.ArrayList;
import java.util.List;
import com.zalvafen.vhealth.http.utils.HttpErrors;

public class NormalTaskFragment extends BaseFragment {
    private CustomTaskAdapter adapter;
    /**
     * Replaced wholesale on each successful load rather than appended to; showTasks passes the new
     * list to the adapter.
     */
    private List<TaskInfo> tasks = new ArrayList<TaskInfo>();
    protected MultiStateView multiStateView;
    protected View errorView;
    protected View netErrorView;
    protected boolean showingError;

    /**
     * Bound to the retry buttons; the loading dialog it shows is dismissed in updateViewState.
     */
    private ReloadInterface reloadListener = new ReloadInterface() {
        @Override
        public void reload() {
            LoadingDialogUtil.getInstance().show(getActivity(), "", getResources().getString(R.string.loading_dialog), true);
            loadTasks();
        }
    };

    /**
     * Asks for tasks of type "normal" without the cache. The builder is told to show its own
     * loading indicator and errors.
     */
    private void loadTasks() {
        new HttpRequest.RequestBuilder()
                .addParam("taskType", "normal")
                .setContext(getActivity())
                .setTag("getNormalTask")
                .setUrl(UserUrl.GETTASK)
                .setLoadCache(false)
                .setShowLoading(true)
                .setShowError(true)
                .build()
                .execute(new ResponseCallback<YjkBaseListResponse<TaskInfo>>(getActivity()) {

                    @Override
                    public void onFailed(YjkBaseListResponse<TaskInfo> response) {
                        Activity activity = NormalTaskFragment.this.getActivity();
                        if (activity != null && !activity.isFinishing()) {
                            MethodUtil.showFailedMessage(NormalTaskFragment.this.getActivity(), response.getResultCode(), response.getMsg());
                            // A failure shows the empty view rather than the error view, after
                            // MethodUtil has handled the result code and message.
                            updateViewState(0);
                        }
                    }

                    @Override
                    public void onSuccess(YjkBaseListResponse<TaskInfo> response, boolean closeFlag) {
                        Activity activity = NormalTaskFragment.this.getActivity();
                        if (activity != null && !activity.isFinishing()) {
                            // The response list replaces tasks. If it is null, an empty
                            // list is used instead.
                            tasks = response.getResponse();
                            if (tasks == null) {
                                tasks = new ArrayList<TaskInfo>();
                            }
                            showTasks(tasks);
                            updateViewState(0);
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        Activity activity = NormalTaskFragment.this.getActivity();
                        if (activity != null && !activity.isFinishing()) {
                            // A non-zero code shows an error view only when no tasks are held; if
                            // an earlier load filled the list, the content stays.
                            updateViewState(errorCode);
                        }
                    }
                });
    }

    /**
     * Dismisses the loading dialog, then decides the view. For example, code 0 with an empty list
     * gives the empty view, and NETWORK_DISABLE with an empty list gives the network error view
     * with its retry button.
     */
    private void updateViewState(int errorCode) {
        LoadingDialogUtil.getInstance().dismiss();
        if (tasks != null && tasks.size() > 0) {
            showContentView();
        } else {
            if (errorCode == 0) {
                showEmptyView();
            } else {
                showErrorView(errorCode);
            }
        }
    }

    /**
     * The adapter gets the list itself, so notifyDataSetChanged is enough to redraw.
     */
    private void showTasks(List<TaskInfo> tasks) {
        adapter.setTaskList(tasks);
        adapter.notifyDataSetChanged();
        updateViewState(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.custom_task_list;
    }

    @Override
    public void initView(View view) {
        // The list view is only held locally, because later updates go through the adapter.
        WrapRecyclerView recyclerView = (WrapRecyclerView) view.findViewById(R.id.list_task);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        adapter = new CustomTaskAdapter(getActivity());
        adapter.setTaskList(tasks);
        recyclerView.setLayoutManager(layoutManager);
        // Adds 1 unit of spacing between rows, in the normal_bg colour.
        recyclerView.addItemDecoration(new GridSpacingDecoration(getActivity(), layoutManager.getOrientation(), R.color.normal_bg, 1));
        recyclerView.setAdapter(adapter);
        recyclerView.init(getActivity());
        multiStateView = (MultiStateView) view.findViewById(R.id.stateView);
    }

    /**
     * The network-disabled code gets the network error view, and any other code gets the generic
     * error view. Each retry listener is attached only the first time its view is fetched and
     * cached.
     */
    @Override
    protected void showErrorView(int resultCode) {
        if (multiStateView != null) {
            showingError = true;
            switch (resultCode) {
                case HttpErrors.NETWORK_DISABLE://网络
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_NETWORK_ERROR);
                    if (netErrorView == null) {
                        netErrorView = multiStateView.getStateView(MultiStateView.VIEW_STATE_NETWORK_ERROR);
                        TextView reloadButton = (TextView)netErrorView.findViewById(R.id.neterror_reload);
                        reloadButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(reloadListener != null){
                                    reloadListener.reload();
                                }
                            }
                        });
                    }
                    break;
                default://加载错误界面
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                    if (errorView == null) {
                        errorView = multiStateView.getStateView(MultiStateView.VIEW_STATE_ERROR);
                        TextView reloadButton = (TextView)errorView.findViewById(R.id.error_reload);
                        reloadButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(reloadListener != null){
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
        // Loads only while the list is empty, so a shown list is not fetched again on every
        // resume.
        if (tasks != null && tasks.size() == 0) {
            loadTasks();
        }
    }

    @Override
    protected void showEmptyView() {
        if (multiStateView != null) {
            showingError = false;
            multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
        }
    }

    /**
     * 销毁加载错误界面
     */
    @Override
    protected void showContentView() {
        if (multiStateView != null) {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
            showingError = false;
        }
    }
}
