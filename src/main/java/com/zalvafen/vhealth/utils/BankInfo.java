package com.zalvafen.vhealth.utils;

/**
 * Bank name from the issuer number (BIN) at the start of a bank card number. The table holds the
 * BINs of the large national banks only; a card of any other issuer gives "".
 */
public class BankInfo {

    private static final String[][] BINS = {
            {"622202", "中国工商银行"},
            {"622848", "中国农业银行"},
            {"436742", "中国建设银行"},
            {"601382", "中国银行"},
            {"622262", "交通银行"},
            {"622588", "招商银行"},
            {"622188", "中国邮政储蓄银行"},
    };

    /**
     * @param cardNumber the leading digits of the card number
     * @param offset     where the number starts in cardNumber
     */
    public static String getNameOfBank(char[] cardNumber, int offset) {
        if (cardNumber == null || offset < 0 || offset >= cardNumber.length) {
            return "";
        }
        String digits = new String(cardNumber, offset, cardNumber.length - offset);
        for (String[] bin : BINS) {
            if (digits.startsWith(bin[0])) {
                return bin[1];
            }
        }
        return "";
    }
}
