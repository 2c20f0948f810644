/*
 * Collects per-slot SIM and device identifiers on a dual-SIM phone and hands them to Reporter as
 * comma-joined pairs. init stores the context, creates two fresh SimSlotInfo holders and runs
 * three steps in order: find the default data subscription, fill both slots through public
 * TelephonyManager calls or reflection chosen by API level, then report. Each slot is tied to a
 * subscription id looked up from the telephony siminfo provider. When the default data
 * subscription is known and belongs to a slot, that slot's values are listed first.
 * mergeNetworkType later reuses the stored slots and default id to widen a single network type
 * into a pair.
 */
package com.cn21.ued.apm.sim;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.cn21.ued.apm.report.Reporter;
import com.cn21.ued.apm.util.StringUtil;
import com.cn21.ued.apm.util.log.Logger2;
import com.cn21.ued.apm.util.permission.PermissionUtil;
import com.cn21.ued.apm.util.text.StringFormatter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SimCardInfo {
    private Context mContext;
    private TelephonyManager telephonyManager;
    /**
     * Runtime class of the telephony service object. getDeclaredMethod on it finds only methods
     * declared by that exact class, so a getter inherited from a superclass is not found and the
     * lookup throws NoSuchMethodException, which the surrounding catch logs.
     */
    private Class telephonyClass;
    /**
     * Subscription id for each slot, or -1 when the siminfo lookup found no row or failed; copied
     * into the slot holders so reporting and merging can compare them with defaultDataSubId.
     */
    private int subId0;
    private int subId1;
    private SimSlotInfo slot0;
    private SimSlotInfo slot1;
    /**
     * Stays -1 below Android 5.1 or when no default-data getter works. The subId >= 0 checks
     * elsewhere keep a missing slot id of -1 from matching this value.
     */
    private int defaultDataSubId = -1;
    /**
     * Cached pool: a thread is created on demand for the background read started when init is
     * called on the main thread.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private static class SingletonHolder {
        /**
         * The holder class defers construction until getInstance first runs, and class
         * initialisation makes that construction happen once.
         */
        private static final SimCardInfo INSTANCE = new SimCardInfo();
    }

    private SimCardInfo() {
    }

    public static SimCardInfo getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Must run before mergeNetworkType can return pairs. Calling it again replaces both slot
     * holders and rereads everything; a null context returns at once and leaves the slots as they
     * were.
     */
    public void init(Context context) {
        mContext = context;
        if (mContext == null) {
            return;
        }

        slot0 = new SimSlotInfo();
        slot1 = new SimSlotInfo();

        try {
            // On the main thread the three steps go to the executor, keeping the provider query
            // and reflection off it; on any other thread they run inline and init returns only
            // after reporting.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Order matters: the default data id must be known before reportSimInfo
                        // decides which slot is listed first.
                        readDefaultDataSubId();
                        readSimInfo();
                        reportSimInfo();
                    }
                });
            } else {
                readDefaultDataSubId();
                readSimInfo();
                reportSimInfo();
            }
        } catch (Exception e) {
            Logger2.error("uxSDK", Logger2.getStackTraceString(e));
        } catch (Throwable e) {
            Logger2.error("uxSDK", Logger2.getStackTraceString(e));
        }
    }

    @SuppressLint("MissingPermission")
    private void readSimInfo() {
        try {
            // Without this permission no slot field is filled, so reportSimInfo finds no master
            // and reports nothing.
            if (!PermissionUtil.hasPermission(mContext, Manifest.permission.READ_PHONE_STATE)) {
                return;
            }
            telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return;
            }
            telephonyClass = telephonyManager.getClass();

            // Slot indexes 0 and 1 are mapped to subscription ids, which most of the later getters
            // take instead of the slot index.
            subId0 = querySubscriptionId(0);
            subId1 = querySubscriptionId(1);
            slot0.subId = subId0;
            slot1.subId = subId1;

            readImei();
            // readImsi runs before readOperator because the operator falls back to a prefix of the
            // IMSI.
            readImsi();
            readOperator();
            readPhoneNumber();
            readIccid();
            readNetworkType();
        } catch (Exception e) {
            Logger2.error("uxSDK", Logger2.getStackTraceString(e));
        } catch (Throwable e) {
            Logger2.error("uxSDK", Logger2.getStackTraceString(e));
        }
    }

    @SuppressLint("MissingPermission")
    private void readImei() {
        try {
            // IMEI is keyed by slot index 0 and 1, not by subscription id. Below 5.0 only slot0
            // gets the single device id.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                slot0.imei = telephonyManager.getDeviceId();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Method method = telephonyClass.getDeclaredMethod("getImei", int.class);
                if (method != null) {
                    slot0.imei = (String) method.invoke(telephonyManager, 0);
                    slot1.imei = (String) method.invoke(telephonyManager, 1);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                telephonyManager.getImei();
                slot0.imei = telephonyManager.getImei(0);
                slot1.imei = telephonyManager.getImei(1);
            }
            Logger2.debug("uxSDK", "IMEI1 -> " + slot0.imei + " IMEI2 -> " + slot1.imei);
        } catch (Exception e) {
            Logger2.error("uxSDK", Logger2.getStackTraceString(e));
        } catch (Throwable e) {
            Logger2.error("uxSDK", Logger2.getStackTraceString(e));
        }
    }

    @SuppressLint("MissingPermission")
    private void readImsi() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                slot0.imsi = telephonyManager.getSubscriberId();
            } else {
                // Hidden per-subscription getter reached by reflection; a missing method or failed
                // call ends this step through the catch, leaving the imsi fields as they were.
                Method method = telephonyClass.getDeclaredMethod("getSubscriberId", int.class);
                if (method != null) {
                    if (subId0 >= 0) {
                        slot0.imsi = (String) method.invoke(telephonyManager, subId0);
                    }

                    if (subId1 >= 1) {
                        slot1.imsi = (String) method.invoke(telephonyManager, subId1);
                    }
                }
            }
            Logger2.debug("uxSDK", "IMSI1 -> " + slot0.imsi + " IMSI2 -> " + slot1.imsi);
        } catch (Exception e) {
            Logger2.error("uxSDK", Logger2.getStackTraceString(e));
        } catch (Throwable e) {
            Logger2.error("uxSDK", Logger2.getStackTraceString(e));
        }
    }

    @SuppressLint("MissingPermission")
    private void readPhoneNumber() {
        try {
            Method method = null;
            // Below 6.0 only slot0 is read, and only when both permissions are granted. From 6.0
            // the getter name depends on API level and both slots are read by subscription id;
            // below 4.0 method stays null and nothing is read.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)) {
                if (PermissionUtil.hasPermission(mContext, Manifest.permission.READ_PHONE_NUMBERS)
                        && PermissionUtil.hasPermission(mContext, Manifest.permission.READ_SMS)) {
                    slot0.phoneNumber = telephonyManager.getLine1Number();
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                method = telephonyClass.getDeclaredMethod("getLine1NumberForSubscriber", int.class);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                method = telephonyClass.getDeclaredMethod("getLine1Number", int.class);
            }
            if (method != null) {
                slot0.phoneNumber = (String) method.invoke(telephonyManager, subId0);
                slot1.phoneNumber = (String) method.invoke(telephonyManager, subId1);
            }
            Logger2.debug("uxSDK", "phoneNumber1 -> " + slot0.phoneNumber + " phoneNumber2 -> " + slot1.phoneNumber);
        } catch (Exception e) {
            Logger2.error("uxSDK", Logger2.getStackTraceString(e));
        } catch (Throwable e) {
            Logger2.error("uxSDK", Logger2.getStackTraceString(e));
        }
    }

    private void readOperator() {
        try {
            Method method = null;
            // Below 5.0 only slot0 gets the single operator code; from 5.0 a per-subscription
            // getter is chosen by API level, and the IMSI fallback below applies only on that
            // path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                slot0.operator = telephonyManager.getSimOperator();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                method = telephonyClass.getDeclaredMethod("getSimOperator", int.class);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                method = telephonyClass.getDeclaredMethod("getSimOperatorNumeric", int.class);
            }
            if (method != null) {
                if (subId0 >= 0) {
                    slot0.operator = (String) method.invoke(telephonyManager, subId0);
                }
                if (subId1 >= 0) {
                    slot1.operator = (String) method.invoke(telephonyManager, subId1);
                }

                // An empty operator is replaced by the first five characters of the IMSI, which
                // under the IMSI format cover the country code and a two-digit network code; e.g.
                // IMSI "ABCDE12345" gives operator "ABCDE".
                if (subId0 >= 0
                        && StringUtil.isEmpty(slot0.operator)
                        && !StringUtil.isEmpty(slot0.imsi)) {
                    slot0.operator = slot0.imsi.substring(0, 5);
                }
                if (subId1 >= 0
                        && StringUtil.isEmpty(slot1.operator)
                        && !StringUtil.isEmpty(slot1.imsi)) {
                    slot1.operator = slot1.imsi.substring(0, 5);
                }
            }
            Logger2.debug("uxSDK", "operator0 -> " + slot0.operator + " operator1 -> " + slot1.operator);
        } catch (Exception e) {
            Logger2.error("uxSDK", Logger2.getStackTraceString(e));
        } catch (Throwable e) {
            Logger2.error("uxSDK", Logger2.getStackTraceString(e));
        }
    }

    @SuppressLint("MissingPermission")
    private void readIccid() {
        try {
            // From 5.0 the serial number is read per subscription id by reflection; below that
            // only slot0 gets the single-SIM value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Method method = telephonyClass.getDeclaredMethod("getSimSerialNumber", int.class);
                if (subId0 >= 0) {
                    slot0.iccid = (String) method.invoke(telephonyManager, subId0);
                }

                if (subId1 >= 1) {
                    slot1.iccid = (String) method.invoke(telephonyManager, subId1);
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                slot0.iccid = telephonyManager.getSimSerialNumber();
            }
            Logger2.debug("uxSDK", "ICCID1 -> " + slot0.iccid + " ICCID2 -> " + slot1.iccid);
        } catch (Exception e) {
            Logger2.error("uxSDK", Logger2.getStackTraceString(e));
        } catch (Throwable e) {
            Logger2.error("uxSDK", Logger2.getStackTraceString(e));
        }
    }

    private void readNetworkType() {
        try {
            Method method = null;
            // Greater than LOLLIPOP_MR1 means 6.0 and up; on older levels both networkType fields
            // stay null, so mergeNetworkType never finds a pair to return.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                method = telephonyClass.getDeclaredMethod("getNetworkType", int.class);
            }

            if (method != null) {
                // Stored as the decimal string of the int result so it compares directly with the
                // numeric network string passed to mergeNetworkType. A null result fails on
                // unboxing; that exception is not one of the three caught here and reaches
                // readSimInfo's handler, which is harmless only because this is the last read
                // step.
                slot0.networkType = String.valueOf(((Integer) method.invoke(telephonyManager, subId0)).intValue());
                slot1.networkType = String.valueOf(((Integer) method.invoke(telephonyManager, subId1)).intValue());
            }
            Logger2.debug("uxSDK", "networkType1 -> " + slot0.networkType + " networkType2 -> " + slot1.networkType);
        } catch (NoSuchMethodException e) {
            Logger2.error("uxSDK", Logger2.getStackTraceString(e));
        } catch (IllegalAccessException e) {
            Logger2.error("uxSDK", Logger2.getStackTraceString(e));
        } catch (InvocationTargetException e) {
            Logger2.error("uxSDK", Logger2.getStackTraceString(e));
        }
    }

    /**
     * Looks up the siminfo provider row whose sim_id equals the slot index and returns its _id as
     * the subscription id. Returns -1 for a negative slot, when no row matches, or when the query
     * throws; the cursor is closed in every case.
     */
    private int querySubscriptionId(int slotId) {
        int subId = -1;

        if (slotId < 0) {
            return subId;
        }

        Cursor cursor = null;
        try {
            Uri uri = Uri.parse("content://telephony/siminfo");
            cursor = mContext.getContentResolver().query(uri, new String[]{"_id", "sim_id"}, "sim_id = ?", new String[]{String.valueOf(slotId)}, null);
            // Only the first matching row is used if several share the same sim_id.
            if (cursor != null && cursor.moveToFirst()) {
                subId = cursor.getInt(cursor.getColumnIndex("_id"));
            }
        } catch (Exception e) {
            Logger2.error("uxSDK", Logger2.getStackTraceString(e));
        } catch (Throwable e) {
            Logger2.error("uxSDK", Logger2.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        Logger2.debug("uxSDK", "slotId -> " + slotId + " and subId -> " + subId);
        return subId;
    }

    private void readDefaultDataSubId() {
        // SubscriptionManager exists from 5.1, so earlier levels keep defaultDataSubId at -1.
        if (mContext == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return;
        }

        SubscriptionManager subscriptionManager = null;
        boolean tryFallback = false;
        try {
            subscriptionManager = SubscriptionManager.from(mContext.getApplicationContext());
            try {
                // getMethod finds public methods, including inherited ones, by exact name.
                Method method = subscriptionManager.getClass().getMethod("getDefaultDataSubId");
                Logger2.debug("uxSDK", "getDefaultDataSubId");
                if (method != null) {
                    defaultDataSubId = (Integer) method.invoke(subscriptionManager);
                }
            } catch (NoSuchMethodException e) {
                // Only a missing method triggers the fallback; an access or invocation failure is
                // logged and leaves defaultDataSubId at -1.
                tryFallback = true;
            } catch (IllegalAccessException e) {
                Logger2.error("uxSDK", Logger2.getStackTraceString(e));
            } catch (InvocationTargetException e) {
                Logger2.error("uxSDK", Logger2.getStackTraceString(e));
            }
        } catch (Throwable e) {
            Logger2.error("uxSDK", Logger2.getStackTraceString(e));
        }

        // other getter names are tried when the first one is missing
        if (tryFallback) {
            try {
                Method method = subscriptionManager.getClass().getMethod("getDefaultDataSubscrptionId");
                Logger2.debug("uxSDK", "getDefaultDataSubscrptionId");
                if (method != null) {
                    defaultDataSubId = (Integer) method.invoke(subscriptionManager);
                }
            } catch (NoSuchMethodException e0) {
                try {
                    Method method = subscriptionManager.getClass().getMethod("getDefaultDataPhoneId");
                    Logger2.debug("uxSDK", "getDefaultDataPhoneId");
                    if (method != null) {
                        // the phone id is read but not stored
                        ((Integer) method.invoke(subscriptionManager)).intValue();
                    }
                } catch (NoSuchMethodException e1) {
                    Logger2.error("uxSDK", Logger2.getStackTraceString(e1));
                } catch (IllegalAccessException e1) {
                    Logger2.error("uxSDK", Logger2.getStackTraceString(e1));
                } catch (InvocationTargetException e1) {
                    Logger2.error("uxSDK", Logger2.getStackTraceString(e1));
                }
            } catch (IllegalAccessException e0) {
                Logger2.error("uxSDK", Logger2.getStackTraceString(e0));
            } catch (InvocationTargetException e0) {
                Logger2.error("uxSDK", Logger2.getStackTraceString(e0));
            }
        }
        Logger2.debug("uxSDK", "defaultDataSubId -> " + defaultDataSubId);
    }

    /**
     * Turns the network type of the active data connection into a "default,other" pair when it
     * matches the stored type of the default data slot. Example: network "13", slot0.subId 1 equal
     * to defaultDataSubId, slot0.networkType "13", slot1.networkType "3" gives "13,3"; a
     * non-numeric value or "WIFI" skips pairing and is returned unchanged.
     */
    public String mergeNetworkType(String network) {
        try {
            if (!StringUtil.isEmpty(network)
                    && !network.equals("WIFI")
                    && StringUtil.isNumeric(network)) {
                if (slot0.subId >= 0
                        && slot0.subId == defaultDataSubId
                        && network.equals(slot0.networkType)
                        && !StringUtil.isEmpty(slot1.networkType)) {
                    return slot0.networkType + "," + slot1.networkType;
                }

                if (slot1.subId >= 0
                        && slot1.subId == defaultDataSubId
                        && network.equals(slot1.networkType)
                        && !StringUtil.isEmpty(slot0.networkType)) {
                    return slot1.networkType + "," + slot0.networkType;
                }
            }
            // No pairing condition matched, so a non-empty input comes back as it was; this also
            // covers calls before init, where the null slots throw inside the pairing checks and
            // the catch falls through to "-" only for numeric input.
            if (!StringUtil.isEmpty(network)) {
                return network;
            }
        } catch (Exception e) {
            Logger2.error("uxSDK", Logger2.getStackTraceString(e));
        } catch (Throwable e) {
            Logger2.error("uxSDK", Logger2.getStackTraceString(e));
        }
        // "-" is the result for null or empty input and for numeric input whose pairing checks
        // threw.
        return "-";
    }

    private void reportSimInfo() {

        try {
            SimSlotInfo master = null;
            SimSlotInfo slave = null;

            // The default data slot becomes master; otherwise slot0 is master when it has a
            // subscription id. Example: slot1.subId 2 and defaultDataSubId 2 make slot1 master and
            // slot0 slave.
            if (slot1.subId >= 0
                    && slot1.subId == defaultDataSubId) {
                master = slot1;
                slave = slot0;
            } else if (slot0.subId >= 0) {
                master = slot0;
                slave = slot1;
            }

            // Nothing is reported when no master was chosen, which happens when slot1 is not the
            // default data slot and slot0 has no subscription id.
            if (master == null || slave == null) {
                return;
            }

            //imei
            if (!StringUtil.isEmpty(master.imei)
                    && !StringUtil.isEmpty(slave.imei)) {
                String imeis;
                // When defaultDataSubId is -1, master is slot0 but does not match, so this else
                // branch lists slot1 first; e.g. IMEIs "A" in slot0 and "B" in slot1 become "B,A".
                if (master.subId == defaultDataSubId) {
                    imeis = master.imei + "," + slave.imei;
                } else {
                    imeis = slave.imei + "," + master.imei;
                }
                if (!StringUtil.isEmpty(imeis)) {
                    Reporter.setImei(imeis);
                }
            }

            //imsi
            if (!StringUtil.isEmpty(master.imsi)
                    && !StringUtil.isEmpty(slave.imsi)) {
                String imsis;
                if (master.subId == defaultDataSubId) {
                    imsis = master.imsi + "," + slave.imsi;
                } else {
                    imsis = slave.imsi + "," + master.imsi;
                }
                if (!StringUtil.isEmpty(imsis)) {
                    Logger2.error("uxSDK", "imsi:" + imsis);
                    Reporter.setImsi(imsis);
                }
            }

            //operator
            if (!StringUtil.isEmpty(master.operator)
                    && !StringUtil.isEmpty(slave.operator)) {
                String operators;
                if (master.subId == defaultDataSubId) {
                    operators = master.operator + "," + slave.operator;
                } else {
                    operators = slave.operator + "," + master.operator;
                }
                if (!StringUtil.isEmpty(operators)) {
                    Reporter.setOperator(operators);
                }
            }

            //phone number
            if (!StringUtil.isEmpty(master.phoneNumber)
                    || !StringUtil.isEmpty(slave.phoneNumber)) {
                String phoneNumbers;
                if (master.subId == defaultDataSubId) {
                    phoneNumbers = (StringUtil.isEmpty(master.phoneNumber) ? "-" : master.phoneNumber) + "," + (StringUtil.isEmpty(slave.phoneNumber) ? "-" : slave.phoneNumber);
                } else {
                    phoneNumbers = (StringUtil.isEmpty(slave.phoneNumber) ? "-" : slave.phoneNumber) + "," + (StringUtil.isEmpty(master.phoneNumber) ? "-" : master.phoneNumber);
                }

                if (!StringUtil.isEmpty(phoneNumbers)) {
                    // The joined string is passed through StringFormatter with argument 3, and
                    // only a non-empty result is handed to Reporter.
                    String phoneNum = StringFormatter.format(phoneNumbers, 3);
                    if (!StringUtil.isEmpty(phoneNum)) {
                        Reporter.setPhoneNumber(phoneNum);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error("uxSDK", Logger2.getStackTraceString(e));
        } catch (Throwable e) {
            Logger2.error("uxSDK", Logger2.getStackTraceString(e));
        }
    }
}
