/*
 * Carries one plus-number order: its id, the targeted doctor, flags for face-to-face visits,
 * status and cancelling, a patient id with a picture list, and two nested objects for the order
 * and doctor details. All flags are plain strings whose allowed values are not defined here. The
 * nested objects use accessor names (`getOrderInfo`, `getFaceDoctorInfo`) that differ from their
 * field names (`orderJson`, `standardDoctorInfoJson`). A field-based mapper therefore binds them
 * by the field names, and renaming a field changes its key while renaming an accessor does not.
 */
package com.zalvafen.vhealth.domain.register;

import java.io.Serializable;
import java.util.List;

public class PlusOrderProtalBean implements Serializable {

    private String plusOrderId;           //+号单 id

    private String standardDoctorId;     // 针对医生id
    private String standardDoctorName;   // 针对医生姓名

    private String seeDoctorFlag;           // 是否可以面对面

    private String plusSickId;

    /**
     * No default list is created, so this stays null when the source gives no pictures.
     */
    private List<String> sickPicture;
    private String plusStatus;              // 类型和状态
    private String cancelType;           // 是否可以取消

    private FaceOrderInfo orderJson;      // 如果有订单的话,订单信息
    private FaceDoctorInfo standardDoctorInfoJson;  // 如果有指定医生的话 , 医生信息

    public String getPlusOrderId() {
        return plusOrderId;
    }

    public void setPlusOrderId(String plusOrderId) {
        this.plusOrderId = plusOrderId;
    }

    public String getStandardDoctorId() {
        return standardDoctorId;
    }

    public void setStandardDoctorId(String standardDoctorId) {
        this.standardDoctorId = standardDoctorId;
    }

    public String getStandardDoctorName() {
        return standardDoctorName;
    }

    public void setStandardDoctorName(String standardDoctorName) {
        this.standardDoctorName = standardDoctorName;
    }

    public String getSeeDoctorFlag() {
        return seeDoctorFlag;
    }

    public void setSeeDoctorFlag(String seeDoctorFlag) {
        this.seeDoctorFlag = seeDoctorFlag;
    }

    public String getPlusSickId() {
        return plusSickId;
    }

    public void setPlusSickId(String plusSickId) {
        this.plusSickId = plusSickId;
    }

    public List<String> getSickPicture() {
        return sickPicture;
    }

    public void setSickPicture(List<String> sickPicture) {
        this.sickPicture = sickPicture;
    }

    public String getPlusStatus() {
        return plusStatus;
    }

    public void setPlusStatus(String plusStatus) {
        this.plusStatus = plusStatus;
    }

    public String getCancelType() {
        return cancelType;
    }

    public void setCancelType(String cancelType) {
        this.cancelType = cancelType;
    }

    /**
     * Returns `orderJson`. The name differs from the field, which matters when matching data keys
     * by field name.
     */
    public FaceOrderInfo getOrderInfo() {
        return orderJson;
    }

    public void setOrderInfo(FaceOrderInfo orderJson) {
        this.orderJson = orderJson;
    }

    /**
     * Returns `standardDoctorInfoJson` under a different name, in the same way as `getOrderInfo`.
     */
    public FaceDoctorInfo getFaceDoctorInfo() {
        return standardDoctorInfoJson;
    }

    public void setFaceDoctorInfo(FaceDoctorInfo standardDoctorInfoJson) {
        this.standardDoctorInfoJson = standardDoctorInfoJson;
    }
}
