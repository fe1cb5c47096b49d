/*
 * Permission name strings, each built on the application package name and grouped under
 * permission, so code can request or check a permission by a named constant instead of a repeated
 * literal.
 */
package com.lordefen.ohhongmu;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.lordefen.ohhongmu.permission.C2D_MESSAGE";

    public static final String JPUSH_MESSAGE = "com.lordefen.ohhongmu.permission.JPUSH_MESSAGE";

    public static final String MESSAGE = "com.lordefen.ohhongmu.push.permission.MESSAGE";

    public static final String MIPUSH_RECEIVE = "com.lordefen.ohhongmu.permission.MIPUSH_RECEIVE";

    public static final String PROCESS_PUSH_MSG = "com.lordefen.ohhongmu.permission.PROCESS_PUSH_MSG";
  }
}
