package cn.com.chinatelecom.account.exception;

/** A failure of the China Telecom account interface (set-up or server). */
public class TelecomAccountException extends Exception {
    public TelecomAccountException(String message) {
        super(message);
    }

    public TelecomAccountException(String message, Throwable cause) {
        super(message, cause);
    }
}
