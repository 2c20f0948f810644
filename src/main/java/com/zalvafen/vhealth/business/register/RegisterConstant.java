/*
 * Shared string constants, grouped by blank lines: uppercase action names for the ask, IM, tab and
 * order-status groups, then lowercase keys for price, keyword and location values, then three
 * prefixed sets of hospital, department and doctor id/name keys. The class holds no state and no
 * methods. Every value is a compile-time String constant, so the compiler copies it into each
 * class that reads it, and a changed value only takes effect in classes recompiled against it.
 */
package com.zalvafen.vhealth.business.register;

/**
 * 全部的 广播的 action 和 intent 的key value
 *
 */
public class RegisterConstant {
    /**
     * Every value in this class is distinct, so no two constants can match each other where
     * strings are compared; a new constant needs a value not already used here.
     */
    public static final String ACTION_YJKAPP = "yjk_app";
    public static final String ACTION_IMNEWMSG = "IMHASNEWMSG";
    /**
     * Matching compares whole strings, so this value and IMHASNEWMSG above are separate actions
     * even though one begins with the other.
     */
    public static final String ACTION_IMNEWMSGREGISIRER = "IMHASNEWMSGRE";

    public static final String ACTION_ASKNEWMSG = "ASKHASNEWMSG";
    public static final String ACTION_ASKASSISNEWMSG = "ASKASSISHASNEWMSG";
    public static final String ACTION_ASKDOCNEWMSG = "ASKDOCHASNEWMSG";
    /**
     * A constant's name and its value do not always spell the same words, as here; string
     * comparison sees only the value, so a name can be renamed in code while the value must stay
     * as it is.
     */
    public static final String ACTION_ASKREADMSG = "ASKHASREDMSG";
    public static final String ACTION_ASKASSISREADMSG = "ASKASSISHASREDMSG";
    public static final String ASKACTION_LOGOUT = "ASKLOGOUT";
    public static final String ASKACTION_NEWMSGINTAB = "ASKNEWMSGINTAB";
    public static final String ASKASSISACTION_NEWMSGINTAB = "ASKASSISNEWMSGINTAB";
    public static final String ASKACTION_MSGCALLBACK = "ASKMSGCALLBACK";
    public static final String ASKACTION_FINISHSESSION = "ASKFINISHSESSION";
    public static final String ACTION_CHANGETAB = "CHANGETAB";
    public static final String ASKACTION_GETHISTORYMSG = "ASKDOCGETHISTORYMSG";
    public static final String ASKACTION_NEWMSG = "ASKDOCNEWMSG";

    public static final String IMACTION_NEWCHAT = "IMNEWCHAT";
    public static final String IMACTION_RECONNECTCHAT = "IMRECONNECTCHAT";
    public static final String IMACTION_WAITFORCHAT = "IMWAITFORCHAT";
    public static final String IMACTION_STOPCHAT = "IMSTOPCHAT";
    public static final String IMACTION_GOONCHAT = "IMGOONCHAT";

    public static final String IMACTION_NEWSTYPE = "IMNEWSTYPE";
    public static final String IMACTION_TEXTTYPE = "IMTEXTTYPE"; //文字消息
    public static final String IMACTION_IMAGETYPE = "IMIMAGETYPE";//图片消息

    public static final String MYORDERSTATUCHANGE = "MYORDERSTATUCHANGE";
    public static final String FULLHOMEORDERSTATUCHANGE = "FULLHOMEORDERSTATUCHANGE";


    public static final String PRICE1 = "price1";
    public static final String PRICE2 = "price2";
    public static final String KEYWORDS = "keywords";
    public static final String KEYWORDS_1 = "keywords_1";
    public static final String KEYWORDS_2 = "keywords_2";
    public static final String KEYWORDS_3 = "keywords_3";
    public static final String LOCALITY = "locality";
    public static final String ADMIN_AREA = "admin_area";

    /**
     * The TCACHE_, QCACHE_ and CACHE_ groups each pair an id key with a name key for hospital,
     * department and doctor, giving six keys per group whose values differ only in their prefix.
     */
    public static final String TCACHE_HOS_ID = "tcache_hos_id";
    public static final String TCACHE_HOS_NAME = "tcache_hos_name";
    public static final String TCACHE_DPT_ID = "tcache_dpt_id";
    public static final String TCACHE_DPT_NAME = "tcache_dpt_name";
    public static final String TCACHE_DOC_ID = "tcache_doc_id";
    public static final String TCACHE_DOC_NAME = "tcache_doc_name";

    public static final String QCACHE_HOS_ID = "qcache_hos_id";
    public static final String QCACHE_HOS_NAME = "qcache_hos_name";
    public static final String QCACHE_DPT_ID = "qcache_dpt_id";
    public static final String QCACHE_DPT_NAME = "qcache_dpt_name";
    public static final String QCACHE_DOC_ID = "qcache_doc_id";
    public static final String QCACHE_DOC_NAME = "qcache_doc_name";

    public static final String CACHE_HOS_ID = "cache_hos_id";
    public static final String CACHE_HOS_NAME = "cache_hos_name";
    public static final String CACHE_DPT_ID = "cache_dpt_id";
    public static final String CACHE_DPT_NAME = "cache_dpt_name";
    public static final String CACHE_DOC_ID = "cache_doc_id";
    public static final String CACHE_DOC_NAME = "cache_doc_name";

}
