/*
 * Sends SDK requests synchronously. Each public post wraps the data in a RequestParams, serializes
 * it, and passes the text to syncPostInternal, which fills a blank url from ConfigStore and calls
 * parsePost. parsePost encodes the request with Codec and posts it through HttpConnector. A valid
 * reply is decoded into an SdkResponse; otherwise the raw body is classified and the request may
 * be retried once. parsePost and syncPostInternal never return null, since failures become
 * createNetworkError. asyncPost runs the same flow through SdkHttpTask.
 */
package cn.uc.gamesdk.http;

import cn.uc.gamesdk.callback.ParamsData;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.util.StringUtils;
import cn.uc.gamesdk.util.codec.Codec;
import cn.uc.gamesdk.util.codec.ResponseChecker;
import cn.uc.gamesdk.net.http.HttpConnector;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * 用于Http协议的基本操作类.
 * 提供一个http的同步post方法.
 */
public class SdkHttpWorker {
	
	private final static String TAG = "SdkHttpWorker";

	/**
	 * 使用默认url进行post操作.默认url在ConfigStore里面会配置.
	 * 
	 * @param service String 服务路径.
	 * @param data ParamsData 请求数据.
	 * 
	 * @return SdkResponse.
	 */
	public static SdkResponse post(String service, ParamsData data) {
		
	    RequestParams params = new RequestParams(service);
		params.setData(data);
		
		return syncPostInternal(null, params.toString(), service);
	}
	
	/**
	 * 指定url进行post操作.
	 * 
	 * @param url String
	 * @param service String
	 * @param data ParamsData
	 * 
	 * @return SdkResponse.
	 */
	public static SdkResponse post(String url, String service, ParamsData data) {
	    
		RequestParams params = new RequestParams(service);
		params.setData(data);
	    return syncPostInternal(url, params.toString(), service);
	}
	
    /**
     * Among these overloads only this one passes exParams, so only its callers get the cached
     * "ex_" parameters in the client block.
     */
    public static SdkResponse post(String url, String service, ParamsData data, boolean exParams) {
        
        RequestParams params = new RequestParams(service, exParams);
        params.setData(data);
        return syncPostInternal(url, params.toString(), service);
    }
	
    
    /**
     * 指定url进行post操作.
     * 
     * @param url String 为空时使用ConfigStore配置的url.
     * @param service String 服务路径.
     * @param data String json格式的字符串.
     * 
     * @return SdkResponse.
     */
	public static SdkResponse post(String url, String service, String data) {
		
	    RequestParams params = new RequestParams(service);
		params.setDataJsonStr(data);
		
		return syncPostInternal(url, params.toString(), service);
	}
	
	/**
	 * canRetry is true on the first attempt and false on the retry, which limits each request to
	 * one retry.
	 */
	private static SdkResponse parsePost(String url, String requestStr, String service, boolean canRetry) {
		
		HttpConnector connector = new HttpConnector();
		SdkResponse responsePacket = null;

		String tag = " url="+url+",service="+service;
		String logTag = tag+",errorMsg=";
		// The lazy pattern masks each password value up to the next quote, so
		// {"password":"abc","x":1} is logged as {"password":"*","x":1}.
		Logger.debug(TAG, "parsePost", "request:"+tag+",content="+(requestStr.contains("\"password\":\"")
				? requestStr.replaceAll("\"password\":\".*?\"", "\"password\":\"*\"") : requestStr));
		
		byte[] com = Codec.encode(requestStr);
		byte[] response = null;
		
		try {

			response = connector.post(url, com);
			
			if(ResponseChecker.isValidResponse(response)) {
				
				String decodeStr = Codec.decode(response);
				Logger.debug(TAG, "parsePost", "response:"+tag+",content="+(decodeStr.contains("\"password\":\"")
						? decodeStr.replaceAll("\"password\":\".*?\"", "\"password\":\"*\"") : decodeStr));
				responsePacket = new SdkResponse(service, decodeStr);
			}  
			else {
				
				// Reached when ResponseChecker rejects the body; the HTTP status then decides
				// between the no-network case and a check of the body text.
				int respCode = connector.getStatusCode();
				logTag=tag+",responseCode="+respCode+",errorMsg=";

				//等于-1表示网络异常
				if(respCode==-1) {
					Logger.debug(TAG, "parsePost", logTag+"client not network"+",content="+
							(response != null ? (new String(response)): null));
					responsePacket = null;
				} else {
					//根据响应内容判断失败类型
					String content = new String(response).toLowerCase();
					if(content != null) {
						if(content.indexOf("<html") != -1 || content.indexOf("<xml") != -1) {
							if(content.indexOf("wlan") != -1) {
								Logger.debug(TAG, "parsePost", logTag+"response m9decode failed"
										+"，category = wlan， content="+(response != null ? (new String(response)): null));
								responsePacket = null;
							} else if(content.indexOf("authentication is required") != -1) {
								Logger.debug(TAG, "parsePost", logTag+"response m9decode failed"
										+"，category = Authentication is required， content="
										+(response != null ? (new String(response)): null));
								responsePacket = null;
							} else if(canRetry) {
								Logger.debug(TAG, "parsePost", logTag+"response m9decode failed"+",content="+
										(response != null ? (new String(response)): null));
								// The retry re-encodes and resends the same request text with
								// canRetry false, and its non-null result becomes this call's
								// result.
								responsePacket = parsePost(url,requestStr,service,false);
							} else {
								Logger.error(TAG, "parsePost", "network",logTag+"response m9decode failed"+",content="+
										(response != null ? (new String(response)): null), null, 61);
								responsePacket = null;
							}
						} else if(content.indexOf("auth") != -1) {
							Logger.debug(TAG, "parsePost", logTag+"response m9decode failed"
									+"，category = auth， content="+(response != null ? (new String(response)): null));
							responsePacket = null;
						} else if(canRetry) {
							Logger.debug(TAG, "parsePost", logTag+"response m9decode failed"+",content="+
									(response != null ? (new String(response)): null));
							responsePacket = parsePost(url,requestStr,service,false);
						} else {
							Logger.error(TAG, "parsePost", "network",logTag+"response m9decode failed"+",content="+
									(response != null ? (new String(response)): null), null, 61);
							responsePacket = null;
						}
					} else {
						responsePacket = null;
					}
				}
			}
			
		} catch (ConnectTimeoutException e) {
			Logger.warn(TAG, "parsePost", logTag+""+e.getMessage());
			responsePacket = null;
		} catch (ClientProtocolException e) {
			Logger.warn(TAG, "parsePost", logTag+""+e.getMessage());
			responsePacket = null;
		} catch (IOException e) {
			Logger.warn(TAG, "parsePost", logTag+""+e.getMessage());
			responsePacket = null;
		} catch (IllegalStateException e) {
			Logger.error(TAG, "parsePost", "network", logTag+""+e.getMessage(), e, 2);
			responsePacket = null;
		} catch (Exception e) {
			Logger.error(TAG, "parsePost", "network", logTag+""+e.getMessage(), e, 2);
			responsePacket = null;
        }
        
        if(responsePacket == null) {
            // createNetworkError parses null content, so the code is chosen from network and init
            // state: CODE_NO_NETWORK, CODE_NO_RESPONSE or CODE_NOT_INIT.
            responsePacket = SdkResponse.createNetworkError(service);
        }
        
  //判断是否在重试中
        
        if(!canRetry){
	        if(responsePacket.isSuccess()) {
	            Logger.statEvent("netRetrySucc", "S", "");
	        } else {
	            Logger.statEvent("netRetryFail", "S", "");
	        }
        }
		return responsePacket;	
	}
	
	public static void asyncPost(String service, ParamsData data, ApiCallback cb) {
		new SdkHttpTask(cb, null, service, data).execute(null, null);
	}
	
	/**
	 * Static synchronized locks on the class. Requests from any thread therefore go out one at a
	 * time, including the retry inside parsePost, and a slow server holds up every other caller.
	 */
	private synchronized static SdkResponse syncPostInternal(String url, String requestStr,
			String service) {
		
		Logger.cost(TAG, "syncPostInternal", "enter", "");
		
		if (StringUtils.isBlank(url)) {
			url = ConfigStore.getServiceUrl(service);
		}
		
		SdkResponse responsePacket = null;
		String tag = " url="+url+",service="+service;
		String logTag=tag+",errorMsg=";
		
		// If ConfigStore also has no url for the service, no connection is attempted and a
		// network-error response is returned.
		if(StringUtils.isBlank(url)) {
			Logger.error(TAG, "syncPostInternal", "INNER", 
					"error:"+logTag+",请求sdkserver的url为空!!! ", null,2);
			Logger.cost(TAG, "syncPostInternal", "cost", "Service:"+service+",请求sdkserver的url为空!");
			responsePacket = SdkResponse.createNetworkError(service);
		} else {
			//当返回的结果为空值时,表示网络异常
			responsePacket = parsePost(url,requestStr,service,true);
			if(responsePacket == null){
				responsePacket = SdkResponse.createNetworkError(service);
			}
			Logger.cost(TAG, "syncPostInternal", "cost", "Service:"+service);
		}
		
		return responsePacket;
	}
	
	
	

}
