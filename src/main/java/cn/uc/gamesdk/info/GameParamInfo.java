/*
 * A mutable holder for the game's ids, server name, feature switches and extra info, filled
 * through setters before it reaches initSDK. Every field starts at its Java default, so unset ids
 * read 0 and unset references read null.
 */
package cn.uc.gamesdk.info;

/**
 * Game parameters the game hands to initSDK.
 */
public class GameParamInfo {
	private int cpId;
	private int gameId;
	private int serverId;
	private String serverName;
	/**
	 * Stays null until setFeatureSwitch is called, and getFeatureSwitch then returns null.
	 */
	private FeatureSwitch featureSwitch;
	private ExInfo exInfo;

	public int getCpId() {
		return cpId;
	}

	public void setCpId(int cpId) {
		this.cpId = cpId;
	}

	public int getGameId() {
		return gameId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public int getServerId() {
		return serverId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public FeatureSwitch getFeatureSwitch() {
		return featureSwitch;
	}

	public void setFeatureSwitch(FeatureSwitch featureSwitch) {
		this.featureSwitch = featureSwitch;
	}

	public void setExInfo(ExInfo exInfo) {
		this.exInfo = exInfo;
	}
}
