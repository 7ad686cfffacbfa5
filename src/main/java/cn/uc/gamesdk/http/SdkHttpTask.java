/*
 * Runs one SdkHttpWorker post on an AsyncTask background thread and hands the SdkResponse to the
 * callback in onPostExecute, which AsyncTask runs on the main thread. The execute arguments are
 * ignored. The url, service and data come from the constructor, and a null url makes the worker
 * use the configured service url.
 */
package cn.uc.gamesdk.http;

import android.os.AsyncTask;

import cn.uc.gamesdk.callback.ParamsData;

public class SdkHttpTask extends AsyncTask {
	
	private ApiCallback callback;
	
	private String service;
	
	private ParamsData params;
	
	private String url;
	
	public SdkHttpTask(ApiCallback callback, String url, String service, ParamsData params) {
		this.callback = callback;
		this.url = url;
		this.service = service;
		this.params = params;
	}
	
	protected SdkResponse requestInBackground(Object... args) {
		
		return SdkHttpWorker.post(url, service, params);
	}
	
	protected void deliverResult(SdkResponse response) {
		
		super.onPostExecute(response);
		
		// The callback is called without a null check, so it must be supplied.
		callback.onResponse(response);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return requestInBackground(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((SdkResponse) result);
	}
}
