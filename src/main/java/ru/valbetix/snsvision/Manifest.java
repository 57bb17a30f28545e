/*
 * Exposes a permission name as a compile-time string constant.
 */
package ru.valbetix.snsvision;

public final class Manifest
{
	public static final class permission {
		/**
		 * Prefixed with this package name, keeping the permission name app-specific.
		 */
		public static final java.lang.String C2D_MESSAGE = "ru.valbetix.snsvision.permission.C2D_MESSAGE";
	}
}
