package com.zalvafen.vhealth.http.exception;

/**
 * A reply that could not be parsed into the expected type.
 */
public class ParseDataException extends Exception {
    public ParseDataException(Throwable cause) {
        super(cause);
    }
}
