/*
 * Holds two flags fixed in the constructor and read back through the getters; there are no
 * setters, so the values never change after construction.
 */
package cn.uc.gamesdk.info;

/**
 * Which optional SDK features the game enables.
 */
public class FeatureSwitch {
	private boolean enablePayHistory;
	private boolean enableUserChange;

	public FeatureSwitch(boolean enablePayHistory, boolean enableUserChange) {
		this.enablePayHistory = enablePayHistory;
		this.enableUserChange = enableUserChange;
	}

	public boolean isEnablePayHistory() {
		return enablePayHistory;
	}

	public boolean isEnableUserChange() {
		return enableUserChange;
	}
}
