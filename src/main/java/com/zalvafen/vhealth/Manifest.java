/*
 * Holds one custom permission name as a string constant for the app.
 */
package com.zalvafen.vhealth;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.elnoro.activity.permission.JPUSH_MESSAGE";
  }
}
