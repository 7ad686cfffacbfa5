/*
 * Persists file records of nodes in the rex_file table, where a row is identified by its node id
 * and relative path. Writes follow a probe, then insert or update sequence: saveOrUpdate runs it
 * on its own handle and stores the id into the RexFile, while insertOrUpdate takes the caller's
 * handle so saveAll can write a batch inside one transaction. Reads rebuild RexFile objects
 * through fromCursor, filtered by node, by state = 1, or by node and path. Deletes work by node,
 * by a list of node ids, by node and path, or on the whole table.
 */
package cn.uc.gamesdk.d.dao;

import static cn.uc.gamesdk.d.dao.RexFileDao.RexFileColumns.*;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import cn.uc.gamesdk.db.GamePrivateDatabase;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.model.rex.RexFile;
import cn.uc.gamesdk.model.rex.RexNode;
import cn.uc.gamesdk.util.StringUtils;

import java.util.ArrayList;

public class RexFileDao extends GamePrivateDatabase {
	public static final String TABLE_NAME = "rex_file";
	public static final String WHERE_NODE_PATH = "rex_node_id = ? and path = ?";// 不许重名
	public static final String TAG = "RexFileDao";
	/**
	 * Full projection used by every finder; fromCursor reads each of these columns by name.
	 */
	public static String[] COLUMNS = { _ID, REX_NODE_ID, REX_FILE_NAME, PATH,
			STATE, LAST_MODIFIED };

	public static final class RexFileColumns implements BaseColumns {
		private RexFileColumns() {
		};

		public static final String REX_NODE_ID = "rex_node_id";// 文件属于那个节点（外键）
		public static final String REX_FILE_NAME = "rex_file_name";// 文件名
		public static final String PATH = "path";// 文件存放的相对路径
		public static final String STATE = "state";// 文件有效性
		public static final String LAST_MODIFIED = "last_modified";// 文件的最后修改时间
	}

	/**
	 * Builds a RexFile from the current row; state maps to valid only when the stored integer is
	 * 1, and last_modified is read as a long.
	 */
	private RexFile fromCursor(Cursor cursor) {

		long id = cursor.getLong(cursor.getColumnIndex(_ID));

		Long node_id = cursor.getLong(cursor.getColumnIndex(REX_NODE_ID));
		String name = cursor.getString(cursor.getColumnIndex(REX_FILE_NAME));
		String path = cursor.getString(cursor.getColumnIndex(PATH));
		boolean state = cursor.getInt(cursor.getColumnIndex(STATE)) == 1;
		long last_modified = cursor.getLong(cursor.getColumnIndex(LAST_MODIFIED));

		RexFile rexFile = new RexFile();
		rexFile.setId(Long.valueOf(id));
		rexFile.setName(name);
		rexFile.setPath(path);
		rexFile.setValid(state);
		rexFile.setLastModified(last_modified);
		rexFile.setNodeId(node_id.longValue());
		return rexFile;
	}

	public RexFile findRexFile(long rexNodeId, String path) {
		SQLiteDatabase db = getWritableDb();
		// Same condition as WHERE_NODE_PATH, node id first and path second.
		String where = "rex_node_id = ? and path = ?";

		String[] whereValues = new String[] { String.valueOf(rexNodeId), path };

		Cursor cursor = db.query(TABLE_NAME, COLUMNS, where, whereValues,
				null, null, null);
		if (cursor != null)
			Logger.debug(TAG, "findRexFile", "open cursor");
		RexFile rexFile = null;
		// Only the first match is used; with no match the method returns null.
		if (cursor.moveToNext()) {
			rexFile = fromCursor(cursor);
		}
		if (cursor != null) {
			closeCursor(cursor);
			Logger.debug(TAG, "findRexFile", "close cursor");
		}
		return rexFile;
	}

	public Long saveOrUpdate(RexFile rexFile) {
		SQLiteDatabase db = getWritableDb();
		// projId holds the file's node id, which keys the row together with the path; toString is
		// called on it, so it must be non-null.
		Long projId = rexFile.getRexNodeId();
		Cursor cursor = db.query(TABLE_NAME, new String[] { _ID },
				WHERE_NODE_PATH,
				new String[] { projId.toString(), rexFile.getPath() }, null, null,
				null);
		if (cursor != null)
			Logger.debug(TAG, "saveOrUpdate", "open cursor");

		// Five columns are written, and on the update path all of them are overwritten, including
		// the file name.
		ContentValues values = new ContentValues(5);// 5 values
		values.put(REX_NODE_ID, projId);
		values.put(REX_FILE_NAME, rexFile.getName());
		values.put(PATH, rexFile.getPath());
		values.put(STATE, rexFile.isValid());
		values.put(LAST_MODIFIED, rexFile.getLastModified());
		Long id = -1L;
		// An empty probe means no row for this node and path: insert returns the new id, or -1 on
		// failure.
		if (cursor.getCount() == 0) {
			id = db.insert(TABLE_NAME, null, values);

		} else {
			db.update(TABLE_NAME, values, WHERE_NODE_PATH, new String[] {
					projId.toString(), rexFile.getPath() });
			// The id comes from the probe made before the update; updating the other columns
			// leaves _ID unchanged.
			cursor.moveToNext();
			id = cursor.getLong(cursor.getColumnIndex(_ID));
		}
		rexFile.setId(id);
		if (cursor != null) {
			closeCursor(cursor);
			Logger.debug(TAG, "saveOrUpdate", "close cursor");
		}
		// The same id is both stored in the RexFile and returned.
		return id;
	}

	/**
	 * All files are written inside one transaction. Each insertOrUpdate receives the same db
	 * handle so its writes join it. Nothing is committed until setTransactionSuccessful is
	 * reached; if a write throws, the transaction is still ended (rolled back).
	 */
	public void saveAll(ArrayList<RexFile> rexFiles) {
		SQLiteDatabase db = getWritableDb();
		db.beginTransaction();
		try {
			for (RexFile rexFile : rexFiles) {
				insertOrUpdate(db, rexFile);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Same insert-or-update logic as saveOrUpdate, but run on the caller's handle so it joins an
	 * open transaction, and the id is only returned, not written into the RexFile.
	 */
	public long insertOrUpdate(SQLiteDatabase db, RexFile rexFile) {
		Long projId = rexFile.getRexNodeId();
		Cursor cursor = db.query(TABLE_NAME, new String[] { _ID },
				WHERE_NODE_PATH,
				new String[] { projId.toString(), rexFile.getPath() }, null, null,
				null);
		if (cursor != null)
			Logger.debug(TAG, "insertOrUpdate", "open cursor");

		ContentValues values = new ContentValues(5);// 5 values
		values.put(REX_NODE_ID, projId);
		values.put(REX_FILE_NAME, rexFile.getName());
		values.put(PATH, rexFile.getPath());
		values.put(STATE, rexFile.isValid());
		values.put(LAST_MODIFIED, rexFile.getLastModified());
		Long id = -1L;
		if (cursor.getCount() == 0) {
			id = db.insert(TABLE_NAME, null, values);

		} else {
			db.update(TABLE_NAME, values, WHERE_NODE_PATH, new String[] {
					projId.toString(), rexFile.getPath() });
			cursor.moveToNext();
			id = cursor.getLong(cursor.getColumnIndex(_ID));
		}
		if (cursor != null) {
			closeCursor(cursor);
			Logger.debug(TAG, "insertOrUpdate", "close cursor");
		}
		return id;
	}

	/**
	 * Returns every file of the node whatever its state; an empty list when it has none.
	 */
	public ArrayList<RexFile> findRexNodeFiles(RexNode rexNode) {
		SQLiteDatabase db = getReadableDb();
		String where = "rex_node_id = ?";
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, where, new String[] {String.valueOf(rexNode.getId())}, null,
			null, null);
		if (cursor != null)
			Logger.debug(TAG, "findRexNodeFiles", "open cursor");
		
		ArrayList<RexFile> rexFiles = new ArrayList<RexFile>();
		while (cursor.moveToNext()) {
			rexFiles.add(fromCursor(cursor));
		}
		if (cursor != null) {
			closeCursor(cursor);
			Logger.debug(TAG, "findRexNodeFiles", "close cursor");
		}
		return rexFiles;
	}

	public ArrayList<RexFile> findRexNodeValidFiles(RexNode rexNode) {
		SQLiteDatabase db = getReadableDb();
		// Only rows whose state is stored as 1 are returned, the same value fromCursor reads as
		// valid.
		String where = "rex_node_id = ? and state = 1 ";
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, where, new String[] {String.valueOf(rexNode.getId())}, null,
			null, null);
		if (cursor != null)
			Logger.debug(TAG, "findRexNodeValidFiles", "open cursor");
		
		ArrayList<RexFile> rexFiles = new ArrayList<RexFile>();
		while (cursor.moveToNext()) {
			rexFiles.add(fromCursor(cursor));
		}
		if (cursor != null) {
			closeCursor(cursor);
			Logger.debug(TAG, "findRexNodeValidFiles", "close cursor");
		}
		return rexFiles;
	}


	public ArrayList<RexFile> findAll() {
		SQLiteDatabase db = getReadableDb();
		ArrayList<RexFile> rexFiles = new ArrayList<RexFile>();
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null,
				null);
		if (cursor != null)
			Logger.debug(TAG, "allRexFiles", "open cursor");
		while (cursor.moveToNext()) {
			rexFiles.add(fromCursor(cursor));
		}
		if (cursor != null) {
			closeCursor(cursor);
			Logger.debug(TAG, "allRexFiles", "close cursor");
		}
		return rexFiles;
	}

	public int deleteAll() {
		SQLiteDatabase db = getWritableDb();
		// Returns how many rows were removed.
		return db.delete(TABLE_NAME, null, null);
	}

	/**
	 * 基于节点删除
	 */
	public int deleteByNodeId(long rexNodeId) {
		SQLiteDatabase db = getWritableDb();
		// Removes every file row of one node, whatever its path.
		String where = REX_NODE_ID + "= ?";
		String[] values = new String[] { String.valueOf(rexNodeId) };
		return db.delete(TABLE_NAME, where, values);
	}

	public int deleteByIds(ArrayList<Long> ids) {
		SQLiteDatabase db = getWritableDb();
		// The list is matched against rex_node_id, not _ID, so all files of each listed node go.
		// The ids are joined with commas into the SQL text; if the join gives 3,7 the clause reads
		// rex_node_id in (3,7).
		String where = REX_NODE_ID + " in (" + StringUtils.join(ids, ",") + ")";
		return db.delete(TABLE_NAME, where, null);
	}

	/**
	 * 删除文件
	 */
	public int deleteRexFile(RexFile rexFile) {
		SQLiteDatabase db = getWritableDb();
		String where = "rex_node_id = ? and path = ?";
		// Keyed like saveOrUpdate, so the RexFile's own id is not needed.
		String[] whereArgs = new String[] { String.valueOf(rexFile.getRexNodeId()),
				rexFile.getPath() };
		return db.delete(TABLE_NAME, where, whereArgs);
	}

}
