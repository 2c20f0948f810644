package com.cn21.ued.apm.report;

/** The device facts added to every UED report: IMEIs, IMSIs, operators and (masked) phone numbers of the SIM slots. */
public class Reporter {
    private static volatile String imei;
    private static volatile String imsi;
    private static volatile String operator;
    private static volatile String phoneNumber;

    public static void setImei(String value) { imei = value; }
    public static void setImsi(String value) { imsi = value; }
    public static void setOperator(String value) { operator = value; }
    public static void setPhoneNumber(String value) { phoneNumber = value; }
    public static String getImei() { return imei; }
    public static String getImsi() { return imsi; }
    public static String getOperator() { return operator; }
    public static String getPhoneNumber() { return phoneNumber; }
}
