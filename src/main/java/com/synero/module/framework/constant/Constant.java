/*
 * Shared runtime name, version string and success code zero.
 */
package com.synero.module.framework.constant;

public class Constant {

    public static final String RuntimeVersion = "1.3";
    public static final String RuntimeCode = "Palau";
    public static final int SUCCESS = 0;
}
