/*
 * Serializable bag of registration state. It holds hospital, department, doctor, schedule and slot
 * ids, the reserved date and time, fees, a nested RegisterOrder, and a parallel block of
 * non-prefixed fields describing a patient who is not registered. It does no checks or
 * computation: each getter returns what its setter last stored. Fields start null, except
 * nonPayMethod, which starts at "0", and serviceCharge, which starts at 0.0. An instance with a
 * non-null order can be serialized only if that order object is itself serializable.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

public class SimpleRegisterModel implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * A float cannot hold most decimal fractions exactly; for example, 0.1f is stored as about
     * 0.100000001, so sums of charges can drift slightly.
     */
    private float serviceCharge;// 影像检查结果下载费用，计费单位：人/次

    private String shceduleState;// 排班状态

    private String orderId;// 订单id，可用于缓存
    private String patientId;
    private String place;
    /**
     * Held by reference; getOrder returns the same instance, so changes made through it affect
     * this model.
     */
    private RegisterOrder order;
    private String hospitalName;
    private String phoneNumber;// 患者手机号码
    private String hospitalId;// 挂号时的医院id
    private String departmentId;// 挂号时的科室id或者门诊id
    /**
     * Department registrations leave this null, so any code that reads doctorId must handle null.
     */
    private String doctorId;// 门诊挂号时的医生id，科室挂号时无该字段
    private String schId;// 排班号
    private String regId;// 可挂号的id，用于后续操作
    /**
     * The fee is a String, unlike serviceCharge, which is a float, so the two money values need
     * different handling before arithmetic.
     */
    private String consultationFee; // 挂号费
    private String reserveDate;// 挂号日期
    private String reserveTime;// 具体时间
    /**
     * This flag is text rather than a boolean, so checks must compare string values.
     */
    private String isNeedCard;//是否需要建卡
    // 未注册的患者信息
    private String nonName;// 名字
    private String nonSex;// 性别(男 | 女)
    private String nonCellphone;// 手机号码
    private String nonIdCode;// 身份证号码
    private String nonCard;// 医院卡号
    private String nonHospitalName;// 医院名字
    private String nonDptName;// 科室/门诊
    private String nonDoctorName;// 门诊挂号的专家名字
    private String nonPatientName;//患者姓名
    /**
     * Starts at "0", so a payment method is present even if setNonPayMethod is never called;
     * passing null replaces that default.
     */
    private String nonPayMethod = "0";// 支付方式

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getShceduleState() {
        return shceduleState;
    }

    public void setShceduleState(String shceduleState) {
        this.shceduleState = shceduleState;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getIsNeedCard() {
        return isNeedCard;
    }

    public void setIsNeedCard(String isNeedCard) {
        this.isNeedCard = isNeedCard;
    }

    public String getNonPatientName() {
        return nonPatientName;
    }

    public void setNonPatientName(String nonPatientName) {
        this.nonPatientName = nonPatientName;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getNonHospitalName() {
        return nonHospitalName;
    }

    public void setNonHospitalName(String nonHospitalName) {
        this.nonHospitalName = nonHospitalName;
    }

    public RegisterOrder getOrder() {
        return order;
    }

    public void setOrder(RegisterOrder order) {
        this.order = order;
    }

    public String getNonName() {
        return nonName;
    }

    public void setNonName(String nonName) {
        this.nonName = nonName;
    }

    public String getNonSex() {
        return nonSex;
    }

    public void setNonSex(String nonSex) {
        this.nonSex = nonSex;
    }

    public String getNonCellphone() {
        return nonCellphone;
    }

    public void setNonCellphone(String nonCellphone) {
        this.nonCellphone = nonCellphone;
    }

    public String getNonIdCode() {
        return nonIdCode;
    }

    public void setNonIdCode(String nonIdCode) {
        this.nonIdCode = nonIdCode;
    }

    public String getNonCard() {
        return nonCard;
    }

    public void setNonCard(String nonCard) {
        this.nonCard = nonCard;
    }

    public String getNonDptName() {
        return nonDptName;
    }

    public void setNonDptName(String nonDptName) {
        this.nonDptName = nonDptName;
    }

    public String getNonDoctorName() {
        return nonDoctorName;
    }

    public void setNonDoctorName(String nonDoctorName) {
        this.nonDoctorName = nonDoctorName;
    }

    public String getNonPayMethod() {
        return nonPayMethod;
    }

    /**
     * Accepts any string, including null, with no check against a set of allowed methods.
     */
    public void setNonPayMethod(String nonPayMethod) {
        this.nonPayMethod = nonPayMethod;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getSchId() {
        return schId;
    }

    public void setSchId(String schId) {
        this.schId = schId;
    }

    public String getRegId() {
        return regId;
    }

    /**
     * Stores the registration slot id as given; this class does not tie it to schId or check the
     * two against each other.
     */
    public void setRegId(String regId) {
        this.regId = regId;
    }

    public String getConsultationFee() {
        return consultationFee;
    }

    public void setConsultationFee(String consultationFee) {
        this.consultationFee = consultationFee;
    }

    public String getReserveDate() {
        return reserveDate;
    }

    public void setReserveDate(String reserveDate) {
        this.reserveDate = reserveDate;
    }

    public String getReserveTime() {
        return reserveTime;
    }

    public void setReserveTime(String reserveTime) {
        this.reserveTime = reserveTime;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    /**
     * Returns the primitive value, which is 0.0 when never set, so a charge of zero and an unset
     * charge look the same.
     */
    public float getServiceCharge() {
        return serviceCharge;
    }

    /**
     * Takes any float, including negative values or NaN, without a range check.
     */
    public void setServiceCharge(float serviceCharge) {
        this.serviceCharge = serviceCharge;
    }
}
