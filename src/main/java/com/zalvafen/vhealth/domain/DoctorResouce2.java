/*
 * Serializable record of one doctor schedule entry; GetTimeArangeTask reads its scheDate,
 * returnMsg and amPm to request and filter time slots.
 */
package com.zalvafen.vhealth.domain;

import java.io.Serializable;

public class DoctorResouce2 implements Serializable {
    private static final long serialVersionUID = 1L;
    public String doctorCode;
    public String departmentCode;
    public String departmentName;//排班科室名称
    public String doctorName;//医生名称
    public String scheDate;//排班日期
    public String amPm;//AM,PM,HOLIDAY: 上午/下午/休息日 时段
    public String returnMsg;//号源编号
    public int state;//0有号，大于0无号
    /**
     * Holds -10000 until code assigns it.
     */
    public int freeNum = -10000;//此字段是自行设定的，用于表示医生有效时间段内号源总数。
    public int dateIndex = -1;//此字段是自行设定的，用于标记该时间是自动生成的还是接口获得的。
}
