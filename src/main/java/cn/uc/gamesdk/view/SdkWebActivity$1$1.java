/*
 * Runnable that clears the bridge history of the activity reached through its outer object.
 */
package cn.uc.gamesdk.view;

/** 底部菜单切换了页面：新页面成为历史的起点 */
class SdkWebActivity$1$1 implements Runnable {
	final SdkWebActivity$1 outer;

	SdkWebActivity$1$1(SdkWebActivity$1 outer) {
		this.outer = outer;
	}

	public void run() {
		outer.activity.clearBridgeHistory();
	}
}
