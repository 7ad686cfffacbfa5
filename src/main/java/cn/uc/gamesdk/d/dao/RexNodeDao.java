/*
 * Keeps node records in the rex_node table, where a node is identified by its project id and node
 * number. saveOrUpdate probes for that pair, inserts or updates, and writes the row id back to the
 * node, while findOldVersion returns the version stored for the same pair. The finders map rows to
 * RexNode objects through readNode, filtered by project, by validity or by the key pair. Deletes
 * work by key, by a list of project ids, or on the whole table, and each method closes its cursor
 * with closeCursor before returning.
 */
package cn.uc.gamesdk.d.dao;

import static cn.uc.gamesdk.d.dao.RexNodeDao.RexNodeColumns.*;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import cn.uc.gamesdk.db.GamePrivateDatabase;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.model.rex.RexNode;
import cn.uc.gamesdk.model.rex.RexProj;
import cn.uc.gamesdk.util.StringUtils;

import java.util.ArrayList;

public class RexNodeDao extends GamePrivateDatabase {
	public static final String TABLE_NAME = "rex_node";
	/**
	 * Used to size the ContentValues in saveOrUpdate.
	 */
	public static final int CAPACITY = 5;
	public static final String WHERE_PROJ_NODE = "rex_proj_id = ? and rex_node_nbr = ?";// 不许重名
	public static final String TAG = "RexNodeDao";
	/**
	 * Full projection for the finders; readNode looks each listed name up in the cursor by name.
	 */
	public static String[] COLUMNS = { _ID, IS_VALID, PROJ_ID, LAST_MODIFIED,
			NODE_NBR, ENTRY, VERSION };

	public static final class RexNodeColumns implements BaseColumns {
		private RexNodeColumns() {
		};

		public static final String IS_VALID = "is_valid";// 节点有效性
		public static final String LAST_MODIFIED = "last_modified";// 节点修改时间
		public static final String DOWN_PATH = "down_path";// 节点下载的相对路径
		public static final String PROJ_ID = "rex_proj_id";// 节点所在项目(外键)
		public static final String NODE_NBR = "rex_node_nbr";
		public static final String ENTRY = "entry";
		public static final String VERSION = "version";
	}

	private RexNode fromCursor(Cursor cursor) {
		return readNode(null, cursor);
	}

	/**
	 * Maps the current row to a RexNode; is_valid is true only when the stored integer is 1, and
	 * the project id is read as an int.
	 */
	private RexNode readNode(RexProj rexProj, Cursor cursor) {
		long id = cursor.getLong(cursor.getColumnIndex(_ID));
		boolean is_valid = cursor.getInt(cursor.getColumnIndex(IS_VALID)) == 1;
		long last_modified = cursor.getLong(cursor
				.getColumnIndex(LAST_MODIFIED));
		int proj_id = cursor.getInt(cursor.getColumnIndex(PROJ_ID));
		String node_nbr = cursor.getString(cursor.getColumnIndex(NODE_NBR));
		String entry = cursor.getString(cursor.getColumnIndex(ENTRY));
		String version = cursor.getString(cursor.getColumnIndex(VERSION));

		RexNode rexNode = new RexNode();
		rexNode.setId(id);
		rexNode.setValid(is_valid);
		rexNode.setLastModified(last_modified);
		rexNode.setNodeNbr(node_nbr);
		rexNode.setEntry(entry);
		rexNode.setVersion(version);
		rexNode.setProjId(proj_id);
		return rexNode;
	}

	public Long saveOrUpdate(RexNode rexNode) {
		SQLiteDatabase db = getWritableDb();
		// The project id must be non-null, since toString is called on it for both the probe and
		// the update.
		Long projId = rexNode.getProjId();
		Cursor cursor = db.query(TABLE_NAME, new String[] { _ID },
				WHERE_PROJ_NODE,
				new String[] { projId.toString(), rexNode.getNodeNbr() }, null, null,
				null);
		if (cursor != null)
			Logger.debug(TAG, "saveOrUpdate", "open cursor");
		// With CAPACITY at 5 the initial size is 11; it only sizes the map, and six columns are
		// put.
		ContentValues values = new ContentValues(CAPACITY + 6);// 6 values
		values.put(IS_VALID, rexNode.isValid());
		values.put(LAST_MODIFIED, rexNode.getLastModified());
		values.put(PROJ_ID, projId);
		values.put(NODE_NBR, rexNode.getNodeNbr());
		values.put(ENTRY, rexNode.getEntry());
		values.put(VERSION, rexNode.getVersion());
		Long id = -1L;
		// No row for the pair: insert returns the new row id, or -1 on failure, and that value is
		// stored and returned as is.
		if (cursor.getCount() == 0) {
			id = db.insert(TABLE_NAME, null, values);

		} else {
			db.update(TABLE_NAME, values, WHERE_PROJ_NODE, new String[] {
					projId.toString(), rexNode.getNodeNbr() });
			// The id comes from the probe run before the update, so it is the existing row's id
			// for the pair.
			cursor.moveToNext();
			id = cursor.getLong(cursor.getColumnIndex(_ID));
		}
		rexNode.setId(id);
		if (cursor != null) {
			closeCursor(cursor);
			Logger.debug(TAG, "saveOrUpdate", "close cursor");
		}
		return id;
	}

	public RexNode findRexNode(long projId, String nodeNbr) {
		SQLiteDatabase db = getReadableDb();
		String where = "rex_proj_id = ? and rex_node_nbr = ?";
		String[] whereValues = new String[] { String.valueOf(projId), nodeNbr };

		Cursor cursor = db.query(TABLE_NAME, COLUMNS, where, whereValues,
				null, null, null);
		if (cursor != null)
			Logger.debug(TAG, "findRexNode", "open cursor");
		RexNode rexNode = null;
		// Only the first match is read; null is returned when none exists.
		if (cursor.moveToNext()) {
			rexNode = fromCursor(cursor);
		}
		if (cursor != null) {
			closeCursor(cursor);
			Logger.debug(TAG, "findRexNode", "close cursor");
		}
		return rexNode;
	}

	/**
	 * 获取工程的有效节点
	 */
	public ArrayList<RexNode> findProjValidNodes(RexProj rexProj) {
		SQLiteDatabase db = getReadableDb();
		// Valid means is_valid stored as 1, the same value readNode treats as true.
		String where = "is_valid = 1 and rex_proj_id = ?";
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, where,
				new String[] { rexProj.getId().toString() }, null, null, null);
		if (cursor != null)
			Logger.debug(TAG, "findProjValidNodes", "open cursor");
		ArrayList<RexNode> rexNodes = new ArrayList<RexNode>();
		while (cursor.moveToNext()) {
			rexNodes.add(readNode(rexProj, cursor));
		}

		if (cursor != null) {
			closeCursor(cursor);
			Logger.debug(TAG, "findProjValidNodes", "close cursor");
		}
		return rexNodes;
	}

	/**
	 * 获取节点原有是版本号
	 */
	public String findOldVersion(RexNode rexNode) {
		SQLiteDatabase db = getWritableDb();
		String where = "rex_proj_id = ? and rex_node_nbr = ?";
		String[] whereValues = new String[] { String.valueOf(rexNode.getProjId()),
				rexNode.getNodeNbr() };

		Cursor cursor = db.query(TABLE_NAME, COLUMNS, where, whereValues,
				null, null, null);
		if (cursor != null)
			Logger.debug(TAG, "findOldVersion", "open cursor");
		RexNode r = null;
		// Callers get the four-character text "null" when no row exists for the pair, not a null
		// reference; a found row whose version column is NULL gives a null reference instead.
		String version = "null";
		if (cursor.moveToNext()) {
			r = fromCursor(cursor);
			// fromCursor always returns a new object, so this branch runs whenever a row was
			// found, and it closes the cursor itself before the early return.
			if (r != null) {
				version = r.getVersion();
				if (cursor != null) {
					closeCursor(cursor);
					Logger.debug(TAG, "findOldVersion", "close cursor");
				}
				return version;
			}
		}
		if (cursor != null) {
			closeCursor(cursor);
			Logger.debug(TAG, "findOldVersion", "close cursor");
		}
		return version;
	}

	public ArrayList<RexNode> findProjNodes(RexProj rexProj) {
		// Returns all nodes of the project, valid or not; an empty list when it has none.
		SQLiteDatabase db = getReadableDb();
		String where = "rex_proj_id = ?";
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, where,
				new String[] { rexProj.getId().toString() }, null, null, null);
		if (cursor != null)
			Logger.debug(TAG, "findRexProjNodes", "open cursor");

		ArrayList<RexNode> rexNodes = new ArrayList<RexNode>();
		while (cursor.moveToNext()) {
			rexNodes.add(readNode(rexProj, cursor));
		}
		if (cursor != null) {
			closeCursor(cursor);
			Logger.debug(TAG, "findRexProjNodes", "close cursor");
		}
		return rexNodes;
	}

	public ArrayList<RexNode> findAll() {
		SQLiteDatabase db = getReadableDb();
		ArrayList<RexNode> rexNodes = new ArrayList<RexNode>();
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null,
				null);
		if (cursor != null)
			Logger.debug(TAG, "allRexNodes", "open cursor");
		while (cursor.moveToNext()) {
			rexNodes.add(fromCursor(cursor));
		}
		if (cursor != null) {
			closeCursor(cursor);
			Logger.debug(TAG, "allRexNodes", "close cursor");
		}
		return rexNodes;
	}

	public int deleteAll() {
		SQLiteDatabase db = getWritableDb();
		// Returns how many rows were removed.
		return db.delete(TABLE_NAME, null, null);
	}

	/**
	 * 基于工程删除
	 */
	public int deleteByProjIds(ArrayList<Long> rexProjIds) {
		SQLiteDatabase db = getWritableDb();
		// Ids are joined with commas into the SQL text; if the join gives 4,9 the clause is
		// rex_proj_id in (4,9), removing every node of both projects.
		String where = PROJ_ID + " in ("
				+ StringUtils.join(rexProjIds, ",") + ")";
		return db.delete(TABLE_NAME, where, null);
	}

	public int deleteRexNode(RexNode rexNode) {
		SQLiteDatabase db = getWritableDb();
		// Same condition as WHERE_PROJ_NODE, so the RexNode's own id is not needed.
		String where = "rex_proj_id = ? and rex_node_nbr = ?";
		String[] whereArgs = new String[] { String.valueOf(rexNode.getProjId()),
				rexNode.getNodeNbr() };
		return db.delete(TABLE_NAME, where, whereArgs);
	}

}
