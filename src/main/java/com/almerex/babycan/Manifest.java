/*
 * Holds the app's custom permission name as one string constant.
 */
package com.almerex.babycan;

public final class Manifest {
  public static final class permission {
    public static final String babycan="getui.permission.GetuiService.com.almerex.babycan";
  }
}
