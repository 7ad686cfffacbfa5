/*
 * Assembles one request envelope with the keys id, service, data, game and client. The
 * ClientParams and GameParams objects are static and shared by every RequestParams. A new
 * ClientParams is made whenever the current one has no session, and GameParams is made only once.
 * toString refreshes both shared objects, so the text reflects config and device state at send
 * time, not at construction.
 */
package cn.uc.gamesdk.http;

import cn.uc.gamesdk.callback.ParamsData;
import cn.uc.gamesdk.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于填充请求的参数类.
 * 主要提供一个加入ParamsData参数类和输出一个请求json串的方法.
 */
public class RequestParams {
    
	private static final String TAG = "RequestParams";
	
    //请求编号
    private long requestId;
    
    //客户端参数
    private static ClientParams clientParams;
    
    //游戏参数
    private static GameParams gameParams;

	private JSONObject data;
	
	//服务路径
	private String service;
	
	//是否生成全部扩展参数
	private boolean exParams = false;
	
	/**
	 * 构造函数.
	 * 
	 * @param service String SDKServer提供的服务路径.
	 */
    public RequestParams(String service){
        
    	//没有会话时重新初始化客户端参数, 扩展参数在toString()中生成.
        if(clientParams == null) {
            // Once a session exists, later requests reuse this same ClientParams; without one,
            // each new request rebuilds it so its constructor reads the session again.
            clientParams = new ClientParams();
        } else if(!clientParams.hasSessionId()) {
        	clientParams = new ClientParams();
        }
        
        //游戏参数仅初始化一次.
        if(gameParams == null) {
            gameParams = new GameParams();
        }
        
        this.service = service;
       
    }
    
    /**
     * Same as the one-argument constructor, except that exParams decides whether toString appends
     * the cached "ex_" parameters to the device string.
     */
    public RequestParams(String service, boolean exParams){
        
        this.exParams = exParams;
        if(clientParams == null) {
            clientParams = new ClientParams();
        } else if(!clientParams.hasSessionId()) {
            clientParams = new ClientParams();
        }
        
        if(gameParams == null) {
            gameParams = new GameParams();
        }
        
        this.service = service;
       
    }
    
    public String getService() {
    	
    	return this.service;
    }
    
    /**
     * 设置该请求需要发送的数据, 需传入一个ParamsData参数类.
     * 
     * @param paramsData ParamsData为一个通用的数据类, 提供该请求的json数据.
     */
    public void setData(ParamsData paramsData){
    
        // A null argument keeps any data set earlier; if none was set, toString sends "data" as
        // "".
        if (paramsData != null) {
        	this.data = paramsData.toJson();
        }
    }
    
  
	
	/**
	 * 提供一个直接传入json格式数据的方法.
	 * 
	 * @param jsonstr json格式的字符串.
	 */
    public void setDataJsonStr(String jsonstr) {
    	
    	try {
    		
			// On invalid JSON the raw string is logged and the earlier data, if any, is kept.
			this.data = new JSONObject(jsonstr);
		} catch (JSONException e) {
			Logger.error(TAG, "setDataJsonStr", "json", jsonstr, null, 2);
		}
    }
	
	/**
	 * 重载toSring()方法, 将请求封装的各个参数转为一个json字符串.
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
    public String toString() {
        
        JSONObject json = new JSONObject();
        try {
            //用当前时间作为请求编号
            requestId = System.currentTimeMillis();
            
            json.put("id", requestId);
            json.put("service", this.service);
            if(data != null) {
            	json.put("data", data);
            } else {
            	json.put("data", "");
            }
            
            if(gameParams != null) {
            	json.put("game", gameParams.toJsonObject());
            }  else {
            	json.put("game", "");
            }
            
            if(clientParams != null) {
            	//每次都生成客户端的扩展参数
            		clientParams.genExParams(exParams);
            	
            	json.put("client", clientParams.toJsonObject());
            } else {
            	json.put("client", "");
            }
        } catch (Exception e) {
        	Logger.error(TAG, "toString", "json", "", e, 2);
        }
        
        return json.toString();
    }
}
