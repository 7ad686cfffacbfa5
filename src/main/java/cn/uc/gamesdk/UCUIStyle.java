/*
 * Interface style choice; GameConfig2.uiStyle starts as STANDARD.
 */
package cn.uc.gamesdk;

public enum UCUIStyle {
	STANDARD, SIMPLE
}
