package com.cn21.ued.apm.sim;

/** What SimCardInfo reads of one SIM slot. */
class SimSlotInfo {
    int subId = -1;
    String imei;
    String imsi;
    String iccid;
    String operator;
    String phoneNumber;
    String networkType;
}
