/*
 * Holds one exchange record with its id, memo, creation date and point count, the count being an
 * int.
 */
package com.zalvafen.vhealth.domain.healthpoint;

import java.io.Serializable;

/**
 * A health-point exchange record; chosed marks it in the edit list.
 */
public class ExchangeRecordInfo implements Serializable {

    private String id;
    private String memo;
    private String createDate;
    private int points;
    /**
     * The only field with a setter; it starts false, so a freshly read record stays unchosen until
     * setChosed(true) is called.
     */
    private boolean chosed;

    public String getId() {
        return id;
    }

    public String getMemo() {
        return memo;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getPoints() {
        return points;
    }

    public boolean isChosed() {
        return chosed;
    }

    public void setChosed(boolean chosed) {
        this.chosed = chosed;
    }
}
