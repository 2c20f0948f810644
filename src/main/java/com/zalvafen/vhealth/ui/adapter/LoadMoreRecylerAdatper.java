/*
 * Base RecyclerView adapter for pull-up paging lists whose header and footer are real slots in
 * mList: addHeader inserts a null at index 0 and addFooter appends a placeholder at the end.
 * getItemViewType marks index 0 as the header and the last index as the footer when those flags
 * are set, and everything else as an item bound by the subclass. The footer row shows text, icon
 * size and animation chosen from the load state, which setLoadStuts, loadSuccess, loadFailure and
 * loadEnd change before refreshing. loadSuccess inserts each new page just before the last slot,
 * so the footer stays at the end.
 */
package com.zalvafen.vhealth.ui.adapter;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.ui.browser.LoadMoreScrollListener;
import com.zalvafen.vhealth.utils.YjkAnimationUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class LoadMoreRecylerAdatper<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /** * 上拉加载状态值 */  
    public static final int LOAD_ING = 34945, LOAD_FINISH = 34946, LOAD_ERROR = 34947;
    
    /**
     * View type codes; any other value returned by a subclass goes to onCreateViewHolderByType.
     */
    public static final int TYPE_ITEM = 100,TPYE_FOOTER = 101,TPYE_HEADER=102;
    
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_ITEM:
                holder = onCreateItemViewHolder(parent, viewType);
                break;
            case TPYE_FOOTER:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_foot_loading, null);
                holder = new ViewHolder(view, viewType);
                break;

            case TPYE_HEADER:
                holder = onCreateHeaderViewHolder(parent, viewType);
                break;

            default:
                holder =onCreateViewHolderByType(parent, viewType);
                break;
        }
        return holder;
    }
    

    
    
    /**
     * Reached only for view types other than the three constants; the base getItemViewType never
     * returns such a type, so subclasses adding types override both methods.
     */
    protected RecyclerView.ViewHolder onCreateViewHolderByType(ViewGroup parent, int viewType) {
        return null;
    }

    /**
     * Called for the header slot; subclasses that call addHeader supply the holder here.
     */
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder (ViewGroup parent, int viewType){
        return null;
    }
    
    protected abstract VH onCreateItemViewHolder (ViewGroup parent, int viewType);
    


    /** * 数据 */  
    protected List<T> mList; 
    /**
     * A null list is replaced by an empty one so later size and add calls have a list to work on.
     */
    public LoadMoreRecylerAdatper (List<T> list){
        this.mList = list;
        if (mList == null) {
            mList = new ArrayList<T>();
        }
    }
    
    /**
     * mList is still null at this point, so this constructor starts with an empty list.
     */
    public LoadMoreRecylerAdatper (){
        if (mList == null) {
            mList = new ArrayList<T>();
        }
    }
    /** * 当前上拉加载状态值 */  
    private int mLoadStuts;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int viewType = getItemViewType(position);
        
        switch (viewType) {
            case TYPE_ITEM:
                // getItem gives the element at this adapter position, which counts the header slot
                // if there is one.
                onBindItemViewHolder((VH)viewHolder, getItem(position), position, viewType);
                break;
            case TPYE_FOOTER:
                ViewHolder holder = (ViewHolder)viewHolder;
                // Loading shows the loading text, a px46 icon and the spinning animation; finished
                // and error show their texts with a larger still icon.
                switch (mLoadStuts) {  
                    case LOAD_ING:  
                        setTips(holder.viewLoad, R.string.list_loading);
                        updateBg(holder.mProgressBar, LOAD_ING);
                        startLoading(holder.mProgressBar, true);
                        break;  
                    case LOAD_FINISH:  
                        setTips(holder.viewLoad, R.string.list_load_nomore);
                        updateBg(holder.mProgressBar, LOAD_FINISH);
                        startLoading(holder.mProgressBar, false);
                        break;  
                    case LOAD_ERROR:  
                        setTips(holder.viewLoad, R.string.list_load_more);
                        updateBg(holder.mProgressBar, LOAD_ERROR);
                        startLoading(holder.mProgressBar, false);  
                        break;  
                }
                // The footer click listener is attached at bind time, so a listener set later
                // takes effect on the next footer bind.
                if (mFooterClickListener != null) {
                    holder.footerRoot.setOnClickListener(mFooterClickListener);
                }
                
                
                break;
                
            case TPYE_HEADER:
                onBindHeaderViewHolder( viewHolder,  position,  viewType);
                break;
    
            default:
                break;
        }
        
        
        
    }
    
    
    private void startLoading(ImageView iv, boolean start) {
        if (start) {
            YjkAnimationUtils.startLoadingAniWithoutInter(iv, YjkApplication.getContext());
        } else {
            // clearAnimation stops the spinner started for the loading state.
            iv.clearAnimation();
        }
        
    }
    
    
    private void setTips(TextView tv, int sId) {
        String content =  YjkApplication.getContext().getResources().getString(sId);
        tv.setText(content);
    }
    
    
    /**
     * 根据类型来更新view宽高
     * 
     * @param iv
     * @param type
     */
    private void updateBg(ImageView iv, int type) {
        if (iv != null) {
            Resources resources =  YjkApplication.getContext().getResources();
            int wid = resources.getDimensionPixelSize(R.dimen.px46);
            int hei = resources.getDimensionPixelSize(R.dimen.px46);
            // Loading uses px46 by px46; finished falls through into the error case, so both use
            // px76 wide by px110 high; any other type keeps the px46 defaults.
            switch (type) {
                case LOAD_ING:
                    wid = resources.getDimensionPixelSize(R.dimen.px46);
                    hei = resources.getDimensionPixelSize(R.dimen.px46);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wid, hei);
                    iv.setLayoutParams(params);
                    break;
                case LOAD_FINISH:
                    wid = resources.getDimensionPixelSize(R.dimen.px76);
                    hei = resources.getDimensionPixelSize(R.dimen.px110);
                case LOAD_ERROR:
                    wid = resources.getDimensionPixelSize(R.dimen.px76);
                    hei = resources.getDimensionPixelSize(R.dimen.px110);
                    break;
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wid, hei);
            iv.setLayoutParams(params);
        }
        
        
    }
    
    
    
    
    

    protected abstract void onBindItemViewHolder(VH viewHolder, T bean, int position,int viewType);
    
    
    /** * @param position 下标 * @return 获取某个数据 */  
    public T getItem(int position){  
        // Returns null for the header slot, the footer slot and any position past the list, e.g.
        // position 0 when a header is present.
        return (TYPE_ITEM == getItemViewType(position) && position < ( mList.size()))? mList.get(position): null;  
    }

    @Override  
    public int getItemCount() {  
        // Header and footer slots live in mList, so they are included in this count.
        return mList == null? 0: mList.size();  
    }

    @Override  
    public int getItemViewType(int position) {  
        // The header check runs first, so index 0 is the header even when it is also the last
        // index. Example: [null, a, b, F] with both flags gives header, item, item, footer.
        boolean isFooter = hasHeader() &&position == 0 ;
        if (isFooter) {
            return TPYE_HEADER;
        }
        isFooter = hasFooter() && position == (mList.size()-1) ;
        return isFooter? TPYE_FOOTER: TYPE_ITEM;  
    }  

    /**
     * 
     *  @return 返回底部加载状态  
     */
    public int getLoadStuts() {  
        return mLoadStuts;  
    }

    /** * @param loadStuts 设置底部加载状态 */  
    public void setLoadStuts(int loadStuts){  
        // Refreshes only the last slot, which is the footer when one has been added.
        if(loadStuts != this.mLoadStuts) {  
            this.mLoadStuts = loadStuts;  
            notifyItemChanged(getItemCount() - 1);
        }  
    } 
    
    /**
     * 调整数据
     * @param list
     */
    public void setListData(List<T> list) {
        // The counts are left as they are, so a new list must already contain the header and
        // footer slots if those flags are still set; a null list becomes an empty list without a
        // refresh.
        this.mList = list;
        if (mList == null) {
            mList = new ArrayList<T>();
        }else {
            notifyDataSetChanged();
        }
    }
    /**
     * 上拉加载成功
     * @param content
     * @param hasMore
     */
    public void loadSuccess(List<T> content,boolean hasMore) {
        // Inserts before the last slot, i.e. before the footer placeholder: [a, b, F] plus [c, d]
        // gives [a, b, c, d, F]. mList needs at least one slot, since index -1 would throw.
        mList.addAll(mList.size()-1, content);
        // More pages keep the footer in loading state; otherwise it shows the no-more text.
        mLoadStuts = hasMore? LOAD_ING:LOAD_FINISH;
        notifyDataSetChanged();
    }

    /**
     * 上拉加载失败
     */
    public void loadFailure() {
        // Only the footer row is redrawn; the items stay as they are.
        mLoadStuts = LOAD_ERROR;
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * 上拉加载结束
     */
    public void loadEnd() {
        mLoadStuts = LOAD_FINISH;
        notifyItemChanged(getItemCount() - 1);
    }

    
    /**
     * Holds the views of the footer layout, including its clickable root that receives the footer
     * click listener.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        public int viewType;

        public LinearLayout footerRoot;

        public ImageView mProgressBar;

        public TextView viewLoad;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
                viewLoad = (TextView) itemView.findViewById(R.id.tvListLoadMore);
                mProgressBar = (ImageView) itemView.findViewById(R.id.pbList);
                footerRoot = (LinearLayout) itemView.findViewById(R.id.llRoot);
        }
    }
    
    
    /**
     * The appended placeholder is the first item or null, and it only marks the footer slot;
     * getItem never returns it.
     */
    public void addFooter(int loadStuts) {
        mLoadStuts = loadStuts;
        mList.add(getItem(0));
        mFooterCount = 1;
        notifyDataSetChanged();
    }
    
    /**
     * The null at index 0 shifts every item by one, so item positions given to subclasses include
     * this offset; getHeadCount gives it.
     */
    public void addHeader() {
        mList.add(0,null);
        mHeadCount = 1;
        notifyDataSetChanged();
    }

    public boolean hasHeader() {
        return mHeadCount == 1 ;
    }

    public boolean hasFooter() {
        return mFooterCount == 1 ;
    }
    public int getHeadCount() {
        return mHeadCount;
    }
    /**
     * Both counts are 0 or 1 and are compared with 1 by hasHeader and hasFooter.
     */
    private  int mFooterCount;
    private int mHeadCount;
    private View.OnClickListener mFooterClickListener;

    public void setOnFooterClickListener(View.OnClickListener clickListener) {
        mFooterClickListener = clickListener;
    }

    /**
     * Kept so the footer retry tap can hand the RecyclerView to the load-more listener.
     */
    private RecyclerView attachedRecyclerView;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        attachedRecyclerView = recyclerView;
    }

    /**
     * A tap on the footer while it shows the load error asks the listener for the page again.
     */
    public void setLoadMoreListener(final LoadMoreScrollListener.LoadMoreListener listener) {
        setOnFooterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && mLoadStuts == LOAD_ERROR) {
                    // Passes SCROLL_STATE_IDLE as the scroll state, as if scrolling had just
                    // stopped.
                    listener.onLoadMore(attachedRecyclerView, RecyclerView.SCROLL_STATE_IDLE);
                }
            }
        });
    }

    /**
     * Number of header and footer placeholder slots in the list.
     */
    public int getExtraCount() {
        // mList.size() minus this gives the number of real data items.
        return mHeadCount + mFooterCount;
    }

    /**
     * Forgets the header and footer slots, for a list that has been cleared to start again.
     */
    public void resetState() {
        // The load state goes back to loading, so the next footer shows the spinner; mList itself
        // is not changed here.
        mHeadCount = 0;
        mFooterCount = 0;
        mLoadStuts = LOAD_ING;
    }




    /**
     * Empty by default; subclasses with a header bind it here.
     */
    protected  void onBindHeaderViewHolder (RecyclerView.ViewHolder viewHolder,  int position,int viewType) {


    }
    /**
     * With a header set, addHeader inserts another null at index 0 while the header count stays 1;
     * the footer count drops to 0, so the last slot is then typed as an item.
     */
    public void resetFirstPage() {
        if (hasHeader()) {
            addHeader();
        }
        mFooterCount =0;
    }



}
