/*
 * Holds the SDK version string as one public constant.
 */
package com.galtevel.auth.version;

public class SDK {
	public static final String VERSION = "2.6.0";
}
