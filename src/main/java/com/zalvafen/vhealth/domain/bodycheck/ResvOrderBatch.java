/*
 * Serializable bean for one batch record: identifiers, display texts, a usable flag, total and
 * remaining counts, and a list of date strings. It only stores and returns values, and nothing in
 * it checks that remainder stays within totality or that isValuable matches VALID. Most string
 * fields start as "" and the counts start as 0, while pId, groupBatchId, msg and resvOrderId start
 * as null.
 */
package com.zalvafen.vhealth.domain.bodycheck;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResvOrderBatch implements Serializable{
    /**
     * Holds "1", the same code that the isValuable comment gives for a usable batch. It is static
     * but not final, so an assignment anywhere changes it for every reader.
     */
    public static String VALID = "1";  //标书这个批次号可用
    private String pId; //批次号
    private String companyName ="";  //公司名称
    private String activityName="";  //活动名称
    private String imageUrl = "";  //启动页图片路径
    private String reserOrderId="";  //座位ID
    /**
     * Plain ints default to 0, so a batch that was never filled in reads as zero total and zero
     * remaining rather than as missing.
     */
    private int totality=0;  //总数量
    private int remainder =0;  //剩余数量
    private String isValuable="0";  // 0不可用 1可用 2：未到改批次的使用时间
    private String groupBatchId; //批次号
    private String msg;   //提示语
    private String resvOrderId;  //预约体检活动id
    private String canAlterTime=""; //能修改时间
    /**
     * Starts as an empty list, so the getter is non-null on a fresh object. The getter returns
     * this same list, and the setter replaces it, possibly with null.
     */
    private List<String> usefulsDates = new ArrayList<String>(); //可预约日期
    public String getpId() {
        return pId;
    }
    public void setpId(String pId) {
        this.pId = pId;
    }
   
   
   
    
    public String getCanAlterTime() {
        return canAlterTime;
    }
    public void setCanAlterTime(String canAlterTime) {
        this.canAlterTime = canAlterTime;
    }
    public List<String> getUsefulsDates() {
        return usefulsDates;
    }
    public void setUsefulsDates(List<String> usefulsDates) {
        this.usefulsDates = usefulsDates;
    }
    public String getMsg() {
        return msg;
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }
    public String getCompanyName() {
        return companyName;
    }
    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
    public String getActivityName() {
        return activityName;
    }
    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }
    public String getImageUrl() {
        return imageUrl;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    public String getReserOrderId() {
        return reserOrderId;
    }
    public void setReserOrderId(String reserOrderId) {
        this.reserOrderId = reserOrderId;
    }
   
    public int getTotality() {
        return totality;
    }
    public void setTotality(int totality) {
        this.totality = totality;
    }
    public int getRemainder() {
        return remainder;
    }
    public void setRemainder(int remainder) {
        this.remainder = remainder;
    }
    public String getIsValuable() {
        return isValuable;
    }
    public void setIsValuable(String isValuable) {
        this.isValuable = isValuable;
    }
    public String getGroupBatchId() {
        return groupBatchId;
    }
    public void setGroupBatchId(String groupBatchId) {
        this.groupBatchId = groupBatchId;
    }
    public String getResvOrderId() {
        return resvOrderId;
    }
    public void setResvOrderId(String resvOrderId) {
        this.resvOrderId = resvOrderId;
    }
    
    
    
    
}
