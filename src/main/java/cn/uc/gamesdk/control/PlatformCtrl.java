/*
 * Decides how platform pages are opened. A business found in BusinessRegistry, while
 * GameConfig2.needRegActivate is set, is routed through the "user/regActivatePlf" page, with the
 * target resource path passed as an encoded redirectUrl. Every other case opens the business
 * directly through ViewNavigator. enterPlatform is the gate that registers a listener and checks
 * initialization and resource presence before a business may start.
 */
package cn.uc.gamesdk.control;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.callback.CallbackDispatcher;
import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.resupdate.BusinessRegistry;
import cn.uc.gamesdk.resupdate.UiRexController;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.model.ui.menu.PageRoute;
import cn.uc.gamesdk.util.StringUtils;
import cn.uc.gamesdk.view.ViewNavigator;

import java.net.URLEncoder;

public class PlatformCtrl {

	private static final String TAG = "PlatformCtrl";
	
	/**
	 * Set only when a page is redirected through the activation page; it holds the business, hash
	 * and query that were requested.
	 */
	public static PageRoute lastRoute = null;
	
	public static void openUserCenter(String title) {
		if(isBusinessRegistered("user_center")) {
			if(GameConfig2.needRegActivate) {
				// Params take the form title=...&redirectUrl=...; title "Me" with path "/uc" gives
				// "title=Me&redirectUrl=%2Fuc". Without a title the string starts with "&".
				String params = "";
				if(StringUtils.isNotEmpty(title)) {
					params = "title=" + URLEncoder.encode(title);
				}
				String redirectUrl = UiRexController.getResourcePath("user_center");
				if(StringUtils.isNotEmpty(redirectUrl)) {
					params += "&redirectUrl=" + URLEncoder.encode(redirectUrl);
				}
				ViewNavigator.open("user", "user/regActivatePlf", params, "userCenter");
			}else {
				ViewNavigator.open("user_center", "", "", "userCenter");
			}
		}else {
			ViewNavigator.open("user_center", "", "", "userCenter");
		}
	}
	
	public static void openPage(String business, String hash, String query, String title) {
		if(isBusinessRegistered(business)) {
			if(GameConfig2.needRegActivate) {
				String params = "";
				if(StringUtils.isNotEmpty(title)) {
					params = "title=" + URLEncoder.encode(title);
				}
				// Query and hash are joined to the path before encoding, so the whole target
				// travels as one parameter value. Path "p", query "a=1" and hash "x" become
				// "p?a=1#!x".
				String redirectUrl = UiRexController.getResourcePath(business);
				if(StringUtils.isNotEmpty(redirectUrl)) {
					if(StringUtils.isNotEmpty(query)) {
						redirectUrl += "?" + query;
					}
					if(StringUtils.isNotEmpty(hash)) {
						redirectUrl += "#!" + hash;
					}
					params += "&redirectUrl=" + URLEncoder.encode(redirectUrl);
				}
				// 记录当前要打开的业务
				lastRoute = new PageRoute(business, hash, query);
				ViewNavigator.open("user", "user/regActivatePlf", params, "");
			}else {
				ViewNavigator.navigate(business, hash, query);
			}
		}else {
			ViewNavigator.navigate(business, hash, query);
		}
	}
	
	/**业务的入口**/
	public static boolean enterPlatform(String businessName, UCCallbackListener listener) {
		// Returns true only when the listener is non-null, the SDK is initialized and the business
		// resource exists.
		boolean enter = false;
		Logger.statNow(businessName, "enter", "");
		//1.判断回调侦听器是否为空，若为空则不允许访问后续业务。
		String businessLabel = "业务(" + businessName + " )";
		// A null listener is only logged and gets no callback, since there is nowhere to send one.
		if (listener == null) {
			Logger.warn(TAG, "initPlatform", businessLabel + "回调侦听器（listener）为空！");
		} else {
			//2.保存回调侦听器以便回调。
			CallbackDispatcher.registerListener(businessName, listener);
			//3.判断SDK是否处于已初始化状态。未在初始化状态下触发业务不允许访问后续业务。
			if (!GameConfig2.initialized) {
				Logger.warn(TAG, "initPlatform", "在未成功初始化的状态下调用 enterUI方法." + businessLabel);
				CallbackDispatcher.callbackByTag(businessName, -10,
						"没有进行初始化，请在初始化成功再调用enterUI功能！" + businessLabel);
			} else {
				//4.判断业务功能是否存在。不存在则不允许访问后续业务。
				if (!UiRexController.existsResource(businessName)) {
					Logger.warn(TAG, "initPlatform", "业务功能不存在!" + businessLabel);
					CallbackDispatcher.callbackByTag(businessName, -2,
							"业务功能不存在!");
				} else {//5.业务正常访问
					enter = true;
				}
			}
		}
		return enter;
	}
	
	/**
	 * 判断业务是否已经注册
	 */
	private static boolean isBusinessRegistered(String businessName) {
		// True when the name appears in the registry's list of registered businesses.
		return BusinessRegistry.getRegisteredBusinesses().contains(businessName);
	}
}
