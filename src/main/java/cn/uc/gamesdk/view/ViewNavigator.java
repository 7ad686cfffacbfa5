/*
 * Every public entry point ends in open or jumpToNativePage. Both take a preset intent from
 * newIntent and start SdkWebActivity through GameConfig2.context, so that context must be set
 * before any call.
 */
package cn.uc.gamesdk.view;

import android.content.Intent;

import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.logging.Logger;

/**
 * Opens the SDK screens: starts SdkWebActivity with the extras it reads in enterSdkUI. A running
 * SdkWebActivity gets the intent through onNewIntent. The one-argument forms use the page key as
 * the uiBusiness too; uiBusiness decides the close callback in SdkWebActivity.finish.
 */
public class ViewNavigator {
	private static final String TAG = "ViewNavigator";

	public static void open(String h5EntryKey) {
		open(h5EntryKey, null, null, h5EntryKey);
	}

	/**
	 * show, navigate and the one-argument jumpToSdkPage all reach open(key, null, null, key). Only
	 * openPage lets the page key and uiBusiness differ.
	 */
	public static void show(String h5EntryKey) {
		open(h5EntryKey);
	}

	public static void navigate(String h5EntryKey) {
		open(h5EntryKey);
	}

	public static void jumpToSdkPage(String uiBusiness) {
		open(uiBusiness);
	}

	public static void navigate(String h5EntryKey, String hash, String getParams) {
		open(h5EntryKey, hash, getParams, h5EntryKey);
	}

	public static void jumpToSdkPage(String uiBusiness, String hash, String getParams) {
		open(uiBusiness, hash, getParams, uiBusiness);
	}

	public static void openPage(String h5EntryKey, String hash, String getParams, String uiBusiness) {
		open(h5EntryKey, hash, getParams, uiBusiness);
	}

	/**
	 * The page is h5EntryKey's entry page with "?" + getParams and "#!" + hash appended.
	 */
	public static void open(String h5EntryKey, String hash, String getParams, String uiBusiness) {
		Logger.debug(TAG, "open", "h5EntryKey=" + h5EntryKey + ", hash=" + hash + ", getParams=" + getParams
				+ ", uiBusiness=" + uiBusiness);
		Intent intent = newIntent(SdkWebActivity.ACTIVITY_WORK_TYPE_WEBVIEW, uiBusiness);
		intent.putExtra("h5EntryKey", h5EntryKey);
		// hash and getParams are stored as given, null included.
		intent.putExtra("uiHash", hash);
		intent.putExtra("uiGetParams", getParams);
		GameConfig2.context.startActivity(intent);
	}

	public static void jumpToNativePage(int pageId, String uiBusiness) {
		Logger.debug(TAG, "jumpToNativePage", "pageId=" + pageId + ", uiBusiness=" + uiBusiness);
		Intent intent = newIntent(SdkWebActivity.ACTIVITY_WORK_TYPE_NATIVE_UI, uiBusiness);
		// A native page carries a pageId instead of the web-page extras, and its work type tells
		// SdkWebActivity which of the two to read.
		intent.putExtra("pageId", pageId);
		GameConfig2.context.startActivity(intent);
	}

	private static Intent newIntent(int workType, String uiBusiness) {
		Intent intent = new Intent(GameConfig2.context, SdkWebActivity.class);
		intent.putExtra(SdkWebActivity.ACTIVITY_WORK_TYPE, workType);
		intent.putExtra("uiBusiness", uiBusiness);
		// started from a non-Activity context; a page already on top gets onNewIntent
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}
}
