/*
 * Shows a two-column grid of video items in one page of a view pager, fetched through
 * DocsayService's doctor-media endpoint. initView attaches a hand-written adapter to a
 * GridLayoutManager. onLoadData requests the first page, and the callback either replaces the
 * adapter's items or shows an empty-state placeholder. The adapter inflates one cell layout per
 * video and caches its title and cover views in a holder.
 */
package com.zalvafen.vhealth.ui.fragments.doctorsay;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.docsay.DocsayService;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.image.ImageLoader;
import com.zalvafen.vhealth.domain.docsay.VideoBean;
import com.zalvafen.vhealth.http.response.YjkBaseResponseWithSum;
import com.zalvafen.vhealth.ui.fragments.register.BaseVpFragment;
import com.zalvafen.vhealth.ui.widget.recyclerview.CustomRecylerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DocsayVideoFragment extends BaseVpFragment {

    private CustomRecylerView recyclerView;
    private VideoAdapter adapter;

    @Override
    public void initView(View view) {
        // The adapter exists only after initView, which is why refresh checks it for null before
        // loading.
        adapter = new VideoAdapter(getActivity());
        recyclerView = findView(R.id.rv_video);
        // A span count of 2 places items in pairs; for example, 10 results fill 5 rows.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        // With nested scrolling off, the grid does not trade scroll events with its parent, so the
        // enclosing container does the scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onLoadData() {
        super.onLoadData();
        loadVideos();
    }

    private void loadVideos() {
        HashMap<String, String> params = new HashMap<>();
        // The request uses the same media endpoint and doctor id as the audio page, but type "2",
        // for the first page of up to 10 videos.
        params.put("pageNum", String.valueOf(1));
        params.put("pageSize", String.valueOf(10));
        params.put("doctorId", "2813");
        params.put("type", "2");
        DocsayService.getDoctorMediaList(activity, params, new CacheableCallback(activity) {

            @Override
            public void onEmpty(Object response) {
                // The raw response is cast to YjkBaseResponseWithSum, so the VideoBean element
                // type below is unchecked.
                handleEmpty((YjkBaseResponseWithSum) response);
            }

            @Override
            public void onSuccess(Object response, boolean cached) {
                handleSuccess((YjkBaseResponseWithSum) response, cached);
            }

            // After the base onSuccess, a null or empty getResponse() list is handled as empty.
            // For example, a payload with 0 videos shows the placeholder and leaves the adapter's
            // current items in place.
            public void handleSuccess(YjkBaseResponseWithSum<List<VideoBean>> response, boolean cached) {
                super.onSuccess(response, cached);
                List<VideoBean> list = response.getResponse();
                if (list == null || list.isEmpty()) {
                    handleEmpty(response);
                } else {
                    adapter.setItems(list);
                }
            }

            // The base onEmpty is called before the placeholder, keeping the same order for
            // server-reported and locally detected empty results.
            public void handleEmpty(YjkBaseResponseWithSum<List<VideoBean>> response) {
                super.onEmpty(response);
                showEmpty("暂无视频", R.mipmap.img_empty_order);
            }
        });
    }


    @Override
    public void refresh() {
        if (adapter != null) {
            onLoadData();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_doctor_say_video;
    }

    /**
     * A plain RecyclerView adapter that starts with an empty list, so getItemCount reports 0 until
     * setItems is called.
     */
    class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoHolder> {

        private Context context;
        private LayoutInflater inflater;
        private List<VideoBean> items = new ArrayList<>();

        public VideoAdapter(Context context){
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * The given list reference is kept as-is and every cell is redrawn. A null argument would
         * make getItemCount throw, so callers pass a non-null list.
         */
        public void setItems(List<VideoBean> items){
            this.items = items;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The cell is inflated against the parent for its layout parameters, but not attached,
            // because RecyclerView adds it.
            View dataView = inflater.inflate(R.layout.item_doctor_say_video, parent, false);
            VideoHolder holder = new VideoHolder(dataView);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
            // The item is final so that a listener set on this cell could capture it.
            final VideoBean video = items.get(position);
            holder.titleView.setText(video.getVideoName());
            // The cover loads with a placeholder, so a recycled cell does not show the previous
            // video's image while the new one arrives.
            ImageLoader.loadWithPlaceholder(context,holder.coverView,video.getCoverUrl(),null);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * The holder resolves the title and cover views once per inflated cell, so binds reuse
         * them.
         */
        public class VideoHolder extends RecyclerView.ViewHolder {

            TextView titleView;
            ImageView coverView;

            public VideoHolder(@NonNull View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.video_title);
                coverView = itemView.findViewById(R.id.video_img);
            }
        }
    }
}
