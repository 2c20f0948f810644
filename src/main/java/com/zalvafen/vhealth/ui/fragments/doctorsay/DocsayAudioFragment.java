/*
 * Shows a list of audio items in one page of a view pager, fetched through DocsayService's
 * doctor-media endpoint. initView attaches a hand-written adapter. onLoadData requests the first
 * page, and the callback either replaces the adapter's items or shows an empty-state placeholder.
 * The adapter inflates one row layout per item and caches its title and cover views in a holder.
 */
package com.zalvafen.vhealth.ui.fragments.doctorsay;

import android.content.Context;
import android.support.annotation.NonNull;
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
import com.zalvafen.vhealth.domain.docsay.AudioBean;
import com.zalvafen.vhealth.http.response.YjkBaseResponseWithSum;
import com.zalvafen.vhealth.ui.fragments.register.BaseVpFragment;
import com.zalvafen.vhealth.ui.widget.recyclerview.CustomLinearLayoutManager;
import com.zalvafen.vhealth.ui.widget.recyclerview.CustomRecylerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DocsayAudioFragment extends BaseVpFragment {

    private CustomRecylerView recyclerView;
    private AudioAdapter adapter;

    @Override
    public void initView(View view) {
        // The adapter exists from initView on; refresh checks it for null to skip loads that
        // arrive before the view is built.
        adapter = new AudioAdapter(getActivity());
        recyclerView = findView(R.id.rv_audio);
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(activity));
        // With nested scrolling off, the list does not trade scroll events with its parent, which
        // leaves scrolling to the enclosing container.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        loadAudios();
    }

    private void loadAudios() {
        // Unlike the article page, this endpoint takes "pageNum". Type "1" selects audio from the
        // same media list that the video page queries with type "2". Only the first 10 items are
        // requested.
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(1));
        params.put("pageSize", String.valueOf(10));
        params.put("doctorId", "2813");
        params.put("type", "1");
        DocsayService.getDoctorMediaList(activity, params, new CacheableCallback(activity) {

            @Override
            public void onEmpty(Object response) {
                // The raw YjkBaseResponseWithSum is cast to the generic form below, so the
                // AudioBean element type is unchecked.
                handleEmpty((YjkBaseResponseWithSum) response);
            }

            @Override
            public void onSuccess(Object response, boolean cached) {
                handleSuccess((YjkBaseResponseWithSum) response, cached);
            }

            // The items come from getResponse(). For example, a payload whose list is null or has
            // 0 elements is sent to handleEmpty, so the adapter never receives a null list from
            // this path.
            public void handleSuccess(YjkBaseResponseWithSum<List<AudioBean>> response, boolean cached) {
                super.onSuccess(response, cached);
                List<AudioBean> list = response.getResponse();
                if (list == null || list.isEmpty()) {
                    handleEmpty(response);
                } else {
                    adapter.setItems(list);
                }
            }

            // The base onEmpty runs before the placeholder, whether the server reported empty or
            // the list itself was empty.
            public void handleEmpty(YjkBaseResponseWithSum<List<AudioBean>> response) {
                super.onEmpty(response);
                showEmpty("暂无音频", R.mipmap.img_empty_order);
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
        return R.layout.fragment_doctor_say_audio;
    }

    /**
     * A plain RecyclerView adapter whose items start as an empty list, so getItemCount returns 0
     * and nothing is drawn until the first successful load.
     */
    class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.AudioHolder> {

        private Context context;
        private LayoutInflater inflater;
        private List<AudioBean> items = new ArrayList<>();

        public AudioAdapter(Context context){
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * The given list reference replaces the current one, and notifyDataSetChanged redraws
         * every row. The argument must not be null, because getItemCount calls size() on it.
         */
        public void setItems(List<AudioBean> items){
            this.items = items;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public AudioHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Passing the parent with attach set to false gives the row the parent's layout
            // parameters while leaving it to RecyclerView to add the view.
            View dataView = inflater.inflate(R.layout.item_doctor_say_audio, parent, false);
            AudioHolder holder = new AudioHolder(dataView);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull AudioHolder holder, int position) {
            // The item is made final so a click listener set on this row could capture it.
            final AudioBean audio = items.get(position);
            holder.titleView.setText(audio.getAudioName());
            // The cover image loads into the recycled view with a placeholder, so a reused row
            // does not keep the previous cover while the new one arrives.
            ImageLoader.loadWithPlaceholder(context,holder.coverView,audio.getCoverUrl(),null);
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
         * The holder looks up the title and cover views once per inflated row, so each bind avoids
         * findViewById calls.
         */
        public class AudioHolder extends RecyclerView.ViewHolder {

            TextView titleView;
            ImageView coverView;

            public AudioHolder(@NonNull View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.audio_title);
                coverView = itemView.findViewById(R.id.audio_img);
            }
        }
    }
}
