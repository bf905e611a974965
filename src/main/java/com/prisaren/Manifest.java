/*
 * Holds one permission name string, C2D_MESSAGE, as a nested constant.
 */
package com.prisaren;

public final class Manifest {
    public static final class permission {
		public static final String C2D_MESSAGE = "com.prisaren.app.permission.C2D_MESSAGE";
	}
}
