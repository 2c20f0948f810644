/*
 * Lays out a hospital detail screen as a RecyclerView: position 0 is a header built from the
 * CheckDepartmentBean, followed by one row per CheckProduct or, when there are none, a single row
 * showing a service phone number. getItemViewType picks the row kind, onCreateViewHolder inflates
 * the matching holder subclass, and onBindViewHolder dispatches on that subclass. Every clickable
 * view routes to the one onClick, which switches on view id to open the panorama URL, place a
 * call, open the map screen or open a package detail. Both setters only store data; the header and
 * most click cases read the department.
 */
package com.zalvafen.vhealth.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.domain.bodycheck.CheckDepartmentBean;
import com.zalvafen.vhealth.domain.bodycheck.CheckProduct;
import com.zalvafen.vhealth.ui.activities.map.AroundHospitalDetail;
import com.zalvafen.vhealth.ui.fragments.MealDetailMainFragment;
import com.zalvafen.vhealth.ui.widget.ChoosePhoneDialog;
import com.zalvafen.vhealth.utils.ImageLoaderUtil;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.utils.ToastUtils;
import com.zalvafen.vhealth.utils.mapuitls.LocaltionUtil;

import java.util.List;

public class HosDetailAdapter extends RecyclerView.Adapter<HosDetailAdapter.ItemHolder> implements View.OnClickListener {
    //头部，其他
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Used in place of TYPE_ITEM rows when the product list is null or empty, giving exactly one
     * such row.
     */
    private static final int TYPE_NO_PACKAGE = 2;

    private Context mContext;

    /**
     * Source for the header and for the phone, map, panorama and package clicks; set through
     * setmCheckDepartment.
     */
    private CheckDepartmentBean mCheckDepartment;
    private List<CheckProduct> mCheckProducts;

    public HosDetailAdapter(Context context) {
        this.mContext = context;
    }

    public void setmCheckDepartment(CheckDepartmentBean mCheckDepartment) {
        this.mCheckDepartment = mCheckDepartment;
    }

    /**
     * Stores the list reference only; adapter positions 1 to size map to its indices 0 to size-1,
     * and the caller must notify the adapter after changing it.
     */
    public void setmCheckProducts(List<CheckProduct> checkProducts) {
        this.mCheckProducts = checkProducts;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemHolder itemHolder = null;
        // The three checks match the three values getItemViewType returns.
        if (viewType == TYPE_HEADER) {
            View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.hos_detail_header, parent, false);
            itemHolder = new HosDetailHolder(header);
        }
        if (viewType == TYPE_ITEM) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_pack_item, parent, false);
            itemHolder = new PackItemHolder(item);
        }
        if (viewType == TYPE_NO_PACKAGE) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_no_package, parent, false);
            itemHolder = new NoPackageHolder(item);
        }


        return itemHolder;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // Dispatch is by holder class rather than view type, which works because each view type is
        // created with its own subclass.
        if (holder instanceof HosDetailHolder) {
            parseHosDetailHolder((HosDetailHolder) holder);
        }
        if (holder instanceof PackItemHolder) {
            parsePackItemHolder((PackItemHolder) holder, position);
        }
        if (holder instanceof NoPackageHolder) {
            parseNoPackageHolder((NoPackageHolder) holder);
        }
    }

    private void parseNoPackageHolder(NoPackageHolder holder) {
        holder.tvServiceTel.setOnClickListener(this);
        // The number dialled on click is whatever text the layout shows in this view, captured as
        // the tag at bind time.
        holder.tvServiceTel.setTag(holder.tvServiceTel.getText().toString());
    }

    private void parsePackItemHolder(PackItemHolder holder, int position) {
        if (mCheckProducts != null && mCheckProducts.size() != 0) {
            // Position 0 is the header, so the product index is one lower: position 1 binds
            // product 0 and position n binds product n-1.
            int pos = position - 1;
            CheckProduct checkProduct = mCheckProducts.get(pos);
            ImageLoaderUtil.displayImage(checkProduct.getImage2(), holder.packImg, ImageLoaderUtil.getDisplayImageOptions());

            holder.packDesc.setText(checkProduct.getName());
            holder.packHosName.setText(checkProduct.getHospitalName());
            holder.packNewPrice.setText(String.format(mContext.getString(R.string.bc_format_price), checkProduct.getRealPrice()));
            holder.packOldPrice.setText(String.format(mContext.getString(R.string.bc_format_price), checkProduct.getOrigPrice()));
            holder.packOldPrice.getPaint().setStrikeThruText(true);

            holder.packCounts.setText(String.format(mContext.getString(R.string.bc_format_people_buy_count), checkProduct.getSoldNum()));

            holder.packView.setOnClickListener(this);
            holder.packView.setTag(checkProduct);

        }
    }

    private void parseHosDetailHolder(HosDetailHolder holder) {
        if (mCheckDepartment != null) {
            ImageLoaderUtil.displayImage(mCheckDepartment.getPhotoUrl(), holder.hosImg, ImageLoaderUtil.getDisplayImageOptions());
            // The panorama label and the image click are enabled only when a panorama URL exists;
            // onClick reads the same URL again when the image group is tapped.
            if (!TextUtils.isEmpty(mCheckDepartment.getPanoramaURL())) {
                holder.tvPanorama.setVisibility(View.VISIBLE);
                holder.rlHosImg.setOnClickListener(this);
            } else {
                holder.tvPanorama.setVisibility(View.GONE);
            }

            holder.hosName.setText(mCheckDepartment.getHospitalName());
            holder.hosNum.setText(String.format(mContext.getString(R.string.bc_format_had_reserved_count), mCheckDepartment.getReserveCounts()));
            // Element 1 of the location array is passed first and element 0 second. The distance
            // is computed only when the department's point X and Y are present, and they must then
            // parse as numbers.
            double[] cuLocation = MethodUtil.getCuLocation(mContext);
            if (cuLocation != null && !TextUtils.isEmpty(mCheckDepartment.getPointX()) && !TextUtils.isEmpty(mCheckDepartment.getPointY())) {
                double distance = LocaltionUtil.getDistance(cuLocation[1], cuLocation[0], Double.parseDouble(mCheckDepartment.getPointX()), Double.parseDouble(mCheckDepartment.getPointY()));
                // String.valueOf prints the raw double, so the number of decimals shown depends on
                // what getDistance returns.
                holder.hosDistance.setText(String.format(mContext.getString(R.string.bc_format_km_distance), String.valueOf(distance)));
            } else {
                // Without a current location or department coordinates the distance shows as
                // "0.00" rather than being hidden.
                holder.hosDistance.setText(String.format(mContext.getString(R.string.bc_format_km_distance), "0.00"));
            }
            holder.hosPhone.setText(mCheckDepartment.getTel());
            holder.hosLocation.setText(mCheckDepartment.getAddress());
            holder.hosOpenTime.setText(String.format(mContext.getString(R.string.bc_format_office_hours), mCheckDepartment.getHoursSection()));

            // Phone and address taps reach onClick under the hos_phone and hos_location ids.
            holder.hosPhone.setOnClickListener(this);
            holder.hosLocation.setOnClickListener(this);
        }

    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else if (showCheckProduct()) {
            return TYPE_ITEM;
        } else {
            return TYPE_NO_PACKAGE;
        }

    }

    private boolean showCheckProduct() {
        return mCheckProducts != null && mCheckProducts.size() > 0;
    }

    @Override
    public int getItemCount() {
        // Header plus either one row per product or one no-package row: 3 products give 4 rows, a
        // null or empty list gives 2.
        return (showCheckProduct() ? mCheckProducts.size() : 1) + 1;
    }

    /**
     * A null or empty array does nothing; a single number is called directly with ACTION_CALL,
     * which needs the CALL_PHONE permission and skips the dialer's confirmation; several numbers
     * open ChoosePhoneDialog so the user can pick one.
     */
    private void phoneCall(String[] phone) {
        if (phone == null || phone.length == 0) return;
        if (phone.length == 1) {
            Log.i("phoneNumber", phone[0]);
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phone[0]));
            mContext.startActivity(intent);
        } else {
            ChoosePhoneDialog myPhoneDialog = new ChoosePhoneDialog(mContext, R.style.dialog, phone);
            myPhoneDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Cases are keyed by layout view ids; the header cases and pack_view read
        // mCheckDepartment, so they rely on it having been set.
        switch (v.getId()) {
            case R.id.rl_image_group_hos_detail:
                String url = mCheckDepartment.getPanoramaURL();
                MethodUtil.openUrl(mContext, url, mContext.getString(R.string.bc_label_panorama));
                break;
            case R.id.hos_phone:
                // MethodUtil.parseNumber turns the department's phone text into the array
                // phoneCall handles as one or many numbers.
                String[] phone = MethodUtil.parseNumber(mCheckDepartment.getTel());
                phoneCall(phone);
                break;
            case R.id.hos_location:
                toMap();
                break;
            case R.id.tv_service_tel_no_package:
                // The tag set at bind time is wrapped in a one-element array, so phoneCall dials
                // it directly without the chooser.
                String phoneNumber = (String) v.getTag();
                String[] phones = new String[]{phoneNumber};
                phoneCall(phones);
                break;
            case R.id.pack_view:
                CheckProduct checkProduct = (CheckProduct) v.getTag();
                Intent intent = new Intent(mContext, MealDetailMainFragment.class);
                intent.putExtra("checkProduct", checkProduct);
                // MealDetailMainFragment loads the package by this id.
                intent.putExtra("checkProductId", checkProduct.getId());
                // The hospital id comes from the department, not from the product.
                intent.putExtra("hospitalId", mCheckDepartment.getHositalId());
                mContext.startActivity(intent);
                break;

        }
    }

    /**
     * Opens AroundHospitalDetail with the whole department only when both coordinate strings are
     * non-null and the longitude starts with "1": a longitude of "116.40" passes, while "39.90" or
     * "0" shows the location error toast instead. The map screen receives the department, not
     * these two strings.
     */
    private void toMap() {
        String latitude = mCheckDepartment.getPointY();  //北纬
        String longitude = mCheckDepartment.getPointX();  //东经
        if (latitude != null && longitude != null && longitude.startsWith("1")) {
            Intent intent = new Intent(mContext, AroundHospitalDetail.class);
            intent.putExtra("department", mCheckDepartment);
            mContext.startActivity(intent);
        } else {
            ToastUtils.showShortToast(mContext.getString(R.string.bc_tips_location_error));
        }
    }

    /**
     * Common base with no fields, so the adapter can return its three holder subclasses under one
     * type.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {

        public ItemHolder(View itemView) {
            super(itemView);
        }
    }

    static class HosDetailHolder extends ItemHolder {

        public ImageView hosImg;
        public TextView hosName;
        public TextView hosNum;
        public TextView hosDistance;
        public TextView hosPhone;
        public TextView hosLocation;
        public TextView hosOpenTime;

        public TextView tvPanorama;
        public RelativeLayout rlHosImg;

        public HosDetailHolder(View view) {
            super(view);
            hosImg = (ImageView) view.findViewById(R.id.hos_img);
            hosName = (TextView) view.findViewById(R.id.hos_name);
            hosNum = (TextView) view.findViewById(R.id.hos_num);
            hosDistance = (TextView) view.findViewById(R.id.hos_distance);
            hosPhone = (TextView) view.findViewById(R.id.hos_phone);
            hosLocation = (TextView) view.findViewById(R.id.hos_location);
            hosOpenTime = (TextView) view.findViewById(R.id.hos_open_time);
            tvPanorama = (TextView) view.findViewById(R.id.tv_panorama_hos_detail);
            rlHosImg = (RelativeLayout) view.findViewById(R.id.rl_image_group_hos_detail);
        }

    }

    static class PackItemHolder extends ItemHolder {
        public ImageView packImg;
        public TextView packDesc;
        public TextView packHosName;
        public TextView packNewPrice;
        public TextView packOldPrice;
        public TextView packCounts;
        public View packView;

        public PackItemHolder(View view) {
            super(view);
            packImg = (ImageView) view.findViewById(R.id.pack_img);
            packDesc = (TextView) view.findViewById(R.id.pack_desc);
            packHosName = (TextView) view.findViewById(R.id.pack_hos_name);
            packNewPrice = (TextView) view.findViewById(R.id.new_price_pack);
            packOldPrice = (TextView) view.findViewById(R.id.old_price_pack);
            packCounts = (TextView) view.findViewById(R.id.pack_counts);
            packView = view.findViewById(R.id.pack_view);
        }
    }

    static class NoPackageHolder extends ItemHolder {
        public TextView tvServiceTel;

        public NoPackageHolder(View itemView) {
            super(itemView);
            tvServiceTel = (TextView) itemView.findViewById(R.id.tv_service_tel_no_package);
        }
    }


}
