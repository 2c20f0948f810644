package cn.com.chinatelecom.account.lib.bean;

/** Which form of the account SDK the app was set up with: the carrier's own, or a third party's. */
public enum EnumSdkName {
    SDK_CT, SDK_THIRD
}
