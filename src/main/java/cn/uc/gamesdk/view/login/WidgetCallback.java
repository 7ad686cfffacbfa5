package cn.uc.gamesdk.view.login;

public interface WidgetCallback {
	/**
	 * Reports a widget's outcome, with data and error passed as untyped objects.
	 */
	void onResult(Object data,Object error);
}
