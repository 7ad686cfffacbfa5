/*
 * Keeps one SQLiteDatabase handle per file path and mode, in two static maps keyed by path. The
 * open methods return a cached handle or open a new one, deleting the file and retrying once if
 * the first open throws. close takes one handle out of both maps before closing it, while closeAll
 * closes and empties both maps. All public methods are static synchronized, so they share the
 * class lock.
 */
package cn.uc.gamesdk.db;

import android.database.sqlite.SQLiteDatabase;

import cn.uc.gamesdk.util.FileUtils;

import java.util.HashMap;

public class DbConnectionPool {
	// 读数据库的缓存
	private static final HashMap readableCache = new HashMap(2);

	// 写数据库的缓存
	private static final HashMap writableCache = new HashMap(2);

	/**
	 * 以只读的方式打开一个数据库的连接，缓存连接
	 * 
	 * @param dbFileFullPath
	 *            文件名
	 */
	public synchronized static SQLiteDatabase openReadable(
			String dbFileFullPath) {
		// There is one connection per path and mode. A cached path returns the same object until
		// close or closeAll removes it.
		if (readableCache.containsKey(dbFileFullPath)) {
			return (SQLiteDatabase) readableCache.get(dbFileFullPath);
		}

		SQLiteDatabase db;
		try {
			db = SQLiteDatabase.openDatabase(dbFileFullPath, null,
					SQLiteDatabase.CREATE_IF_NECESSARY
							| SQLiteDatabase.NO_LOCALIZED_COLLATORS
							| SQLiteDatabase.OPEN_READONLY);
			readableCache.put(dbFileFullPath, db);
		} catch (Exception e) { // 如果文件损坏,删除
			// A throw from the retry below is not caught, so it reaches the caller and the path
			// stays uncached.
			FileUtils.deleteFile(dbFileFullPath);

			// 尝试重新创建
			db = SQLiteDatabase.openDatabase(dbFileFullPath, null,
					SQLiteDatabase.CREATE_IF_NECESSARY
							| SQLiteDatabase.NO_LOCALIZED_COLLATORS
							| SQLiteDatabase.OPEN_READONLY);
			readableCache.put(dbFileFullPath, db);
		}
		return db;
	}

	public synchronized static SQLiteDatabase openWritable(
			String dbFileFullPath) {
		if (writableCache.containsKey(dbFileFullPath)) {
			return (SQLiteDatabase) writableCache.get(dbFileFullPath);
		}

		SQLiteDatabase db;
		// Same delete-and-retry as openReadable, but with OPEN_READWRITE and writableCache.
		try {
			db = SQLiteDatabase.openDatabase(dbFileFullPath, null,
					SQLiteDatabase.CREATE_IF_NECESSARY
							| SQLiteDatabase.NO_LOCALIZED_COLLATORS
							| SQLiteDatabase.OPEN_READWRITE);
			writableCache.put(dbFileFullPath, db);
		} catch (Exception e) { // 如果文件损坏,删除重新创建
			FileUtils.deleteFile(dbFileFullPath);

			// 尝试重新创建
			db = SQLiteDatabase.openDatabase(dbFileFullPath, null,
					SQLiteDatabase.CREATE_IF_NECESSARY
							| SQLiteDatabase.NO_LOCALIZED_COLLATORS
							| SQLiteDatabase.OPEN_READWRITE);
			writableCache.put(dbFileFullPath, db);
		}
		return db;
	}

	/**
	 * 关闭所有数据库连接
	 */
	public synchronized static void closeAll() {
		closeEach(readableCache);
		closeEach(writableCache);
	}

	/**
	 * 关闭已经打开的连接
	 * 
	 * @param db
	 */
	public synchronized static void close(SQLiteDatabase db) {
		// The connection also leaves both caches, so the next open of its path opens a new one.
		readableCache.values().remove(db);
		writableCache.values().remove(db);
		if (db != null && db.isOpen()) {
			db.close();
		}

	}

	/**
	 * Called only from closeAll, which already holds the class lock.
	 */
	private static void closeEach(HashMap map) {
		if (map != null)
			try {
				for (Object key : map.keySet()) {
					SQLiteDatabase db = (SQLiteDatabase) map.get(key);
					if (db != null) {
						db.close();
					}
				}
				// Runs only when every close returns; if one throws, the trace is printed and the
				// map keeps all its entries.
				map.clear();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
}
