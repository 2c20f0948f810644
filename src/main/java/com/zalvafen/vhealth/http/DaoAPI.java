package com.zalvafen.vhealth.http;

import java.util.concurrent.FutureTask;

/**
 * Loads a DaoRequest in the background and hands the parsed result to the listener on the main
 * thread (URLConnectionDaoAPI).
 */
public interface DaoAPI {
    <T> FutureTask get(DaoRequest req, DaoListener<T> listener);

    <T> FutureTask post(DaoRequest req, DaoListener<T> listener);

    /**
     * Directory where cached replies are kept.
     */
    void setCachePath(String path);
}
