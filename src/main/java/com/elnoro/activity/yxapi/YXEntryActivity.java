package com.elnoro.activity.yxapi;

import com.umeng.socialize.activity.YXCallbackActivity;

/**
 * 易信分享的回调activity
 */
public class YXEntryActivity extends YXCallbackActivity{

}
