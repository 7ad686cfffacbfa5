/*
 * Holds the game identity and serializes it as cpId, gameId, channelId, serverId and serverName.
 * The fields are re-read from GameConfig2 at construction and again at the start of every
 * toJsonObject call. Because of that refresh, values passed to setServerId or setServerName last
 * only until the next toJsonObject or toString.
 */
package cn.uc.gamesdk.http;

import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.logging.Logger;

import org.json.JSONObject;

/**
 * Game identity sent under "game" in every request. All fields mirror GameConfig2, whose
 * gameParams must be set before construction.
 */
public class GameParams {
    
	private static final String TAG = "GameParams";
	
    //游戏Id
    private int gameId;
    
    //渠道标识符
    private String channelId;
    
    private int cpId;
    
    //服务器Id
    private int serverId;
    
    //服务器名称
    private String serverName;

    /**
     * 提供一个初始化的构造函数.
     */
    public GameParams() {
        
    	initFields();
    	
    }
    
    /**
     * channelId comes from GameConfig2 directly, the other four fields from
     * GameConfig2.gameParams.
     */
    private void initFields() {
    	
    	this.cpId = GameConfig2.gameParams.getCpId();
    	
    	this.gameId = GameConfig2.gameParams.getGameId();
    	
    	this.channelId = GameConfig2.channelId;
    	
    	this.serverId = GameConfig2.gameParams.getServerId();
    	
    	this.serverName = GameConfig2.gameParams.getServerName();
    	
    }
    
    public int getCpId() {
    	
    	return this.cpId;
    }
    
    /**
     * 设置服务器Id
     * @param serverId
     */
    public void setServerId(int serverId) {
        
        this.serverId = serverId;
    }
    
    /**
     * 设置服务器名称
     * @param serverName
     */
    public void setServerName(String serverName) {
        
        this.serverName = serverName;
        
        
    }
    
    public int getGameId() {
        return gameId;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }
    
	/**
	 * toJsonObject(). 按规定的json格式组装并得到JSONObject对象.
	 * 
	 * @return JSONObject
	 */
	public JSONObject toJsonObject() {
		
		JSONObject json = new JSONObject();
		
		//每次转json前对参数进行重新初始化
		initFields();
		
		// The ints are written as JSON numbers; a null channelId or serverName drops that key,
		// since org.json removes a key put with null.
		try {
			json.put("cpId", this.cpId);
			json.put("gameId", this.gameId);
			json.put("channelId", this.channelId);
			json.put("serverId", this.serverId);
			json.put("serverName", this.serverName);
		} catch (Exception e) {
			Logger.warnWithException(TAG, "toJsonObject", "", e);
		}
		return json;
	}
	
	/**
	 * 重写toString方法, 直接调用toJsonObject得到json对象再转字符串.
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		
		// Goes through toJsonObject, so even printing the object refreshes its fields from
		// GameConfig2.
		return toJsonObject().toString();
	}
}
