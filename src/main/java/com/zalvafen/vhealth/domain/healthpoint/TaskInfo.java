/*
 * Holds one task as text that can only be read. Points is a string here, unlike the int in
 * ExchangeRecordInfo, so adding points up needs parsing first.
 */
package com.zalvafen.vhealth.domain.healthpoint;

import java.io.Serializable;

/**
 * A health-point task: name, points, status, memo and code.
 */
public class TaskInfo implements Serializable {

    private String code;
    private String name;
    private String points;
    private String status;
    private String memo;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getPoints() {
        return points;
    }

    public String getStatus() {
        return status;
    }

    public String getMemo() {
        return memo;
    }
}
