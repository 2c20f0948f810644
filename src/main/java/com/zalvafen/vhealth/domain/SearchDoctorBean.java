package com.zalvafen.vhealth.domain;

/**
 * 所有医生查询的bean
 * <p/>
 * 1:根据城市查询所有医院 <br>
 * 实体类 Title --> List -- > Hospital
 * <p/>
 * 2:根据医院查询所有科室--->科室下所有医生 <br>
 * 实体类 Title --> List -- > Department -- > List -- > Doctor
 * <p/>
 * 3:根据科室查询所有医生 <br>
 * 实体类 Title --> List -- > Doctor
 * <p/>
 * 4:根据医生搜索所有医生 <br>
 * 实体类 Doctor
 */
public class SearchDoctorBean {
    private String resultCode;
    /**
     * The total arrives as text, so parse it before using it as a count.
     */
    private String sum;
    /**
     * Holds one Doctor only, so the list shapes described above are not modeled in this class.
     */
    private Doctor doc;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public Doctor getDoc() {
        return doc;
    }

    public void setDoc(Doctor doc) {
        this.doc = doc;
    }

}
