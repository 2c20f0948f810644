/*
 * Bundles home-page material as seven lists of MaterialItemJson, one for each display area, plus
 * one GroupCheckPackageJson. Every list starts as null, and each getter returns the stored list
 * itself, so a caller must check for null before iterating, and anything it adds or removes
 * changes this object's list. The adverts and focusImageItems fields carry the same comment but
 * are separate fields, and nothing copies one into the other.
 */
package com.zalvafen.vhealth.domain.bodycheck;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：首页基本信息Json
 */
public class MaterialJson implements Serializable {

    /**
     * 焦点图
     */
    private List<MaterialItemJson> adverts;
    /**
     * 独家冠名
     */
    private List<MaterialItemJson> bannerMid;
    /**
     * 分类
     */
    private List<MaterialItemJson> categoryItems;
    /**
     * 悬浮按钮
     */
    private List<MaterialItemJson> floatButton;


    /**
     * 焦点图
     */
    private List<MaterialItemJson> focusImageItems;



    /**
     * Null until set; unlike every other field in this class it is a single object rather than a
     * list.
     */
    private GroupCheckPackageJson groupCheckPackage;

    /**
     * 推荐
     */
    private List<MaterialItemJson> promotionItems;

    /**
     * 服务
     */
    private List<MaterialItemJson> serviceItems;

    public List<MaterialItemJson> getAdverts() {
        return adverts;
    }

    public List<MaterialItemJson> getBannerMid() {
        return bannerMid;
    }

    public List<MaterialItemJson> getCategoryItems() {
        return categoryItems;
    }

    public List<MaterialItemJson> getFloatButton() {
        return floatButton;
    }

    public List<MaterialItemJson> getFocusImageItems() {
        return focusImageItems;
    }

    public GroupCheckPackageJson getGroupCheckPackage() {
        return groupCheckPackage;
    }

    public List<MaterialItemJson> getPromotionItems() {
        return promotionItems;
    }

    public List<MaterialItemJson> getServiceItems() {
        return serviceItems;
    }

    public void setAdverts(List<MaterialItemJson> adverts) {
        this.adverts = adverts;
    }

    public void setBannerMid(List<MaterialItemJson> bannerMid) {
        this.bannerMid = bannerMid;
    }

    public void setCategoryItems(List<MaterialItemJson> categoryItems) {
        this.categoryItems = categoryItems;
    }

    public void setFloatButton(List<MaterialItemJson> floatButton) {
        this.floatButton = floatButton;
    }

    public void setFocusImageItems(List<MaterialItemJson> focusImageItems) {
        this.focusImageItems = focusImageItems;
    }

    public void setGroupCheckPackage(GroupCheckPackageJson groupCheckPackage) {
        this.groupCheckPackage = groupCheckPackage;
    }

    public void setPromotionItems(List<MaterialItemJson> promotionItems) {
        this.promotionItems = promotionItems;
    }

    public void setServiceItems(List<MaterialItemJson> serviceItems) {
        this.serviceItems = serviceItems;
    }
}
