/*
 * Hands out one shared instance of each DAO. Each is created on first request under the class
 * lock, so concurrent callers get the same object. The shown code never replaces an instance once
 * created. getSession is the exception: it builds a fresh session on every call.
 */
package cn.uc.gamesdk.db;

import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.d.cache.AccountStore;
import cn.uc.gamesdk.d.dao.NodeTaskDao;
import cn.uc.gamesdk.d.dao.RexFileDao;
import cn.uc.gamesdk.d.dao.RexNodeDao;
import cn.uc.gamesdk.d.dao.RexProjDao;
import cn.uc.gamesdk.localdb.GameUserHistoryDao;
import cn.uc.gamesdk.localdb.UcidHistoryDao;
import cn.uc.gamesdk.model.UserSession;

/**
 * DAO注册表：每种DAO在进程内只创建一次，首次取用时创建。
 */
public class DaoManager {

	private static UcidHistoryDao ucidHistoryDao = null;

	private static GameUserHistoryDao gameUserHistoryDao = null;

	private static AccountStore accountStore = null;

	private static RexProjDao rexProjDao = null;

	private static RexNodeDao rexNodeDao = null;

	private static RexFileDao rexFileDao = null;

	private static NodeTaskDao nodeTaskDao = null;

	/**
	 * UC帐号登录历史(ucid_history/ucid_game)
	 */
	public static synchronized UcidHistoryDao getUcidHistoryDao() {
		// Synchronization makes the null check and the assignment one step, so two threads cannot
		// create two instances. The other getters follow the same pattern.
		if (ucidHistoryDao == null) {
			ucidHistoryDao = new UcidHistoryDao();
		}
		return ucidHistoryDao;
	}

	/**
	 * 游戏老帐号登录历史(gameuser_history)
	 */
	public static synchronized GameUserHistoryDao getGameUserHistoryDao() {
		if (gameUserHistoryDao == null) {
			gameUserHistoryDao = new GameUserHistoryDao();
		}
		return gameUserHistoryDao;
	}

	/**
	 * 游戏帐号缓存(d.cache)
	 */
	public static synchronized AccountStore getAccountStore() {
		if (accountStore == null) {
			accountStore = new AccountStore();
		}
		return accountStore;
	}

	public static synchronized RexProjDao getRexProjDao() {
		if (rexProjDao == null) {
			rexProjDao = new RexProjDao();
		}
		return rexProjDao;
	}

	public static synchronized RexNodeDao getRexNodeDao() {
		if (rexNodeDao == null) {
			rexNodeDao = new RexNodeDao();
		}
		return rexNodeDao;
	}

	public static synchronized RexFileDao getRexFileDao() {
		if (rexFileDao == null) {
			rexFileDao = new RexFileDao();
		}
		return rexFileDao;
	}

	public static synchronized NodeTaskDao getNodeTaskDao() {
		if (nodeTaskDao == null) {
			nodeTaskDao = new NodeTaskDao();
		}
		return nodeTaskDao;
	}

	/**
	 * 当前登录的会话(帐号为当前登录的ucid)
	 */
	public static UserSession getSession() {
		// Not cached: each call copies GameConfig2.currentAccount as it is at that moment. A later
		// account change does not reach sessions already returned.
		UserSession session = new UserSession();
		session.setAccount(GameConfig2.currentAccount);
		return session;
	}
}
