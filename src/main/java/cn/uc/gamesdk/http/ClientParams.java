/*
 * Builds the "client" block sent with each request. The session, channel, OS and SDK version are
 * captured when the object is constructed. A pipe-separated device string is kept in extParams.
 * That string comes from buildParams, which caches the fixed hardware part once per process in the
 * static deviceInfo and fills in the network type and orientation on each call. extParams stays
 * null until genExParams or setExParams runs, so call genExParams before toJsonObject or toString
 * if the current device data is needed. Both serializers emit the same five keys and write "" for
 * any null field.
 */
package cn.uc.gamesdk.http;

import android.content.Context;

import cn.uc.gamesdk.callback.AppContext;
import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.account.AccountManager;
import cn.uc.gamesdk.data.CacheManager;
import cn.uc.gamesdk.util.DeviceInfo;
import cn.uc.gamesdk.util.ScreenUtil;
import cn.uc.gamesdk.util.net.NetworkUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;

/**
 * 代表客户端相关的参数,包括设备信息，客户端版本号
 */
public class ClientParams {
    
    private static final String TAG = "ClientParams";

    /**
     * Shared by all instances and built only on the first buildParams call. It keeps the literal
     * placeholders {net} and {orient}, which buildParams replaces on every call, so those two stay
     * current. IMEI, IMSI, model, phone number, screen size and MAC stay as first read.
     */
    private static String deviceInfo;     //设备信息缓存
    
    private String version;   //SDK版本号
    
    private String sessionId;  //会话Id
    
    private String extParams;    //扩展字段
    
    private String channel;      //渠道标识
    
    private String os;           //操作系统
    
    /**
     * 构造函数，
     */
    public ClientParams(){
        initDefaults();
    }
    
    /**
     * Returns the pipe-separated device string. For example, if the network type is "wifi", the
     * string contains "|net:wifi|". With withExParams true, every cached "ex_" parameter is
     * appended as "|key:value", and a null value appears as the text "null".
     */
    public static String buildParams(boolean withExParams) {

        Context context = AppContext.getContext();

        //设备信息只生成一次，之后采用缓存
        if(ClientParams.deviceInfo == null) {

            String imei = DeviceInfo.getImei(context);
            String imsi = DeviceInfo.getImsi(context);
            String model = GameConfig2.model;
            String mobi = DeviceInfo.getPhoneNumber(context);
            int resX = ScreenUtil.getScreenWidth();
            int resY = ScreenUtil.getScreenHeight();
            String mac = DeviceInfo.getMac(context);

            ClientParams.deviceInfo = "imei:" + imei + "|imsi:" + imsi 
                    + "|model:" + model + "|net:{net}" 
                    + "|mobi:" + mobi + "|resX:" + resX + "|resY:" + resY + "|mac:" + mac +"|orient:{orient}";
        }

        // A null network type or orientation becomes "", giving for example "|net:|";
        // String.replace would throw on a null replacement.
        String net = NetworkUtil.getNetworkType(context);
        if(net == null) {
            net = "";
        }

        String ort = AccountManager.getOrientation();
        if(ort == null) {
            ort = "";
        }

        String val = ClientParams.deviceInfo.replace("{net}", net)
        .replace("{orient}", ort);

        StringBuffer buffer = new StringBuffer();
        buffer.append(val);

        if(withExParams) {
            // Entries are appended in the map's iteration order; an empty map adds nothing after
            // the device string.
            Map<String,String> params = CacheManager.getParamsWithPrefix("ex_");
            Iterator<Entry<String, String>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                Entry<String, String> entry = it.next();
                String key = entry.getKey();
                String value = entry.getValue();

                buffer.append("|" + key + ":").append(value);
            }
        }

        return buffer.toString();
    }
    
    /**
     * The session id is read from AccountManager only here. An instance made before a session
     * exists keeps that null or empty value until setSessionId is called, and RequestParams relies
     * on hasSessionId to replace such instances.
     */
    private void initDefaults() {
        
    	this.sessionId = AccountManager.getSessionId();

        this.channel = GameConfig2.channelId;
        
        this.os = "android";
        
        this.version = "2.4.1";
        
    }
    
    public String getSessionId() {
        return sessionId;
    }
    
    public void setSessionId(String sessionId) {
        
        //设置完该SessionId，需要把SessionId做为扩展配置保存在本地
        AccountManager.setSessionId(sessionId);
        this.sessionId = sessionId;
    }
    
    /**
     * 生成扩展参数
     */
    public void genExParams(boolean withExParams) {
        
            // Any exception from buildParams, including from the device lookups, is logged and
            // swallowed. extParams then keeps its previous value, possibly null, and toJsonObject
            // sends "ex" as "".
            try {
                extParams = buildParams(withExParams);
            } catch (Exception e) {
                Logger.error(TAG, "genExParas", "INNER", "生成扩展参数异常", e, 2);
            }
    }
    
    /**
     * 获取扩展参数
     * @return
     */
    public String getExParams() {
        
        return extParams;
    }
    
    /**
     * 设置扩展参数
     * @param params
     */
    public void setExParams(String params) {
        
        this.extParams = params;
    }
    
    public String getVersion() {
        return version;
    }

    public String getOs() {
        return os;
    }

    /**
     * 获取渠道号
     * @return
     */
    public String getChannel() {
        
        return this.channel;
    }
    
    /**
     * 判断是否有Session
     * 
     * @return true 表示有Session
     */
    public boolean hasSessionId() {
    	
    	// Both null and "" count as having no session.
    	return null != sessionId && sessionId.length() > 0;
    }
    
	/**
	 * toJsonObject(). 按规定的json格式组装并得到JSONObject对象.
	 * 
	 * @return JSONObject
	 */
	public JSONObject toJsonObject() {
		
		// Keys are short names: ex for the device string, fr for the channel, os, si for the
		// session and ve for the SDK version. A null field is written as "", so all five keys are
		// present unless a put fails; on failure the keys put so far are returned.
		JSONObject json = new JSONObject();

		try {
			if (extParams != null) {
				json.put("ex", extParams);
			} else {
				json.put("ex", "");
			}

			if (channel != null) {
				json.put("fr", channel);
			} else {
				json.put("fr", "");
			}

			if (os != null) {
				json.put("os", os);
			} else {
				json.put("os", "");
			}

			if (sessionId != null) {
				json.put("si", sessionId);
			} else {
				json.put("si", "");
			}

			if (version != null) {
				json.put("ve", version);
			} else {
				json.put("ve", "");
			}

		} catch (Exception e) {
			e.printStackTrace();
			 Logger.warnWithException(TAG, "toJsonObject", "", e);
		}

		return json;
	}
    
	/**
	 * 重写toString方法, 将各参数组装为json对象再转字符串.
	 * 
	 * @see java.lang.Object#toString()
	 */
    @Override
    public String toString() {
        
    	// Produces the same five keys and null-to-"" rule as toJsonObject, but returns the text
    	// and logs a failure as an error instead of printing the stack trace.
    	JSONObject json = new JSONObject();
    	 
    	try {
			if(extParams != null) {
				json.put("ex", extParams);
			} else {
				json.put("ex", "");
			}
			
			if (channel != null) {
				json.put("fr", channel);
			} else {
				json.put("fr", "");
			}

			if (os != null) {
			    json.put("os", os);
			} else {
			    json.put("os", "");
			}
			
			if(sessionId != null) {
				json.put("si", sessionId);
			} else {
			    json.put("si", "");
			}
			
			if(version != null) {
				json.put("ve", version);
			} else {
                json.put("ve", "");
            }
			
		} catch (Exception e) {
			Logger.error(TAG, "toString", "json", e.getMessage(), e, 2);
		}
		
        return json.toString();
    }
}
