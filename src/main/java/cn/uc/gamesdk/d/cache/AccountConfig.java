/*
 * Holds the fixed names, storage location, schema version and table definition of the cached game
 * account database.
 */
package cn.uc.gamesdk.d.cache;

/**
 * 游戏帐号缓存库(AccountStore)的配置
 */
public class AccountConfig {

	/** 库名(日志用) */
	public static final String DB_NAME = "ucgamesdk_gameaccount";

	/** SD卡上的目录 */
	public static final String SD_DIR_NAME = "/ucgamesdk/db";

	/** 库文件名 */
	public static final String DEFAULT_PATH = "ucgamesdk_gameaccount.db";

	public static final int VERSION = 1;

	public static final String TABLE_NAME = "gameaccount";

	public static final String NAME = "gameaccount";

	/**
	 * Stores one row per account, with autologin and lastlogin as integers. COLUMNS lists the same
	 * columns in the same order.
	 */
	public static final String CREATE_SQL = "CREATE TABLE gameaccount (_id INTEGER PRIMARY KEY, username TEXT, password TEXT, autologin INTEGER, lastlogin INTEGER);";

	public static final String[] COLUMNS = { "_id", "username", "password", "autologin", "lastlogin" };
}
