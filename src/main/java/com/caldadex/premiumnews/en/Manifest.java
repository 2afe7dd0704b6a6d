/*
 * Holds the permission name string for the Getui push service.
 */
package com.caldadex.premiumnews.en;

public final class Manifest {
	
	public static final class permission {

		public static final String GetuiService ="getui.permission.GetuiService";

	}
	
}
