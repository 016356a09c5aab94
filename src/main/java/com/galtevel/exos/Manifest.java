/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package com.galtevel.exos;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.galtevel.exos.permission.C2D_MESSAGE";
	}
}
