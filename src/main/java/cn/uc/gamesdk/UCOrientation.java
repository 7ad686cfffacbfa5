/*
 * Orientation choice; GameConfig2.orientation starts as PORTRAIT.
 */
package cn.uc.gamesdk;

public enum UCOrientation {
	PORTRAIT, LANDSCAPE
}
