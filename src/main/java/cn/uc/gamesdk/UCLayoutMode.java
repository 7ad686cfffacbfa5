package cn.uc.gamesdk;

/**
 * Layout of the login screen; setLoginLayoutMode takes it but no mode is offered.
 */
public enum UCLayoutMode {
}
