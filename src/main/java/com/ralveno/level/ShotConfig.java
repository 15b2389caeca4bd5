/*
 * Holds the shared, mutable shot limit, which starts at 3.
 */
package com.ralveno.level;

public final class ShotConfig {
	public static int shotLimit = 3;
}
