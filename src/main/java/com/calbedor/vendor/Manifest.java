/*
 * Holds one custom permission name as a string constant.
 */
package com.calbedor.vendor;

public final class Manifest {
  public static final class permission {
    public static final String vendor="getui.permission.GetuiService.com.autohome.vendor";
  }
}
