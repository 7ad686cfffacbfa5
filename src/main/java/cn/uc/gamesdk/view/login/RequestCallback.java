/*
 * A callback pair for a WidgetRequest; onFailure must handle a null response.
 */
package cn.uc.gamesdk.view.login;

import cn.uc.gamesdk.http.SdkResponse;

/**
 * Result of a WidgetRequest call. Both methods run on the request's worker thread.
 */
public interface RequestCallback {
	void onSuccess(SdkResponse response);

	// response is null when the request returned nothing
	void onFailure(SdkResponse response);
}
