package com.zalvafen.vhealth.domain.famousdoc;

/**
 * A sort option of the famous-doctor tab: shown name and the value sent to the server.
 */
public class FamousDocTabOrderItem {

    private String name;
    private String value;

    public FamousDocTabOrderItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
