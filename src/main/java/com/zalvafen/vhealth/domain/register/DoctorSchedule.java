/*
 * Describes a schedule slot by a state code and a free count. A new object starts in `STATE_FOUR`
 * with `freeNum` 0 until setters change them.
 */
package com.zalvafen.vhealth.domain.register;

public class DoctorSchedule {
    public static int STATE_ONE = 1;
    public static int STATE_TWO = 2;
    public static int STATE_THREE = 3;
    public static int STATE_FOUR = 4;
    public static int STATE_ZERO = 0;

    private int state = STATE_FOUR;
    private int freeNum;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }


    public int getFreeNum() {
        return freeNum;
    }

    public void setFreeNum(int freeNum) {
        this.freeNum = freeNum;
    }


}
