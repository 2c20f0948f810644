package com.zalvafen.vhealth.business.network;

/**
 * Kind of the current connection, as NetworkUtils detects it. name (the APN or "wifi") and
 * carrierName are filled in at each detection.
 */
public enum NetworkInfo2 {
    UNAVAILABLE(0, "none"),
    WIFI(1, "wifi"),
    NET_2G(2, "2g"),
    NET_2G_WAP(3, "2g"),
    NET_3G(4, "3g"),
    NET_4G(5, "4g"),
    NET_MOBILE(6, "mobile");

    private final int type;
    private final String typeName;
    private String name;
    private String carrierName;

    NetworkInfo2(int type, String typeName) {
        this.type = type;
        this.typeName = typeName;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }
}
