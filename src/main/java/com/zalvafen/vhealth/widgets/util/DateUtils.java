/*
 * Parses and formats dates with a pattern the caller supplies, building a new SimpleDateFormat on
 * each call.
 */
package com.zalvafen.vhealth.widgets.util;

import com.zalvafen.vhealth.util3.StringUtils;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static Date parseDate(String dateText,String format){
        if(StringUtils.isEmpty(dateText))return null;
        Date date=null;
        // Parse failures, including an invalid pattern, are printed and leave the result null.
        try {
         SimpleDateFormat simpleDateFormat=new SimpleDateFormat(format);
         date=simpleDateFormat.parse(dateText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String formatDate(Date date,String format){
        // A null date gives an empty string; unlike parseDate, an invalid pattern throws here.
        if (date==null)return "";

        SimpleDateFormat simpleDateFormat=new SimpleDateFormat(format);
        return simpleDateFormat.format(date);
    }
}
