package cn.com.chinatelecom.account.lib.bean;

/** What the account web page opens: the "my" home page, another "my" page, or any web page. */
public enum EnumDoWhat {
    myPageIndex, myPageNotIndex, normalWap
}
