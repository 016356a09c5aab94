/*
 * Holds the core library's version label and build date as static strings.
 */
package com.galtevel.core.version;

public class CoreSDK {
	public static String VERSION = "A.2.6.0";
	public static String DATE = "2015.11.24";
}
