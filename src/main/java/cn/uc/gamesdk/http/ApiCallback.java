/*
 * Single-method callback through which asynchronous SDK requests deliver their SdkResponse.
 */
package cn.uc.gamesdk.http;

/**
 * SdkHttpWorker.asyncPost的回调：请求完成后在UI线程收到响应（成功或失败都回调）.
 */
public interface ApiCallback {

	void onResponse(SdkResponse response);
}
