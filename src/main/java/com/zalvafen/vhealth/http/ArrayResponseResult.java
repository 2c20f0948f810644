/*
 * Paged list reply: the BaseResponse fields plus a ResponseContent that carries the current page
 * number, the item and page totals and that page's items in article_array. There are only plain
 * getters and setters and nothing is validated, so response or article_array stays null until set.
 */
package com.zalvafen.vhealth.http;

import com.zalvafen.vhealth.http.response.BaseResponse;

import java.util.List;

public class ArrayResponseResult<T> extends BaseResponse {
    ResponseContent<T> response;

    public ResponseContent<T> getResponse() {
        return response;
    }

    public void setResponse(ResponseContent<T> response) {
        this.response = response;
    }

    /**
     * ResponseContent is a non-static inner class, so each instance belongs to an enclosing
     * ArrayResponseResult; code outside this class can only build one as outer.new
     * ResponseContent<>().
     */
    public class ResponseContent<T>{
        int curPage;
        int itemTotal;
        int pageTotal;

        public List<T> getArticle_array() {
            return article_array;
        }

        public void setArticle_array(List<T> article_array) {
            this.article_array = article_array;
        }

        List<T> article_array;

        public int getCurPage() {
            return curPage;
        }

        public int getItemTotal() {
            return itemTotal;
        }

        public int getPageTotal() {
            return pageTotal;
        }

        public void setCurPage(int curPage) {
            this.curPage = curPage;
        }

        public void setItemTotal(int itemTotal) {
            this.itemTotal = itemTotal;
        }

        public void setPageTotal(int pageTotal) {
            this.pageTotal = pageTotal;
        }
    }
}
