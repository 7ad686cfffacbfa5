/*
 * Declares the shared SDK database, version 3, at one fixed path with no per-game folder. Its four
 * tables are registered in a static block that runs before any constructor. Unlike
 * GamePrivateDatabase, it passes no debug flag to SqlEscaper.
 */
package cn.uc.gamesdk.db;

import java.util.ArrayList;

public class GameSdkDatabase extends SqlEscaper {
	private static final String DB_ALIAS = "GameSdkDb";
	
	private static final String DB_FILE_NAME = "ucgame_sdk.db";

	private static final int DB_VERSION = 3;
	
	public static byte[] key = {};
	
	private static final String DB_PATH = "/ucgamesdk/db";

	private final static ArrayList TABLE_SCHEMAS = new ArrayList();

	public GameSdkDatabase() {
		super(DB_ALIAS, TABLE_SCHEMAS, DB_VERSION, DB_FILE_NAME, DB_PATH, key);
	}

	static {

		// Here the second statement is an ALTER TABLE that adds status, not a DROP, and the table
		// and column names are given, with versions 0 and 1.
		TABLE_SCHEMAS.add(new TableMigration(
				"CREATE TABLE ucid_history "
						+ "(_id INTEGER PRIMARY KEY, account TEXT, password TEXT, last_login_time INTEGER, is_random_password INTEGER, status TEXT default 'A');",
						"alter table ucid_history add column status TEXT default 'A';",0,1,false,"ucid_history","status"));

		TABLE_SCHEMAS
				.add(new TableMigration(
								"CREATE TABLE cmccauthinfo (_id INTEGER PRIMARY KEY, lastupdate INTEGER,mobilenum TEXT,kvalue TEXT,uvalue TEXT,imsi TEXT,referurl TEXT,downurl TEXT,delaydown INTEGER,delaylogin INTEGER,lvalue TEXT);"
								,"DROP TABLE IF EXISTS cmccauthinfo"
								,0,-1
						));
		// This overload takes rebuildOnUpgrade false, enabled true and a table name; msg_tips_info
		// below starts at version 3, equal to DB_VERSION.
		TABLE_SCHEMAS.add(new TableMigration("CREATE TABLE ucid_game (_id INTEGER PRIMARY KEY, account TEXT, game_id INTEGER, game_name TEXT, last_login_time INTEGER );","DROP TABLE IF EXISTS ucid_game;",1,-1,false,true,"ucid_game"));
		
		// 消息提示缓存表
		TABLE_SCHEMAS.add(new TableMigration(
				"CREATE TABLE msg_tips_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER, ucid INTEGER, content TEXT, content_url TEXT, priority INTEGER, msg_rate INTEGER, display_time INTEGER, start_time INTEGER, end_time INTEGER, game_id INTEGER, msg_Type INTEGER );","DROP TABLE IF EXISTS msg_tips_info;",3,-1,false,true,"msg_tips_info"));
	}
}
