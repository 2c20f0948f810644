/*
 * Turns a server response into the message text for the user. Both modes chosen by currentType
 * return the response's msg field unchanged, so switching the mode alters nothing yet.
 */
package com.zalvafen.vhealth.business.network;

import com.zalvafen.vhealth.http.response.BaseResponse;

public class ResponseMsgConvert {
    private static final int TYPE_CODE = 1;
    private static final int TYPE_MSG = 2;
    /**
     * Chooses the branch in converMsg; with TYPE_MSG, covertString runs. A value matching neither
     * case leaves the msg read before the switch.
     */
    private static int currentType = TYPE_MSG;

    public static String converMsg(BaseResponse mResponse) {
        String result = mResponse.getMsg();
        switch (currentType) {
            case TYPE_CODE:
                result = converResultCode(mResponse);
                break;
            case TYPE_MSG:
                result = covertString(mResponse);
                break;
        }

        return result;
    }


    private static String covertString(BaseResponse mResponse) {
        return mResponse.getMsg();
    }


    private static String converResultCode(BaseResponse mResponse) {
        return mResponse.getMsg();
    }
}
