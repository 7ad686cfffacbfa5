/*
 * Reports busy while WebBridge's pending call counter is above zero.
 */
package cn.uc.gamesdk.view;

import cn.uc.gamesdk.bridge.WebBridge;

/**
 * 界面是否正忙：有后台桥接调用(如登录、下单)未完成时不返回游戏。
 */
final class Item {
	static boolean isBusy() {
		return WebBridge.pendingCalls.get() > 0;
	}
}
