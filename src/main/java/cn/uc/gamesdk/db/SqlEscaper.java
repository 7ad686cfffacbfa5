/*
 * Base class for the SDK's SQLite stores. It resolves each database either to a local file under
 * the app data directory or to a shared file on external storage, opens the file through
 * DbConnectionPool, and brings its tables to the target version once per file per process.
 * Subclasses read and write through location-aware helpers that log failures and return false, 0
 * or nothing instead of throwing. Where clauses are passed without bound arguments, so literals
 * inside them are quoted with escape.
 */
package cn.uc.gamesdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import cn.uc.gamesdk.callback.AppContext;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.util.DbRouter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SDK数据库的基类。每个库有两个位置：
 * 0 - 本地(应用数据目录下 dirPath/fileName)，
 * 1 - 共享(SD卡下 dirPath/fileName，DbRouter允许时使用，否则与本地相同)。
 * Calls without a location (getWritableDb, insert, update ...) use location 1. Tables are created
 * and upgraded from the TableMigration list the first time a file is opened in the process.
 */
public class SqlEscaper {

	private static final String TAG = "SqlEscaper";

	public static final int LOCAL = 0;

	public static final int SHARED = 1;

	private static final Pattern CREATE_TABLE = Pattern.compile("create\\s+table\\s+(\\w+)", Pattern.CASE_INSENSITIVE);

	// 本进程内已完成建表/升级的数据库文件
	private static final HashSet<String> migratedPaths = new HashSet<String>();

	private final String alias;

	/**
	 * Holds TableMigration entries, applied in list order.
	 */
	private final ArrayList schemas;

	/**
	 * A file whose stored version equals this value is left untouched.
	 */
	private final int version;

	private final String fileName;

	private final String dirPath;

	private final boolean debugLog;

	public SqlEscaper(String alias, ArrayList schemas, int version, String fileName, String dirPath, byte[] key) {
		this(alias, schemas, version, fileName, dirPath, key, false);
	}

	public SqlEscaper(String alias, ArrayList schemas, int version, String fileName, String dirPath, byte[] key, boolean debugLog) {
		this.alias = alias;
		this.schemas = schemas;
		this.version = version;
		this.fileName = fileName;
		this.dirPath = dirPath;
		// key: the subclass's lock object; the files are not encrypted
		this.debugLog = debugLog;
	}

	/**
	 * 转义SQL字符串常量中的单引号
	 */
	public static String escape(String value) {
		// Doubles each single quote, so it's becomes it''s; null stays null.
		if (value == null) {
			return null;
		}
		return value.replace("'", "''");
	}

	/**
	 * 本地库文件：应用数据目录/dirPath/fileName
	 */
	public File getLocalFile() {
		Context context = AppContext.getContext();
		// The files directory's parent is the app data directory, so dirPath sits beside files
		// rather than inside it.
		return new File(new File(context.getFilesDir().getParentFile(), dirPath), fileName);
	}

	/**
	 * 共享库文件：SD卡/dirPath/fileName
	 */
	public File getSharedFile() {
		return new File(new File(Environment.getExternalStorageDirectory(), dirPath), fileName);
	}

	private SQLiteDatabase open(File file) {
		synchronized (migratedPaths) {
			File dir = file.getParentFile();
			// Missing parent directories are created first, because SQLite does not create them
			// when opening a file.
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			String path = file.getAbsolutePath();
			SQLiteDatabase db = DbConnectionPool.openWritable(path);
			// The path is recorded only after migrate returns, so a migration that throws is tried
			// again on the next open.
			if (!migratedPaths.contains(path)) {
				migrate(db);
				migratedPaths.add(path);
			}
			return db;
		}
	}

	/**
	 * 按TableMigration建表或升级：缺少的表执行建表语句；rebuildOnUpgrade的表在升级时重建；
	 * 指定了列名而该列不存在时执行第二条语句(补列)。
	 */
	private void migrate(SQLiteDatabase db) {
		int oldVersion = db.getVersion();
		// A new file reports version 0, so any nonzero target runs the loop. Equal versions skip
		// every check, including whether the tables exist.
		if (oldVersion == version) {
			return;
		}
		// Schema changes and the new version commit together. If a statement throws,
		// endTransaction rolls everything back and the stored version stays old.
		db.beginTransaction();
		try {
			for (int i = 0; i < schemas.size(); i++) {
				TableMigration migration = (TableMigration) schemas.get(i);
				if (!migration.isEnabled()) {
					continue;
				}
				String table = tableOf(migration);
				// Example, upgrading from 1 to 2: a missing table is created; an existing table
				// marked rebuild is dropped and recreated, losing its rows; otherwise, if a column
				// name is set and that column is absent, the migration's drop statement runs. On a
				// new file (version 0), existing tables are never rebuilt.
				if (!tableExists(db, table)) {
					execSql(db, migration.getCreateSql());
				} else if (oldVersion > 0 && migration.isRebuildOnUpgrade()) {
					execSql(db, migration.getDropSql());
					execSql(db, migration.getCreateSql());
				} else if (migration.getColumnName().length() > 0 && !columnExists(db, table, migration.getColumnName())) {
					execSql(db, migration.getDropSql());
				}
			}
			db.setVersion(version);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		Logger.debug(TAG, "migrate", alias + " version " + oldVersion + " -> " + version);
	}

	private static String tableOf(TableMigration migration) {
		// An explicit table name wins. Otherwise the word after "create table" is taken from the
		// create statement, so "CREATE TABLE gameaccount (...)" gives gameaccount and no match
		// gives an empty name.
		if (migration.getTableName().length() > 0) {
			return migration.getTableName();
		}
		Matcher m = CREATE_TABLE.matcher(migration.getCreateSql());
		return m.find() ? m.group(1) : "";
	}

	private static boolean tableExists(SQLiteDatabase db, String table) {
		Cursor cursor = db.rawQuery("select count(*) from sqlite_master where type = 'table' and name = ? collate nocase", new String[] { table });
		try {
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} finally {
			cursor.close();
		}
	}

	private static boolean columnExists(SQLiteDatabase db, String table, String column) {
		Cursor cursor = db.rawQuery("pragma table_info(" + table + ")", null);
		try {
			int nameIndex = cursor.getColumnIndex("name");
			while (cursor.moveToNext()) {
				if (column.equalsIgnoreCase(cursor.getString(nameIndex))) {
					return true;
				}
			}
			return false;
		} finally {
			cursor.close();
		}
	}

	private void execSql(SQLiteDatabase db, String sql) {
		if (debugLog) {
			Logger.debug(TAG, "execSql", alias + ": " + sql);
		}
		db.execSQL(sql);
	}

	/**
	 * 共享位置是否可用(DbRouter允许且能打开)
	 */
	public boolean isSecondaryAvailable() {
		// Shared storage is used only when DbRouter allows it and the file opens. Opening also
		// runs any migration still pending on that file.
		if (!DbRouter.useSharedDatabase()) {
			return false;
		}
		try {
			open(getSharedFile());
			return true;
		} catch (Exception e) {
			// The failure is logged and reported as false, so callers fall back to the local file.
			Logger.error(TAG, "isSecondaryAvailable", "DB", alias + "共享库打开失败", e, 2);
			return false;
		}
	}

	protected SQLiteDatabase getLocalDatabase() {
		return open(getLocalFile());
	}

	/**
	 * 共享位置不可用时返回本地库
	 */
	protected SQLiteDatabase getSharedDatabase() {
		if (isSecondaryAvailable()) {
			// The availability check above already opened the shared file. This opens it again
			// through the pool to return it.
			return open(getSharedFile());
		}
		return getLocalDatabase();
	}

	protected SQLiteDatabase getDatabaseAt(int location) {
		// Any location other than LOCAL, not just SHARED, selects the shared database, including
		// its local fallback.
		return location == LOCAL ? getLocalDatabase() : getSharedDatabase();
	}

	protected SQLiteDatabase getWritableDb() {
		return getSharedDatabase();
	}

	protected SQLiteDatabase getReadableDb() {
		return getSharedDatabase();
	}

	protected void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	public boolean insert(ContentValues values, String table) {
		return insert(values, table, SHARED);
	}

	public boolean insert(ContentValues values, String table, int location) {
		try {
			// SQLiteDatabase.insert returns -1 on failure without throwing. Both that case and a
			// thrown exception give false.
			long rowId = getDatabaseAt(location).insert(table, null, values);
			if (debugLog) {
				Logger.debug(TAG, "insert", alias + ": " + table + "@" + location + " row " + rowId);
			}
			return rowId != -1;
		} catch (Exception e) {
			Logger.error(TAG, "insert", "DB", "插入操作异常@" + alias + "." + table, e, 2);
			return false;
		}
	}

	public int update(ContentValues values, String where, String table) {
		return update(values, where, table, SHARED);
	}

	public int update(ContentValues values, String where, String table, int location) {
		try {
			// Returns the number of affected rows. An error also returns 0, which callers cannot
			// tell apart from no matching rows.
			return getDatabaseAt(location).update(table, values, where, null);
		} catch (Exception e) {
			Logger.error(TAG, "update", "DB", "更新操作异常@" + alias + "." + table + ",where:" + where, e, 2);
			return 0;
		}
	}

	public int deleteRows(String where, String table) {
		try {
			// Always works on the shared database, or the local one when shared is unavailable. A
			// null where deletes every row.
			return getWritableDb().delete(table, where, null);
		} catch (Exception e) {
			Logger.error(TAG, "deleteRows", "DB", "删除操作异常@" + alias + "." + table + ",where:" + where, e, 2);
			return 0;
		}
	}

	public void clearTable(String table, int location) {
		try {
			getDatabaseAt(location).delete(table, null, null);
		} catch (Exception e) {
			Logger.error(TAG, "clearTable", "DB", "清空表异常@" + alias + "." + table, e, 2);
		}
	}

	public int countRows(String table, int location) {
		Cursor cursor = null;
		try {
			cursor = getDatabaseAt(location).rawQuery("select count(*) from " + table, null);
			// An empty cursor or any error gives 0.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} catch (Exception e) {
			Logger.error(TAG, "countRows", "DB", "查询操作异常@" + alias + "." + table, e, 2);
			return 0;
		} finally {
			closeCursor(cursor);
		}
	}
}
