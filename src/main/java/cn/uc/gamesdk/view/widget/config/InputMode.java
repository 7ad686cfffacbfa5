/*
 * Six states of an input field: account or password, editable or not, and for a password either
 * masked or plain.
 */
package cn.uc.gamesdk.view.widget.config;

/**
 * States of an InputWidget, see InputWidget.applyState.
 */
public enum InputMode {
	ACCOUNT_EDITABLE, ACCOUNT_DISEDITABLE, PASSWORD_EDITABLE, PASSWORD_DISEDITABLE, PASSWORD_PLAIN_EDITABLE, PASSWORD_PLAIN_DISEDITABLE
}
