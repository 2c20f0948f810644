/*
 * Lists the examination institutions of a package, each row with its photo, hospital name,
 * reservation count and distance from the user's current location. getCount caps the list at two
 * rows until setIsShowAll(true) is called. Rows reuse views through a holder stored in the view's
 * tag.
 */
package com.zalvafen.vhealth.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.bodycheck.CheckDepartmentBean;
import com.zalvafen.vhealth.utils.ImageLoaderUtil;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.utils.mapuitls.LocaltionUtil;

import java.util.List;

/**
 * 体检机构套餐详情适配器
 *
 */
public class MealDetailAdapter extends android.widget.BaseAdapter {

    private LayoutInflater inflater;// 视图容器
    private Context mContext;
    /**
     * May be null, in which case getCount returns 0.
     */
    private List<CheckDepartmentBean> list = null;

    /**
     * False by default, so only the first two rows are shown.
     */
    private boolean mShowAll;



    public MealDetailAdapter(final Context context, List<CheckDepartmentBean> list)
    {
        inflater = LayoutInflater.from(context);
        this.list = list;
        mContext = context;
    }

    /*若多于2条则默认只显示2条*/
    @Override
    public int getCount() {
        // Example: 5 items give 2 rows, or 5 with mShowAll set; 1 item gives 1 row either way;
        // null or empty gives 0.
        int count =0;
        if(list!=null && list.size()>0) {
            if(list.size()<2) {
                count = list.size();
            }else {
                if(mShowAll) {
                    count = list.size();
                }else {
                    count = 2;
                }
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {

        // Reads the list directly; it is not limited by the two-row cap.
        return list.get(position);
    }


    /**
     * 改变listview展示匹配结果的个数范围
     * @param showAll   true：显示所有数据; false:只显示2个
     */
    public void setIsShowAll(boolean showAll) {
        // Does not notify; the caller refreshes the list for the new row count to take effect.
        mShowAll = showAll;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (view == null)
        {
            // Inflated against the parent without attaching, so the parent's layout params apply
            // to the row.
            view = inflater.inflate(R.layout.check_department_item, parent,false);
            holder = new ViewHolder();
            holder.imgCheckDepartment=(ImageView) view.findViewById(R.id.img_check_department);
            holder.tvCheckDepartmentTitle=(TextView) view.findViewById(R.id.tv_check_department_title);
            holder.tvCheckDepartmentNumber=(TextView) view.findViewById(R.id.tv_check_department_number);
            holder.tvCheckDepartmentDistance=(TextView) view.findViewById(R.id.tv_check_department_distance);
            view.setTag(holder);
        }
        else
        {
            // A recycled row brings its holder in the tag, so no view lookups are repeated.
            holder = (ViewHolder) view.getTag();
        }
        holder.tvCheckDepartmentTitle.setText(list.get(position).getHospitalName());
        ImageLoaderUtil.displayImage(list.get(position).getPhotoUrl(), holder.imgCheckDepartment, ImageLoaderUtil.getDisplayImageOptions());
        holder.tvCheckDepartmentNumber.setText(String.format(mContext.getString(R.string.bc_format_reserved_count),list.get(position).getReserveCounts()));
        // The location array is passed index 1 first, then index 0. The distance stays 0 when no
        // location or no point X and Y is available.
        double[] cuLocation = MethodUtil.getCuLocation(mContext);
        double s =0;
        if (cuLocation!=null && MethodUtil.isStringNotEmpty(list.get(position).getPointX()) && MethodUtil.isStringNotEmpty(list.get(position).getPointY())){
            // Point X and Y are parsed with Double.parseDouble, so a non-numeric string throws
            // NumberFormatException.
            s = LocaltionUtil.getDistance(cuLocation[1], cuLocation[0], Double.parseDouble(list.get(position).getPointX())
                    , Double.parseDouble(list.get(position).getPointY()));
        }
        // The distance is printed with String.valueOf and not rounded here; the no-location case
        // shows 0.0.
        holder.tvCheckDepartmentDistance.setText(String.format(mContext.getString(R.string.bc_format_km_distance),String.valueOf(s)));

        return view;
    }

    /**
     * Cached in each row's tag by getView.
     */
    class ViewHolder
    {
        private ImageView imgCheckDepartment;//机构图片
        private TextView tvCheckDepartmentTitle;//机构名称
        private TextView tvCheckDepartmentNumber;//预约数量
        private TextView tvCheckDepartmentDistance;//距离用户距离
    }

}
