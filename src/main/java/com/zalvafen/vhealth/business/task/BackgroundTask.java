package com.zalvafen.vhealth.business.task;

/**
 * Work that RequestManager.runTask runs off the main thread.
 */
public abstract class BackgroundTask<T> {

    public abstract T doInBackground();
}
