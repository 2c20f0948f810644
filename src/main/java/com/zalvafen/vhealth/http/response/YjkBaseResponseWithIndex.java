package com.zalvafen.vhealth.http.response;

/**
 * Reply with the total count (sum) and the index of the page it holds.
 */
public class YjkBaseResponseWithIndex<T> extends YjkBaseResponseWithSum<T> {
    int index;

    public int getIndex() {
        return index;
    }
}
