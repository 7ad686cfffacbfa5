/*
 * Detects a reinstall by comparing a stored code, derived from the app's first install time, with
 * a freshly computed one. On a mismatch it wipes the locally stored account data and saves the new
 * code. The switch disableDeviceVerify turns the check off.
 */
package cn.uc.gamesdk.control;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.uc.gamesdk.account.AccountManager;
import cn.uc.gamesdk.callback.Switches;
import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.localdb.UcidHistoryDao;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.util.StringUtils;
import cn.uc.gamesdk.util.codec.ByteCodec;
import cn.uc.gamesdk.util.codec.Codec;

public class VerifyCodeCtrl {
	private static final String TAG = "VerifyCodeCtrl";

	/**
	 * 生成验证码
	 * 说明： 获取apk文件第一次的安装时间，编码后生成的字符串
	 */
	private static String generateVerifyCode(Context context) {
		String verifyCode = "";
		PackageManager pkgMgr = context.getPackageManager();
		// PackageInfo.firstInstallTime exists only from API level 9, so on older devices the code
		// stays empty.
		if (Build.VERSION.SDK_INT >= 9) {
			try {
				// The install time in milliseconds is turned into a string and then passed through
				// Codec and then ByteCodec.
				verifyCode = ByteCodec.encode(Codec.encode("" // 强制转为字符串
						+ pkgMgr.getPackageInfo(context.getPackageName(), 0).firstInstallTime));
			} catch (PackageManager.NameNotFoundException e) {
				Logger.warn(TAG, "generateVerifyCode", "verifyCode 生成错误");
			}

		}
		return verifyCode;
	}

	/**
	 * 设备验证
	 * 说明：生成当前设备的验证码，如果发现与所存验证码不一致，则清空本地
	 * 所有用户数据，并用新的验证码覆盖按旧验证码，认为用户已卸载重装
	 */
	public static void verifyDevice() {
		if (Switches.isOn("disableDeviceVerify")) {
			// 设备验证已关闭
			return;
		}
		String storedVerifyCode = AccountManager.getStoredVerifyCode();
		// An empty stored code means none has been saved yet, so a new one is stored without
		// clearing anything.
		if (StringUtils.isNotEmpty(storedVerifyCode)) {
			// 如果所存验证码不为空，获取当前验证码比较
			if (!isStoredCodeValid(storedVerifyCode)) {
				// 验证码不一致，现存验证码无效，认为用户已卸载重装，清空用户数据
				// 1.清空本地SDK验证码
				AccountManager.clearStoredVerifyCode();
				// 2. 清空当前登录信息
				cn.uc.gamesdk.db.DaoManager.getUcidHistoryDao().saveCurrentGame();
				// 3.清空已登录账号信息
				UcidHistoryDao ucidHistoryDao = cn.uc.gamesdk.db.DaoManager
						.getUcidHistoryDao();
				ucidHistoryDao.clearGameTable();
				ucidHistoryDao.clearHistoryTable();
				// 4.生成新验证码，并保存
				String newVerifyCode = generateVerifyCode(GameConfig2.context);
				// An empty new code is not saved, so the next call takes the empty-code branch.
				if (StringUtils.isNotEmpty(newVerifyCode)) {
					AccountManager.saveVerifyCode(newVerifyCode);
				}
			}

		} else {
			// 如果所存验证码为空（没有所存验证码），生成新验证码并保存
			String newVerifyCode = generateVerifyCode(GameConfig2.context);
			if (StringUtils.isNotEmpty(newVerifyCode)) {
				AccountManager.saveVerifyCode(newVerifyCode);
			}
		}
	}

	/**
	 * 判断保存的验证码是否失效，如果与当前生成的验证码一致，则有效，否则失效
	 */
	private static boolean isStoredCodeValid(String storedVerifyCode) {
		// A current code that cannot be generated is empty and never equals a non-empty stored
		// code, so the stored code then counts as invalid.
		if (StringUtils.isEmpty(storedVerifyCode)) {
			return false;
		}
		String currentVerifyCode = generateVerifyCode(GameConfig2.context);
		return storedVerifyCode.equals(currentVerifyCode);
	}

}
