/*
 * Three login screen choices whose ordinals follow declaration order, with DEFAULT first.
 */
package cn.uc.gamesdk;

/**
 * Login screen kind. DEFAULT lets the server config decide.
 */
public enum UCLoginFaceType {
	DEFAULT, USE_STANDARD, USE_WIDGET
}
