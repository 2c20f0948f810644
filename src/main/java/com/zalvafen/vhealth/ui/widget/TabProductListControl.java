/*
 * Runs a product list's sort-and-filter tab bar. Tabs one to three pick a sort, recorded in the
 * public strings byRecom, bySoldNum and byPrice. Tab four opens a full-screen popup whose grids
 * stage filter picks in the cur* fields. When the popup closes, those picks are either committed
 * into screenSelectedInfo (confirm) or rolled back from it (any other dismiss). Every sort change
 * and every commit calls ScreenListener.screen so the caller can re-read the public fields. All
 * wiring happens in the constructor, and setScreenPhyTypeList relies on the type adapter created
 * there.
 */
package com.zalvafen.vhealth.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.business.CheckBusiness;
import com.zalvafen.vhealth.domain.bodycheck.PhyType;
import com.zalvafen.vhealth.domain.bodycheck.ScreenGenderInfo;
import com.zalvafen.vhealth.domain.bodycheck.ScreenMaritalInfo;
import com.zalvafen.vhealth.domain.bodycheck.ScreenPriceInfo;
import com.zalvafen.vhealth.domain.bodycheck.ScreenSelectedInfo;
import com.zalvafen.vhealth.ui.adapter.bodycheck.ScreenGenderAdapter;
import com.zalvafen.vhealth.ui.adapter.bodycheck.ScreenMaritalAdapter;
import com.zalvafen.vhealth.ui.adapter.bodycheck.ScreenPriceAdapter;
import com.zalvafen.vhealth.ui.adapter.bodycheck.ScreenTypeAdapter;
import com.zalvafen.vhealth.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功 能: 体检产品列表排序筛选
 */

public class TabProductListControl implements View.OnClickListener {
    private Context mContext;
    private View llTabGroup;
    private TextView tvTabOne, tvTabTwo, tvTabThree, tvTabFour;
    private PopupWindow pwScreen;
    private List<ScreenGenderInfo> screenGenderInfoList = new ArrayList<>();
    private ScreenGenderAdapter screenGenderAdapter;
    private List<ScreenMaritalInfo> screenMaritalInfoList = new ArrayList<>();
    private ScreenMaritalAdapter screenMaritalAdapter;
    private ScreenTypeAdapter screenTypeAdapter;
    /**
     * Starts empty and is replaced by setScreenPhyTypeList. The type adapter is handed this same
     * list reference, so flag changes made here show up in the grid.
     */
    private List<PhyType> screenPhyTypeList = new ArrayList<>();
    private List<ScreenPriceInfo> screenPriceInfoList = new ArrayList<>();
    private ScreenPriceAdapter screenPriceAdapter;
    private ScreenListener screenListener;
    public void setScreenListener(ScreenListener screenListener) {
        this.screenListener = screenListener;
    }

    /**
     * Fired with no arguments; the receiver reads byRecom, bySoldNum, byPrice and
     * screenSelectedInfo to learn the new state.
     */
    public interface ScreenListener {
        void screen();
    }

    /**
     * "1" marks the active sort for byRecom and bySoldNum, and "" means inactive. byPrice
     * alternates between "1" and "0" on each tap of the price tab, and "" means price sort is off.
     */
    public String byRecom = "", bySoldNum = "", byPrice = "";
    /**
     * Holds the committed filter; the cur* fields below hold unconfirmed edits made while the
     * popup is open.
     */
    public ScreenSelectedInfo screenSelectedInfo = new ScreenSelectedInfo();
    /**
     * An empty string means no choice in that group.
     */
    private String curGenderType = "", curMaritalType = "";
    private List<String> curDictIdList = new ArrayList<>();
    /**
     * 0 and 0 means no price range was picked.
     */
    private int curMinPrice = 0, curMaxPrice = 0;
    /**
     * Set by the confirm button (true) and the cancel button (false) just before dismiss, then
     * read by the dismiss listener.
     */
    private boolean isSelected = false;

    /**
     * Views, listeners and the popup are set up only when the passed view has id
     * ll_tab_product_list; otherwise every view field and pwScreen stay null.
     */
    public TabProductListControl(Context context, View llTabGroup) {
        this.mContext = context;
        this.llTabGroup = llTabGroup;
        if (llTabGroup.getId() == R.id.ll_tab_product_list) {
            tvTabOne = (TextView) llTabGroup.findViewById(R.id.tv_tab_one);
            tvTabTwo = (TextView) llTabGroup.findViewById(R.id.tv_tab_two);
            tvTabThree = (TextView) llTabGroup.findViewById(R.id.tv_tab_three);
            tvTabFour = (TextView) llTabGroup.findViewById(R.id.tv_tab_four);
            tvTabOne.setOnClickListener(this);
            tvTabTwo.setOnClickListener(this);
            tvTabThree.setOnClickListener(this);
            tvTabFour.setOnClickListener(this);
            // Recommended is the initial sort. byPrice is still empty here, so selectedStyle only
            // recolours the other tabs and leaves the price arrow alone.
            byRecom = "1";
            selectedStyle(tvTabOne, tvTabTwo, tvTabThree);
            View pwView = LayoutInflater.from(context).inflate(R.layout.layout_screen_product_list, null);
            initGender(pwView);
            initMaritalStatus(pwView);
            initType(pwView);
            initPrice(pwView);
            pwView.findViewById(R.id.btn_bc_common_cancel).setOnClickListener(this);
            pwView.findViewById(R.id.btn_bc_common_confirm).setOnClickListener(this);
            // The final true makes the popup focusable, so the back key or an outside touch can
            // dismiss it without either button being pressed.
            pwScreen = new PopupWindow(pwView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            pwScreen.setTouchable(true);
            ColorDrawable dw = new ColorDrawable(ContextCompat.getColor(mContext, R.color.white));
            pwScreen.setBackgroundDrawable(dw);
            pwScreen.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Only the confirm path commits. The flag is reset afterwards so that a later
                    // dismiss by back key or outside touch falls through to revert.
                    if (isSelected) {
                        isSelected = false;
                        setSelected();
                    } else {
                        revertSelected();
                    }
                }
            });
        }
    }

    /**
     * Must run after the constructor has built screenTypeAdapter. Earlier entries in curDictIdList
     * are not cleared, and the new PhyType objects keep whatever selected flags they arrive with.
     */
    public void setScreenPhyTypeList(List<PhyType> screenPhyTypeList) {
        this.screenPhyTypeList = screenPhyTypeList;
        screenTypeAdapter.setPhyTypeList(screenPhyTypeList);
        screenTypeAdapter.notifyDataSetChanged();
    }

    /** True once the package types for the filter have been handed in. */
    public boolean hasTypes() {
        return screenPhyTypeList != null && !screenPhyTypeList.isEmpty();
    }

    /**
     * Single-select toggle. Tapping an unselected cell selects it, clears every other cell and
     * stores its type in curGenderType. Tapping the selected cell again clears it and sets
     * curGenderType to "". Only the staged value changes until confirm.
     */
    private void initGender(View view) {
        CustomGridView gvGender = (CustomGridView) view.findViewById(R.id.gv_gender_screen_product_list);
        screenGenderInfoList = CheckBusiness.getScreenGenderList(mContext);
        screenGenderAdapter = new ScreenGenderAdapter(mContext);
        screenGenderAdapter.setScreenGenderInfoList(screenGenderInfoList);
        gvGender.setAdapter(screenGenderAdapter);
        gvGender.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < screenGenderInfoList.size(); i++) {
                    ScreenGenderInfo screenGenderInfo = screenGenderInfoList.get(i);
                    if (position == i) {
                        if (screenGenderInfo.isSelected()) {
                            screenGenderInfo.setSelected(false);
                            curGenderType = "";
                        } else {
                            screenGenderInfo.setSelected(true);
                            curGenderType = screenGenderInfo.getType();
                        }
                    } else {
                        screenGenderInfo.setSelected(false);
                    }
                }
                screenGenderAdapter.setScreenGenderInfoList(screenGenderInfoList);
                screenGenderAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Same single-select toggle as the gender grid, staging the choice in curMaritalType.
     */
    private void initMaritalStatus(View view) {
        CustomGridView gvMaritalStatus = (CustomGridView) view.findViewById(R.id.gv_marital_status_screen_product_list);
        screenMaritalInfoList = CheckBusiness.getScreenMaritalList(mContext);
        screenMaritalAdapter = new ScreenMaritalAdapter(mContext);
        screenMaritalAdapter.setScreenMaritalInfoList(screenMaritalInfoList);
        gvMaritalStatus.setAdapter(screenMaritalAdapter);
        gvMaritalStatus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < screenMaritalInfoList.size(); i++) {
                    ScreenMaritalInfo screenMaritalInfo = screenMaritalInfoList.get(i);
                    if (position == i) {
                        if (screenMaritalInfo.isSelected()) {
                            screenMaritalInfo.setSelected(false);
                            curMaritalType = "";
                        } else {
                            screenMaritalInfo.setSelected(true);
                            curMaritalType = screenMaritalInfo.getType();
                        }
                    } else {
                        screenMaritalInfo.setSelected(false);
                    }
                }
                screenMaritalAdapter.setScreenMaritalInfoList(screenMaritalInfoList);
                screenMaritalAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Multi-select. Only the tapped type is toggled, and whether it is on is decided by membership
     * of its dictId in curDictIdList, not by its own selected flag. Example: tapping ids a then b
     * then a again leaves curDictIdList as [b].
     */
    private void initType(View view) {
        CustomGridView gvType = (CustomGridView) view.findViewById(R.id.gv_type_screen_product_list);
        screenTypeAdapter = new ScreenTypeAdapter(mContext);
        screenTypeAdapter.setPhyTypeList(screenPhyTypeList);
        gvType.setAdapter(screenTypeAdapter);
        gvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < screenPhyTypeList.size(); i++) {
                    if (position == i) {
                        PhyType phyType = screenPhyTypeList.get(i);
                        if (curDictIdList.contains(phyType.getDictId())) {
                            curDictIdList.remove(phyType.getDictId());
                            phyType.setSelected(false);
                        } else {
                            curDictIdList.add(phyType.getDictId());
                            phyType.setSelected(true);
                        }
                    }
                }
                screenTypeAdapter.setPhyTypeList(screenPhyTypeList);
                screenTypeAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Single-select toggle staging both bounds of the tapped range. Deselecting the current cell
     * resets the range to 0 and 0.
     */
    private void initPrice(View view) {
        CustomGridView gvPrice = (CustomGridView) view.findViewById(R.id.gv_price_screen_product_list);
        screenPriceInfoList = CheckBusiness.getScreenPriceList();
        screenPriceAdapter = new ScreenPriceAdapter(mContext);
        screenPriceAdapter.setList(screenPriceInfoList);
        gvPrice.setAdapter(screenPriceAdapter);
        gvPrice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < screenPriceInfoList.size(); i++) {
                    ScreenPriceInfo screenPriceInfo = screenPriceInfoList.get(i);
                    if (position == i) {
                        if (screenPriceInfo.isSelected()) {
                            screenPriceInfo.setSelected(false);
                            curMinPrice = 0;
                            curMaxPrice = 0;
                        } else {
                            screenPriceInfo.setSelected(true);
                            curMinPrice = screenPriceInfo.getMinPrice();
                            curMaxPrice = screenPriceInfo.getMaxPrice();
                        }
                    } else {
                        screenPriceInfo.setSelected(false);
                    }
                }
                screenPriceAdapter.setList(screenPriceInfoList);
                screenPriceAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Highlights one tab and resets the rest to the normal colour. If the price tab is among the
     * reset ones while a price sort is active, byPrice is cleared and its arrow set back to
     * default, so choosing tab one or two cancels the price sort.
     */
    private void selectedStyle(TextView tvSelected, TextView... tvUnSelects) {
        tvSelected.setTextColor(ContextCompat.getColor(mContext, R.color.conditiontext));
        for (TextView tvUnSelect : tvUnSelects) {
            if (tvUnSelect.getId() == R.id.tv_tab_three) {
                if (!TextUtils.isEmpty(byPrice)) {
                    priceSelectStyle(false, tvUnSelect);
                }
            }
            tvUnSelect.setTextColor(ContextCompat.getColor(mContext, R.color.yjk_222222));
        }
    }

    /**
     * When isSelected is true, cycles the price direction: "" or "0" becomes "1" with the down
     * icon, and "1" becomes "0" with the up icon. So taps from the off state give "1", "0", "1"…
     * When isSelected is false, it resets to "" with the default icon.
     */
    private void priceSelectStyle(boolean isSelected, TextView tvTarget) {
        if (isSelected) {
            if (TextUtils.isEmpty(byPrice) || "0".equals(byPrice)) {
                byPrice = "1";
                tvTarget.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, R.mipmap.icon_sort_down), null);
            } else {
                byPrice = "0";
                tvTarget.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, R.mipmap.icon_sort_up), null);
            }
        } else {
            byPrice = "";
            tvTarget.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, R.mipmap.icon_sort_default), null);
        }
    }

    /**
     * Switches the filter tab between its highlighted icon and colour and its plain ones.
     */
    private void screenSelectStyle(boolean isSelected, TextView tvTarget) {
        if (isSelected) {
            tvTarget.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, R.mipmap.icon_screened), null);
            tvTarget.setTextColor(ContextCompat.getColor(mContext, R.color.conditiontext));
        } else {
            tvTarget.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, R.mipmap.icon_unscreen), null);
            tvTarget.setTextColor(ContextCompat.getColor(mContext, R.color.yjk_222222));
        }
    }

    /**
     * Rolls staged picks back to the committed filter. It reloads each cur* field from
     * screenSelectedInfo, then re-marks every grid so its checked cells match the committed values
     * again.
     */
    private void revertSelected() {
        curGenderType = screenSelectedInfo.getGenderType();
        curMaritalType = screenSelectedInfo.getMaritalType();
        curMinPrice = screenSelectedInfo.getMinPrice();
        curMaxPrice = screenSelectedInfo.getMaxPrice();
        for (int i = 0; i < screenGenderInfoList.size(); i++) {
            ScreenGenderInfo screenGenderInfo = screenGenderInfoList.get(i);
            if (screenSelectedInfo.getGenderType().equals(screenGenderInfo.getType())) {
                screenGenderInfo.setSelected(true);
            } else {
                screenGenderInfo.setSelected(false);
            }
        }
        screenGenderAdapter.setScreenGenderInfoList(screenGenderInfoList);
        screenGenderAdapter.notifyDataSetChanged();
        for (int i = 0; i < screenMaritalInfoList.size(); i++) {
            ScreenMaritalInfo screenMaritalInfo = screenMaritalInfoList.get(i);
            if (screenSelectedInfo.getMaritalType().equals(screenMaritalInfo.getType())) {
                screenMaritalInfo.setSelected(true);
            } else {
                screenMaritalInfo.setSelected(false);
            }
        }
        screenMaritalAdapter.setScreenMaritalInfoList(screenMaritalInfoList);
        screenMaritalAdapter.notifyDataSetChanged();
        // The committed ids are a comma-joined string built by setSelected, for example "a,b"
        // splits to ["a","b"]. The else branch clears every type when the split yields no entries.
        String[] selectedDictIds = screenSelectedInfo.getDictId().split(",");
        curDictIdList.clear();
        if (selectedDictIds.length > 0) {
            for (String selectDictId : selectedDictIds) {
                // an empty saved id string splits into a single empty entry
                if (!TextUtils.isEmpty(selectDictId)) {
                    curDictIdList.add(selectDictId);
                }
                // Marks the type matching this id and unmarks any type not yet restored. Example
                // with saved "a,b" and types a, b, c: the pass for "a" sets a and clears b and c;
                // the pass for "b" sets b, keeps a because it is already in curDictIdList, and
                // clears c.
                for (int i = 0; i < screenPhyTypeList.size(); i++) {
                    PhyType phyType = screenPhyTypeList.get(i);
                    if (selectDictId.equals(phyType.getDictId())) {
                        phyType.setSelected(true);
                    } else if (!curDictIdList.contains(phyType.getDictId())) {
                        // keep types already restored by an earlier id
                        phyType.setSelected(false);
                    }
                }
            }
        } else {
            for (int i = 0; i < screenPhyTypeList.size(); i++) {
                screenPhyTypeList.get(i).setSelected(false);
            }
        }
        screenTypeAdapter.setPhyTypeList(screenPhyTypeList);
        screenTypeAdapter.notifyDataSetChanged();
        // A price cell is restored only when both its bounds equal the committed ones. A committed
        // 0 and 0 therefore checks no cell unless one has exactly those bounds.
        for (int i = 0; i < screenPriceInfoList.size(); i++) {
            ScreenPriceInfo screenPriceInfo = screenPriceInfoList.get(i);
            if (screenSelectedInfo.getMinPrice() == screenPriceInfo.getMinPrice() && screenSelectedInfo.getMaxPrice() == screenPriceInfo.getMaxPrice()) {
                screenPriceInfo.setSelected(true);
            } else {
                screenPriceInfo.setSelected(false);
            }
        }
        screenPriceAdapter.setList(screenPriceInfoList);
        screenPriceAdapter.notifyDataSetChanged();
        // Restyles the filter tab from the committed state's isSelected result, overriding the
        // highlight applied when the popup was opened.
        screenSelectStyle(screenSelectedInfo.isSelected(), tvTabFour);
    }

    /**
     * Commits the staged picks into screenSelectedInfo, refreshes the filter tab's style and
     * notifies the listener, even when nothing changed since the last commit.
     */
    private void setSelected() {
        screenSelectedInfo.setGenderType(curGenderType);
        screenSelectedInfo.setMaritalType(curMaritalType);
        screenSelectedInfo.setMinPrice(curMinPrice);
        screenSelectedInfo.setMaxPrice(curMaxPrice);
        // Joins the ids with commas, for example [a, b] gives "a,b". An empty list gives "", which
        // revertSelected later splits back to no restored ids.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < curDictIdList.size(); i++) {
            builder.append(curDictIdList.get(i));
            builder.append(",");
        }
        // Drops the trailing comma added after the last id.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
            LogUtils.i(builder.toString());
        }
        screenSelectedInfo.setDictId(builder.toString());
        screenSelectStyle(screenSelectedInfo.isSelected(), tvTabFour);
        listener();
    }

    @Override
    public void onClick(View v) {
        // Tabs one and two notify only when they were not already the active sort. Tab three
        // notifies on every tap because each tap flips the price direction.
        switch (v.getId()) {
            case R.id.tv_tab_one:
                if (!"1".equals(byRecom)) {
                    byRecom = "1";
                    bySoldNum = "";
                    // Passing tvTabThree among the unselected tabs also clears any price sort.
                    selectedStyle(tvTabOne, tvTabTwo, tvTabThree);
                    listener();
                }
                break;
            case R.id.tv_tab_two:
                if (!"1".equals(bySoldNum)) {
                    byRecom = "";
                    bySoldNum = "1";
                    selectedStyle(tvTabTwo, tvTabOne, tvTabThree);
                    listener();
                }
                break;
            case R.id.tv_tab_three:
                byRecom = "";
                bySoldNum = "";
                // Flips byPrice before selectedStyle. Tab three is the selected tab there, so the
                // new direction is kept.
                priceSelectStyle(true, tvTabThree);
                selectedStyle(tvTabThree, tvTabOne, tvTabTwo);
                listener();
                break;
            case R.id.tv_tab_four:
                // The filter tab is highlighted as soon as the popup opens; the dismiss listener
                // decides its final style.
                screenSelectStyle(true, tvTabFour);
                pwScreen.showAsDropDown(llTabGroup);
                break;
            case R.id.btn_bc_common_cancel:
                // The flag must be set before dismiss because the dismiss listener reads it
                // synchronously.
                isSelected = false;
                pwScreen.dismiss();
                break;
            case R.id.btn_bc_common_confirm:
                isSelected = true;
                pwScreen.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * With no listener set, sort and filter changes update the fields silently.
     */
    private void listener() {
        if (screenListener != null) {
            screenListener.screen();
        }
    }
}
