/*
 * Generic callback delivering a result value and an error value together.
 */
package cn.uc.gamesdk.view.login;

public interface WidgetCallback<A, B> {
	void onResult(A data,B error);
}
