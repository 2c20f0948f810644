package com.zalvafen.vhealth.ui.helper;

/**
 * The "send code again" countdown on a verification button: it is {@link CountDownHelper}.
 */
public class SendCodeTimer extends CountDownHelper {
}
