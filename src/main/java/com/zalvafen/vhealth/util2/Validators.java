/*
 * Form input checks. The user-facing checks test their rules in a fixed order and, on the first
 * failure, show a toast from a string resource and return false. The checksum, password, number,
 * bank-card and name checks only return a result. isValidIdCard runs its character check before
 * isValidIdCardChecksum. isValidCheckDigit compares against a digit computed by computeCheckDigit
 * from alternating weights of 2 and 1.
 */
package com.zalvafen.vhealth.util2;

import android.content.Context;
import android.text.TextUtils;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.util.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Desc 与验证逻辑相关的类
 */
public class Validators {

    public static boolean isValidPhone(String mobile) {
        //验证手机号码为空
        if (TextUtils.isEmpty(mobile)) {
            // Checks run empty, then length, then leading '1', so "2345" gets the length message
            // rather than the prefix one.
            ToastUtils.showResource(R.string.phone_num_empty);
            return false;
        }
        //验证手机号长度
        if (mobile.length() != 11) {
            ToastUtils.showResource(R.string.phone_num_length);
            return false;
        }
        //验证手机号格式
        if (!mobile.startsWith("1")) {
            ToastUtils.showResource(R.string.phone_num_error);
            return false;
        }
        return true;
    }


    /**
     * 验证二级校验规则验证身份证号码
     *
     * @return true|false
     */
    public static boolean isValidCheckDigit(String idcardCheckDigit) {
        // The last character is the check digit and the rest is the body. An empty argument makes
        // substring(0, -1) throw StringIndexOutOfBoundsException.
        String idcardNo = idcardCheckDigit.substring(0, idcardCheckDigit.length() - 1);
        char code = computeCheckDigit(idcardNo);
        // 'N' marks a body that is null, blank or not all digits, so "12a5" fails here.
        if (code == 'N') {
            return false;
        } else {
            return idcardCheckDigit.charAt(idcardCheckDigit.length() - 1) == code;
        }
    }

    /**
     * 判断计算验证位
     *
     * @return char
     */
    private static char computeCheckDigit(String input) {
        if (input == null || input.trim().length() == 0 || !input.matches("\\d+")) {
            return 'N';
        }
        char[] bitsValue = input.trim().toCharArray();
        //加权因子，从最后一位起交替为2、1
        int[] factor = new int[]{2, 1};
        int[] checks = new int[bitsValue.length];

        // Weights run from the rightmost digit, 2 first: for the body "12", 2 becomes 4 and 1
        // stays 1.
        for (int i = bitsValue.length - 1, j = 0; i >= 0; i--, j++) {
            int val = bitsValue[i] - '0';
            int p = j % 2;
            checks[i] = val * factor[p];
        }

        int totalSum = 0;
        for (int val : checks) {
            // Products are at most 18, so the digit sum of 16, for example, counts as 7.
            if (val < 10)
                totalSum += val;
            else {
                //The tens place digit plus the digit in the ones position.
                totalSum += val / 10 + val % 10;
            }
        }

        int check = totalSum % 10;
        // Gives the digit that brings the sum up to a multiple of ten. For "12" the sum 5 gives
        // '5', so isValidCheckDigit("125") is true; a sum of 70 gives '0'.
        return check == 0 ? '0' : (char) (10 - check + '0');

    }

    /**
     * 验证身份证号格式
     *
     * @return true|false
     */
    public static boolean isValidIdCard(String idcard) {
        if (TextUtils.isEmpty(idcard)) {
            ToastUtils.showResource(R.string.id_card_not_null);
            return false;
        }
        // Only letters and digits reach the checksum, which then demands the exact 18-character
        // layout.
        if (!idcard.matches("^[0-9A-Za-z]+$")) {
            ToastUtils.showResource(R.string.id_card_contain_number_alpha);
            return false;
        }
        // 省份证号正确校验规则
        if (!Validators.isValidIdCardChecksum(idcard)) {
            ToastUtils.showResource(R.string.id_card_wrong);
            return false;
        }
        return true;
    }

    /**
     * 验证身份证是否合法只是最基础的验证，是个整理严格的验证方式，但在某种程度上只是防君子不防小人
     */
    public static boolean isValidIdCardChecksum(String idString) {
        //验证格式
        if (!idString.matches("[1-9]\\d{16}[0-9Xx]")) {
            return false;
        }
        //身份证加权因子
        int[] idCardWi = new int[]{7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        //校验码
        String idCardY = "10X98765432";
        //取身份证前17位
        String idCard17 = idString.substring(0, 17);

        //前17位的数字组
        int[] idCardArr17 = new int[17];

        for (int i = 0; i < idCard17.length(); i++) {
            idCardArr17[i] = Integer.parseInt(String.valueOf(idCard17.charAt(i)));
        }
        //加权后的数字组
        int[] x_17 = new int[17];

        for (int i = 0; i < x_17.length; i++) {
            x_17[i] = idCardWi[i] * idCardArr17[i];
        }
        //前17位加权后之和
        int sum17 = 0;
        for (int num : x_17) {
            sum17 += num;
        }
        //校验码
        String check = String.valueOf(idCardY.charAt(sum17 % 11));
        String last = String.valueOf(idString.charAt(17));
        return check.equalsIgnoreCase(last);
    }


    /**
     * 验证支付密码位数是否正确
     */
    public static boolean isValidPayPassword(String payPassword) {
        if (TextUtils.isEmpty(payPassword)) {
            ToastUtils.showResource(R.string.user_pay_pass_null);
            return false;
        }
        // "12345" gets the length toast; "123456" passes.
        if (payPassword.length() != 6) {
            ToastUtils.showResource(R.string.user_pay_pass_length);
            return false;
        }
        return true;
    }


    /**
     * 校验免密额度的值是否合法，50-200且为10的倍数
     */
    public static boolean isValidLimit(String limitInput) {
        if (TextUtils.isEmpty(limitInput)) {
            ToastUtils.showResource(R.string.user_non_pass_limit_null);
            return false;
        } else {
            // A non-numeric value makes parseInt throw NumberFormatException with no toast. Values
            // pass only from 50 to 200 in steps of ten, so 50 and 200 pass while 55 and 210 fail.
            int val = Integer.parseInt(limitInput);
            if (val < 50 || val > 200 || val % 10 != 0) {
                ToastUtils.showResource(R.string.user_non_pass_hint);
                return false;
            }
        }
        return true;
    }


    /**
     * 验证输入的验证码和发送的验证码不匹配
     */
    public static boolean isValidCodeMatch(String inputVal, String codeVal) {
        // The issued code is checked first, so with none issued the user is told to request one
        // even when nothing was typed. The final comparison is exact and case-sensitive.
        if (TextUtils.isEmpty(codeVal)) {
            ToastUtils.showResource(R.string.please_get_valid_code_again);
            return false;
        }
        //检查验证码如果为空或者和下发的验证码不一致，不做任何动作
        if (TextUtils.isEmpty(inputVal)) {
            ToastUtils.showResource(R.string.user_valid_code_not_null);
            return false;
        }
        if (!inputVal.equals(codeVal)) {
            ToastUtils.showResource(R.string.valid_code_not_right);
            return false;
        }
        return true;
    }

    /**
     * 验证字符串是否是8-13位，且同时包含小写字母、大写字母和数字
     *
     * @param checkPWD 调用此方法，如果校验成功，则返回true，如果校验失败，则返回false
     */
    public static boolean isValidPassword(String checkPWD) {
        // Length must be 8 to 13 inclusive. One matcher is then reset and switched through the
        // lowercase, uppercase and digit patterns. Other characters are allowed, so "Abcdefg1"
        // passes and "abcdefg1" fails.
        if (checkPWD.length() >= 8 && checkPWD.length() <= 13) {
            Pattern patternL = Pattern.compile("[a-z]+");
            Pattern patternU = Pattern.compile("[A-Z]+");
            Pattern patternN = Pattern.compile("[0-9]+");
            Matcher m = patternL.matcher(checkPWD);
            if (m.find()) {
                m = m.reset().usePattern(patternU);
                if (m.find()) {
                    m = m.reset().usePattern(patternN);
                    if (m.find()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * 验证字符串是否为数字（可带正负号）
     */
    public static boolean isNumeric(String checkNum) {
        // The sign is optional, followed by zero or more digits, so "+12" and "-7" match and "1.5"
        // does not, while "" and "-" also match.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(checkNum).matches();
    }

    /**
     * Birthday of an 18-character ID number as "yyyy-MM-dd" (digits 7-14), e.g.
     * "110101199003071234" gives "1990-03-07"; null for any other length.
     */
    public static String getBirthDate(String idCard) {
        if (idCard == null || idCard.length() != 18) {
            return null;
        }
        return idCard.substring(6, 10) + "-" + idCard.substring(10, 12) + "-" + idCard.substring(12, 14);
    }

    /**
     * Sex label of an 18-character ID number: the 17th digit is odd for male, even for female;
     * "" when it cannot be read.
     */
    public static String getSex(Context context, String idCard) {
        if (idCard == null || idCard.length() != 18 || !Character.isDigit(idCard.charAt(16))) {
            return "";
        }
        int digit = idCard.charAt(16) - '0';
        return context.getString(digit % 2 == 1 ? R.string.bc_label_male : R.string.bc_label_female);
    }

    /**
     * Bank card number check: 13 to 19 digits passing the Luhn checksum.
     */
    public static boolean isValidBankCard(String cardNumber) {
        if (cardNumber == null || !cardNumber.matches("\\d{13,19}")) {
            return false;
        }
        int sum = 0;
        boolean twice = false;
        for (int i = cardNumber.length() - 1; i >= 0; i--) {
            int d = cardNumber.charAt(i) - '0';
            if (twice) {
                // Every second digit from the right is doubled and reduced by 9 when above 9, e.g.
                // 8 becomes 16 and then 7. The number passes when the total is a multiple of ten.
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            twice = !twice;
        }
        return sum % 10 == 0;
    }

    /**
     * A person's name as the forms take it: 2 to 20 Chinese characters (the "·" of transcribed
     * names allowed), or 2 to 40 Latin letters and spaces.
     */
    public static boolean isValidName(String name) {
        if (name == null) {
            return false;
        }
        String trimmed = name.trim();
        // Surrounding spaces are trimmed before matching. The Latin form must start with a letter
        // and may hold inner spaces, so "Ab Cd" passes and " A " fails as a single letter.
        return trimmed.matches("[\\u4e00-\\u9fa5\u00b7]{2,20}") || trimmed.matches("[A-Za-z][A-Za-z ]{1,39}");
    }
}
