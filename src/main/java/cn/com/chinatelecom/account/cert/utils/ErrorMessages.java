package cn.com.chinatelecom.account.cert.utils;

/** The message of an error code of the liveness screen; the same table as StatusMessages. */
public class ErrorMessages {
    public static String getMessage(int code) {
        return StatusMessages.getMessage(code);
    }
}
