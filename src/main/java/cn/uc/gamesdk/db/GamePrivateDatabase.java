/*
 * Declares a per-game database by handing a fixed alias, file name, version 2 and a table list to
 * the SqlEscaper constructor. The static block fills TABLE_SCHEMAS once, when the class is
 * initialised, so the list is complete before any constructor passes it on, and every instance
 * shares that same list. The folder depends on the game id read at construction time, and key is
 * passed with whatever value it holds at that moment.
 */
package cn.uc.gamesdk.db;

import cn.uc.gamesdk.callback.GameConfig2;

import java.io.File;
import java.util.ArrayList;

public class GamePrivateDatabase extends SqlEscaper {
	private static final String DB_ALIAS = "GamePrivateDb";
	
	private static final String DB_FILE_NAME = "ucgame_private.db";

	private static final int DB_VERSION = 2;
	
	public static byte[] key = {};
	
	private static final boolean DEBUG_LOG = false;
	
	private static final String DB_PATH = "/ucgamesdk/db/";

	/**
	 * Filled only by the static block below; each entry pairs a CREATE statement with a DROP
	 * statement.
	 */
	private final static ArrayList TABLE_SCHEMAS = new ArrayList();

	public GamePrivateDatabase() {
		// Each game gets its own folder: game id 123 gives "/ucgamesdk/db/123/" on Android.
		// GameConfig2.gameParams must be set before construction.
		super(DB_ALIAS, TABLE_SCHEMAS, DB_VERSION, DB_FILE_NAME, DB_PATH+GameConfig2.gameParams.getGameId()+File.separator,key,DEBUG_LOG);
	}

	static {
		
		// All five entries use the four-argument TableMigration constructor with versions 0 and
		// -1, so each keeps rebuildOnUpgrade false, enabled true and an empty table name.
		TABLE_SCHEMAS
				.add(new TableMigration(
								"CREATE TABLE rex_node_task (_id INTEGER PRIMARY KEY, rex_proj_id INTEGER, rex_node_nbr TEXT, entry TEXT, new_ver TEXT, is_valid INTEGER, down_path TEXT, oper TEXT );"
								,"DROP TABLE IF EXISTS rex_node_task;"
								,0,-1
						));
		
		TABLE_SCHEMAS
		.add(new TableMigration(
						"CREATE TABLE rex_file " +
						"(_id INTEGER PRIMARY KEY, rex_node_id INTEGER, rex_file_name TEXT, path TEXT, " +
						"last_modified INTEGER, state INTEGER );"
						,"DROP TABLE IF EXISTS rex_file;"
						,0,-1
				));
		
		TABLE_SCHEMAS
		.add(new TableMigration(
						"CREATE TABLE rex_node " +
						"(_id INTEGER PRIMARY KEY, is_valid INTEGER, " +
						"last_modified INTEGER, rex_proj_id INTEGER, rex_node_nbr TEXT, entry TEXT, version TEXT );"
						,"DROP TABLE IF EXISTS rex_node;"
						,0,-1
				));
		
		TABLE_SCHEMAS
		.add(new TableMigration(
						"CREATE TABLE rex_proj " +
						"(_id INTEGER PRIMARY KEY, rex_proj_nbr TEXT, " +
						"using_sd INTEGER, is_valid INTEGER, " +
						"state INTEGER, last_modified INTEGER);"
						,"DROP TABLE IF EXISTS rex_proj;"
					   ,0,-1
				));
		
		TABLE_SCHEMAS.add(
				new TableMigration(
						"CREATE TABLE gameuser_history (_id INTEGER PRIMARY KEY, account TEXT, password TEXT, last_login_time INTEGER, binded_ucid TEXT );",
						"DROP TABLE IF EXISTS gameuser_history",
						0,-1));
	}
}
