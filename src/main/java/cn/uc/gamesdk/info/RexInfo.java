/*
 * Keeps one process-wide size in a static field, overwritten by each setRexSize call.
 */
package cn.uc.gamesdk.info;

/**
 * Size of the resource pack in use.
 */
public class RexInfo {
	private static long rexSize;

	public static void setRexSize(long size) {
		rexSize = size;
	}
}
