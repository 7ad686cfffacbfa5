/*
 * Runs the legacy account import and then the sync of local and shared history, each in its own
 * try block. A failed import still lets the sync run, and neither failure reaches the caller.
 * Within a block, a failure in the first step skips the second.
 */
package cn.uc.gamesdk.util;

import android.content.Context;

import cn.uc.gamesdk.localdb.GameAccountMigrator;
import cn.uc.gamesdk.localdb.GameUserSyncer;
import cn.uc.gamesdk.localdb.UcidMigrator;
import cn.uc.gamesdk.localdb.UcidSyncer;
import cn.uc.gamesdk.logging.Logger;

/**
 * 登录历史的整理：导入旧版本的帐号库(导入后删除旧库)，再同步本地与共享两处的登录历史。
 */
public class LoginHistoryUtils {

	private static final String TAG = "LoginHistoryUtils";

	public static void migrate(Context context) {
		try {
			new UcidMigrator(context).deleteLegacyFiles(true);
			new GameAccountMigrator(context).deleteLegacyFiles(true);
		} catch (Exception e) {
			Logger.error(TAG, "migrate", "DB", "导入旧版本登录历史异常", e, 2);
		}
		try {
			new UcidSyncer(context).sync();
			new GameUserSyncer(context).sync();
		} catch (Exception e) {
			Logger.error(TAG, "migrate", "DB", "同步登录历史异常", e, 2);
		}
	}
}
