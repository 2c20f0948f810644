/*
 * Models the home page layout as a tree: each node carries string attributes, a list of
 * `HomePageMaterials` jump parameters, and child nodes of the same type. `PriorityComparator`
 * orders sibling nodes by their numeric priority, lowest first, for sorting a children list.
 * Because priority is stored as a string, it is parsed on every comparison, and any non-numeric
 * value fails during the sort. `toString` walks the whole subtree through the lists' own
 * `toString`.
 */
package com.zalvafen.vhealth.domain.register;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

public class HomePageLayoutBean implements Serializable{
    private String id;
    private String nameAbbreviation;
    private String name;
    private String nameDisplayFlag;
    private String status;
    /**
     * Must hold a decimal integer for `PriorityComparator`. A null, empty or "abc" value makes
     * `Integer.parseInt` throw `NumberFormatException` in the middle of a sort.
     */
    private String priority; // 权重
    private String areaType; // 区域类型

    private String serverUrl;
    private String appType;
    private String areaParentid;

    /**
     * No default list is created, so this is null unless set.
     */
    private List<HomePageMaterials> materialJsons; // 首页布局跳转参数
    /**
     * Nested nodes of the same type. A null here means no subtree, and no default list is created.
     */
    private List<HomePageLayoutBean> children;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNameAbbreviation() {
        return nameAbbreviation;
    }

    public void setNameAbbreviation(String nameAbbreviation) {
        this.nameAbbreviation = nameAbbreviation;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameDisplayFlag() {
        return nameDisplayFlag;
    }

    public void setNameDisplayFlag(String nameDisplayFlag) {
        this.nameDisplayFlag = nameDisplayFlag;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getAreaType() {
        return areaType;
    }

    public void setAreaType(String areaType) {
        this.areaType = areaType;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getAreaParentid() {
        return areaParentid;
    }

    public void setAreaParentid(String areaParentid) {
        this.areaParentid = areaParentid;
    }

    public List<HomePageMaterials> getMaterialJsons() {
        return materialJsons;
    }

    public void setMaterialJsons(List<HomePageMaterials> materialJsons) {
        this.materialJsons = materialJsons;
    }

    public List<HomePageLayoutBean> getChildren() {
        return children;
    }

    public void setChildren(List<HomePageLayoutBean> children) {
        this.children = children;
    }

    /**
     * The list fields expand through their own `toString`, so printing a root prints every
     * descendant.
     */
    @Override
    public String toString() {
        return "HomePageLayoutBean{" +
                "id='" + id + '\'' +
                ", nameAbbreviation='" + nameAbbreviation + '\'' +
                ", name='" + name + '\'' +
                ", nameDisplayFlag='" + nameDisplayFlag + '\'' +
                ", status='" + status + '\'' +
                ", priority='" + priority + '\'' +
                ", areaType='" + areaType + '\'' +
                ", serverUrl='" + serverUrl + '\'' +
                ", appType='" + appType + '\'' +
                ", areaParentid='" + areaParentid + '\'' +
                ", materialJsons=" + materialJsons +
                ", children=" + children +
                '}';
    }

    /**
     * Declared `static`, so it can be created without a `HomePageLayoutBean` instance, e.g. `new
     * HomePageLayoutBean.PriorityComparator()`.
     */
    public static class PriorityComparator implements Comparator<HomePageLayoutBean> {

        @Override
        public int compare(HomePageLayoutBean lhs, HomePageLayoutBean rhs) {
            // Numeric, not text, order. With priorities "2" and "10", 2 < 10 returns -1 and "2"
            // sorts first, while plain string comparison would put "10" first. Each side is parsed
            // twice per call.
            if (Integer.parseInt(lhs.getPriority()) < Integer.parseInt(rhs.getPriority())) return -1;
            else if ((Integer.parseInt(lhs.getPriority()) > Integer.parseInt(rhs.getPriority()))) return 1;
            // Equal priorities give 0. A stable sort such as `Collections.sort` then keeps those
            // nodes in their input order.
            return 0;
        }
    }

}
