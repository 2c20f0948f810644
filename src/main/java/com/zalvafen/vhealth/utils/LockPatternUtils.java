/*
 * Keeps a lock pattern and a temporary lock pattern in the default SharedPreferences. Each is
 * stored as a string built from the cells' indices on a three-column grid. A constructor must run
 * before any instance method, because it fills the static preference field that they all read and
 * write, and every instance shares that field. Save methods encode the pattern and commit it.
 * Check methods encode the candidate and compare it with the stored string, treating an empty
 * stored value as unset. The clear methods store the encoding of null, which is the empty string.
 */
package com.zalvafen.vhealth.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.ui.activities.LockPatternView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LockPatternUtils {

    private static final String KEY_LOCK_PWD = "lock_pwd";


    private static final String KEY_LOCK_PWD_TEMP = "lock_pwd_temp";

    private static Context mContext;
    /**
     * Static, so the context of the most recently constructed instance decides which store every
     * instance uses.
     */
    private static SharedPreferences preference;

    /**
     * Same store, opened with the application context.
     */
    public LockPatternUtils() {
        this(YjkApplication.getContext());
    }

    public LockPatternUtils(Context context) {
        mContext = context;
        preference = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    /**
     * 字符转手势坐标集合
     *
     * @param string
     * @return
     */
    public static List<LockPatternView.Cell> stringToPattern(String string) {
        List<LockPatternView.Cell> result = new ArrayList<>();
        final byte[] bytes = string.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            // Each byte b becomes the cell at row b / 3, column b % 3; for example, byte 7 gives
            // row 2, column 1.
            result.add(LockPatternView.Cell.of(b / 3, b % 3));
        }
        return result;
    }

    /**
     * 集合转字符
     *
     * @param pattern
     * @return
     */
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return "";
        }
        final int patternSize = pattern.size();
        byte[] res = new byte[patternSize];
        for (int i = 0; i < patternSize; i++) {
            LockPatternView.Cell cell = pattern.get(i);
            // A cell's index is row * 3 + column. For example, cells (0,0), (1,1) and (2,2) give
            // bytes 0, 4 and 8, which Arrays.toString turns into "[0, 4, 8]". An empty list gives
            // "[]", which is not empty and so counts as set.
            res[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        return Arrays.toString(res);
    }

    /**
     * 保存手势密码
     *
     * @param pattern
     */
    public void saveLockPattern(List<LockPatternView.Cell> pattern) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(KEY_LOCK_PWD, patternToString(pattern));
        // commit writes synchronously, so the value is stored by the time this method returns.
        editor.commit();
    }

    public String getLockPaternString() {
        return preference.getString(KEY_LOCK_PWD, "");
    }

    /**
     * 保存临时手势密码
     * @param pattern
     */
    public void saveTempLockPattern(List<LockPatternView.Cell> pattern) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(KEY_LOCK_PWD_TEMP, patternToString(pattern));
        editor.commit();
    }

    public String getTemLockPaternString() {
        return preference.getString(KEY_LOCK_PWD_TEMP, "");
    }

    /**
     * 检查密码是否正确
     *
     * @param pattern
     * @return 返回 -1 表示未设置密码, 返回1 密码一致，返回0 密码错误
     */
    public int checkPattern(List<LockPatternView.Cell> pattern) {
        String patternString = getLockPaternString();
        // An empty stored value returns -1 whatever the candidate is; otherwise an exact string
        // match returns 1 and anything else returns 0.
        if (!patternString.equals("")) {
            if (patternString.equals(patternToString(pattern))) {
                return 1;
            }
        } else {
            return -1;
        }
        return 0;
    }

    /**
     * 检查临时密码是否正确
     * @param pattern
     * @return 返回 -1 表示未设置临时密码, 返回1 密码一致，返回0 密码错误
     */
    public int checkTempPattern(List<LockPatternView.Cell> pattern) {
        String patternString = getTemLockPaternString();
        if (!patternString.equals("")) {
            if (patternString.equals(patternToString(pattern))) {
                return 1;
            }
        } else {
            return -1;
        }
        return 0;
    }
    public void clearLock() {
        // null encodes to the empty string, so checkPattern returns -1 after this call.
        saveLockPattern(null);
    }

    public void clearTempLock() {
        // Same as clearLock, for the temporary key, which makes checkTempPattern return -1.
        saveTempLockPattern(null);
    }
}
