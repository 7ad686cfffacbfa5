/*
 * A one-method listener whose implementations receive the frequency as a plain int.
 */
package cn.uc.gamesdk.net;

/**
 * 服务器响应state.updateFreq（资源更新频率，小时）的侦听器，由SdkResponse在子线程中调用.
 */
public interface UpdateFreqCallback {

	void handle(int forceUpdateFreq);
}
