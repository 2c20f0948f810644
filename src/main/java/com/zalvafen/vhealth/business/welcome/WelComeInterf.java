package com.zalvafen.vhealth.business.welcome;

/**
 * Province-data callback: success receives a version, fail a message.
 */
public interface WelComeInterf {

    public interface ProvinceCallBack {
        public void success(int content);

        public void fail(String failMsg);

    }

}
