/*
 * Request parameters for carrier billing, holding a server URL, a user id, a device id, two
 * timeouts and a start delay. Only the device id and the two timeouts are settable here, and the
 * timeouts are write-only, given in seconds per their field comments.
 */
package cn.uc.gamesdk.model;

/**
 * 描述: 移动话费支付的请求参数<br>
 */
public class CmccPayParams {

	/**鉴权服务地址*/
	private String serverUrl;

	/**用户id*/
	private String userId;

	/**设备号(IMEI)*/
	private String deviceId;

	/**连接超时(秒)*/
	private int connectTimeout;

	/**读取超时(秒)*/
	private int readTimeout;

	/**开始充值前的等待时间(秒)*/
	private int delaySeconds;

	public String getServerUrl() {
		return serverUrl;
	}

	public String getUserId() {
		return userId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public int getDelaySeconds() {
		return delaySeconds;
	}
}
