package me.evdanor.sketch.k;

/**
 * Checked exception, so callers must catch or declare it; it carries only a message.
 */
public class j extends Exception {

    /**
     * 创建一个异常
     *
     * @param message 具体异常的内容
     */
    public j(String message) {
        super(message);
    }
}
