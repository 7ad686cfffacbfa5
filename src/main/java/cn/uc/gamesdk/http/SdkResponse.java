/*
 * Holds the result of one SDK server call, built either by parsing the server's JSON reply or
 * directly through the factory methods. Parsing reads the "state" block and has side effects. A
 * token-invalid code disables notifications and may post the login view, and the update frequency
 * goes to a static listener on a new thread. A null body or failed parse gets a code chosen from
 * network and init state. Each unsuccessful parsed response is logged through logFailCode.
 */
package cn.uc.gamesdk.http;

import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.control.NotificationCtrl;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.net.UpdateFreqCallback;
import cn.uc.gamesdk.util.net.NetworkUtil;
import cn.uc.gamesdk.view.ViewNavigator;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkResponse {
    
	private final static String TAG = "SdkResponse";
	
    //请求编号
    private long id;
    
    //状态码，值为1时表示为操作成功完成
    private int code;
    
    //结果状态
    private boolean success;
    
    //返回结果描述语
    private String message;
    
    //返回的结果
    private Object data;
    
    private String service;
    
    private JSONObject state;
    
    /**
     * Static and shared by all responses; set through setListener and read once per parsed reply.
     */
    private static UpdateFreqCallback listener = null;
    
    public static final int CODE_FAIL = -1;
	public static final int CODE_OK = 1;
	public static final int CODE_NO_NETWORK = -3;
	public static final int CODE_NOT_INIT = -4;
	
	public static final int CODE_NO_RESPONSE = -5;
	public static final int CODE_ERROR_6 = -6;
	public static final int CODE_ERROR_7 = -7;
	public static final int CODE_ERROR_8 = -8;
	public static final int CODE_ERROR_9 = -9;
	public static final int CODE_ERROR_10 = -10;
	
	public static final int CODE_ERROR_101 = 101;
	public static final int CODE_ERROR_102 = 102;
	
	public static final int CODE_TOKEN_INVALID = 11;
	
	int updateFreq;

    /**
     * Used by the factories: service, id, state and updateFreq keep their defaults, and nothing is
     * logged.
     */
    public SdkResponse(boolean success, int code, String message, JSONObject data) {
        this.success = success;
        this.code=code;
        this.message=message;
        this.data=data;
    }
	/**
	 * 根据服务器返回的信息解析成SdkResponse对象.
	 * 
	 * @param service
	 * @param content
	 */
	public SdkResponse(String service, String content) {
		this.service = service;
		
		//此处容错，当网络异常时（如获取不了请求结果）时，默认设置其返回结果。
		if(content == null) {
			this.message = "网络异常";
			this.code = computeFailCode();
			this.success = false;
			this.data = null;
		} else {
			try {
				JSONObject json = new JSONObject(content);
				// A missing "state" or "code" throws JSONException, which is handled below as a
				// parse failure.
				this.state = json.getJSONObject("state");
				
				this.code = state.getInt("code");

				//更新频率
				this.updateFreq = state.optInt("updateFreq");
				if(this.code == SdkResponse.CODE_TOKEN_INVALID) {
					NotificationCtrl.disable();
				}

				//如果sessionId无效，则需要重新进行登录验证
				if(this.code == SdkResponse.CODE_TOKEN_INVALID
						&& !"ucid.bind.verify".equals(this.service)
						&& !"ucid.user.refreshLogin".equals(this.service)
						&& !"ucid.vip.info".equals(this.service)
						&& !"ucid.sns.getFriends".equals(this.service)
						&& !"ucid.vip.isVip".equals(this.service)
						&& !"system.sdklog".equals(this.service)
						&& !"system.config".equals(this.service)
						&& !"si.apply".equals(this.service)
						&& !"ucid.game.gameData".equals(this.service)
						&& !"msg.tips.list".equals(this.service)) 
				{
					
					GameConfig2.handler.post(new Runnable() {
						
						@Override
						public void run() {
							
							//启动登录界面
							ViewNavigator.show("login");
							
						}
					});
					
				}
				
				//在子线程中通知更新频率.
				final UpdateFreqCallback currentListener = listener;
				if(currentListener != null) {
					new Thread(new Runnable() {
						public void run() {
							currentListener.handle(updateFreq);
						}
					}).start();
				}
				
				//code为1时表示成功
				if(this.code == SdkResponse.CODE_OK) {
					this.success = true;
				}
				else {
					this.success = false;
				}
				
				// msg, id and data are read after the side effects above. A reply missing one of
				// them still disables notifications, shows login or notifies the listener before
				// becoming a parse failure.
				this.message = state.getString("msg");
				
				this.id = json.getLong("id");
				this.data = json.get("data");
			} catch (JSONException e) {
				//解析异常
				this.data = null;
				this.message = "Json数据解析失败";
				// Replaces any code already read, so a reply with code 1 but no "msg" ends as a
				// failure with a computed code.
				this.code = computeFailCode();
				this.success = false;
			}
		}
		
		if(!this.success) {

			 logFailCode(code);
		}
	}

	/**
	 * 
	 * @param data
	 * @param msg
	 */
	public static SdkResponse createSuccess(JSONObject data, String msg) {
		
		return new SdkResponse(true, SdkResponse.CODE_OK, msg, data);
	}

	public static SdkResponse createNetworkError(String service) {
		
		return new SdkResponse(service, null);
	}
	
	public static SdkResponse createWithCode(int code, String msg) {
		
		return new SdkResponse(false, code, msg, null);
	}
	
	public static SdkResponse createSuccessWithCode(int code, String msg) {
		
		
		return new SdkResponse(true, code, msg, null);
	}
	
	public static SdkResponse createFailure(String message) {
		
		return new SdkResponse(false, SdkResponse.CODE_FAIL, message, null);
	}
	
	public static SdkResponse createUnknownError(String message) {
		
		return new SdkResponse(false, SdkResponse.CODE_FAIL, message, null);
	}
	
	/**
	 * Unlike computeFailCode, this looks only at connectivity: CODE_NO_NETWORK without a network,
	 * otherwise CODE_FAIL.
	 */
	public static int getNoNetworkCode() {
		int code = SdkResponse.CODE_FAIL;
		if(!NetworkUtil.isNetworkAvailable(GameConfig2.context)) {
			code = SdkResponse.CODE_NO_NETWORK;
		} 
		
		return code;
	}
	
	public static void setListener(UpdateFreqCallback listener) {
		SdkResponse.listener = listener;
	}
	
	public static UpdateFreqCallback getListener() {
		return listener;
	}
	
	/**
	 * True when service equals "system.config" or "si.apply", or is a leading part of one of them.
	 * A failure for these maps to CODE_NO_RESPONSE even before initialization.
	 */
	private static boolean isSilentService(String service) {
		return ("system.config".startsWith(service)
				|| "si.apply".startsWith(service));
	}
	
	/**
	 * No network takes priority, then a silent service or initialized SDK gives CODE_NO_RESPONSE,
	 * and otherwise CODE_NOT_INIT.
	 */
	private int computeFailCode() {
		
		int code = SdkResponse.CODE_FAIL;
    	if(!NetworkUtil.isNetworkAvailable(GameConfig2.context)) {
    		code = SdkResponse.CODE_NO_NETWORK;
    	}else if(isSilentService(service) || GameConfig2.initialized) {
    		code = SdkResponse.CODE_NO_RESPONSE;
		}else {
			code = SdkResponse.CODE_NOT_INIT;
		}
    	
    	return code;
	}
	
	public void setUpdateFreq(int updateFreq){
		
		this.updateFreq = updateFreq;
	}
	
	public void setData(JSONObject data){
		
		this.data = data;
	}
	
	/**
	 * Any code of 1 or more passes, so 11, 101 and 102 count here although success is true only
	 * for code 1.
	 */
	public boolean isCodeOk() {
		return code >= CODE_OK;
	}
	
	/**
	 * Only CODE_NO_RESPONSE is logged at debug level. Token errors log the server's message, and
	 * unlisted codes log the number.
	 */
	public void logFailCode(int code) {
		
    		switch (code) {
		case SdkResponse.CODE_NO_NETWORK:

			Logger.warn(TAG, "logFailCode", "没有网络");
			
			break;
		
		case SdkResponse.CODE_TOKEN_INVALID:	
			Logger.warn(TAG, "logFailCode", message);
			
			break;
		case SdkResponse.CODE_NOT_INIT:
			Logger.warn(TAG, "logFailCode", "客户端没有初始化, 可能是服务器没有响应导致");
			break;
		case SdkResponse.CODE_NO_RESPONSE:	
			Logger.debug(TAG, "logFailCode", "没有响应");
			break;
		default:
			Logger.warn(TAG, "logFailCode", "失败的SdkServer响应, 错误码=" + code);
			break;
		}

	}
    
    public int getUpdateFreq() {
    	return updateFreq;
    }
    
    public int getCode() {
    	return this.code;
    }
	
	public long getId() {
		return id;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return success;
	}

	public Object getData() {
		return data;
	}
	
	/**
	 * Throws ClassCastException when data is not a JSONObject, such as an array; a null data
	 * returns null.
	 */
	public JSONObject getDataObject() {
		return (JSONObject) this.data;
	}

	public String getService(){
		return this.service;
	}

	/**
	 * 组装成规定的json包.
	 * 
	 * @return JSONObject
	 */
	public JSONObject toJSONObject() {
		
		JSONObject jo = new JSONObject();
        
        try {
			jo.put("success", success);
			// A null data or message drops that key, since org.json removes a key put with null.
			jo.put("data", data);
			jo.put("msg", message);
			jo.put("code", code);
			if(state != null) {
				jo.put("state", state);
			}
        } catch (JSONException e) {
        	Logger.error(TAG, "toJSONObject", "json", "", e, 2);
        }
        
        return jo;
	}
	
	public String toJsonString() {
		
		return toJSONObject().toString();
	}
}
