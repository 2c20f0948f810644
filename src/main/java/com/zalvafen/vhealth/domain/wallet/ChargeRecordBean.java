package com.zalvafen.vhealth.domain.wallet;

import java.io.Serializable;

/**
 * A wallet top-up: time (ms, as text), status, amount (fen) and fund source.
 */
public class ChargeRecordBean implements Serializable {

    private String createTime;
    private String status;
    private String amount;
    private String fundSource;

    public String getCreateTime() {
        return createTime;
    }

    public String getStatus() {
        return status;
    }

    public String getAmount() {
        return amount;
    }

    public String getFundSource() {
        return fundSource;
    }
}
