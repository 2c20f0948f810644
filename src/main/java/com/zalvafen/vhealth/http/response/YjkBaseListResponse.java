package com.zalvafen.vhealth.http.response;

import com.google.gson.Gson;

import java.util.List;

/**
 * Paged list reply: response holds this page's items and pageCounter the paging state.
 */
public class YjkBaseListResponse<T> extends YjkBaseResponse<List<T>> {
    PageCounter pageCounter;

    @Override
    public List<T> getResponse() {
        return super.getResponse();
    }

    public PageCounter getPageCounter() {
        return pageCounter;
    }

    /**
     * clz is the item type, so response is built as List&lt;clz&gt;.
     */
    public static YjkBaseListResponse fromJson(String json, Class clz) {
        return new Gson().fromJson(json, type(YjkBaseListResponse.class, clz));
    }

    public static class PageCounter {
        int totalItem;
        int pageNum;

        public int getTotalItem() {
            return totalItem;
        }

        public int getPageNum() {
            return pageNum;
        }
    }
}
