/*
 * Callback contract whose single method, reload(), asks an implementer to refresh its own content.
 */
package com.zalvafen.vhealth.domain.healthpoint;

public interface ReloadInterface {
    public void reload();
}
