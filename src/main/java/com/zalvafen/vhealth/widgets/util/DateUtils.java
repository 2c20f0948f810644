package com.zalvafen.vhealth.widgets.util;

import com.zalvafen.vhealth.util3.StringUtils;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * Returns null for empty text or when parsing fails. A bad pattern is also caught and gives
     * null.
     */
    public static Date parseDate(String dateText,String format){
        if(StringUtils.isEmpty(dateText))return null;
        Date date=null;
        try {
         SimpleDateFormat simpleDateFormat=new SimpleDateFormat(format);
         date=simpleDateFormat.parse(dateText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * A null date gives "". A new formatter is made per call, so no formatter instance is shared
     * between threads.
     */
    public static String formatDate(Date date,String format){
        if (date==null)return "";

        SimpleDateFormat simpleDateFormat=new SimpleDateFormat(format);
        return simpleDateFormat.format(date);
    }

    /**
     * True when the text is a real calendar day in "yyyy-MM-dd" form (no 02-30, no 13th month).
     */
    public static boolean isValidDate(String dateText) {
        if (StringUtils.isEmpty(dateText)) return false;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        simpleDateFormat.setLenient(false);
        try {
            return simpleDateFormat.parse(dateText) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
