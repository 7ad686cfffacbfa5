/*
 * Stores node tasks in the SQLite table rex_node_Task, where a row is keyed by its node number and
 * project id. saveOrUpdate probes for that pair, then inserts or updates and writes the row id
 * back into the NodeTask. The finders rebuild NodeTask objects through fromCursor, and the deletes
 * remove rows by pair or all at once. Each method gets its handle from the GamePrivateDatabase
 * base class and closes its cursor with closeCursor before returning.
 */
package cn.uc.gamesdk.d.dao;

import static cn.uc.gamesdk.d.dao.NodeTaskDao.NodeTaskColumns.*;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import cn.uc.gamesdk.db.GamePrivateDatabase;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.model.rex.NodeTask;
import cn.uc.gamesdk.model.rex.RexProj;

import java.util.ArrayList;

public class NodeTaskDao extends GamePrivateDatabase {
	public static final String TABLE_NAME = "rex_node_Task";
	public static final String TAG = "NodeTaskDao";
	/**
	 * Projection for full reads; fromCursor looks each column up by name, so order doesn't matter
	 * but every column it reads must be listed here.
	 */
	public static String[] COLUMNS = { _ID, PROJ_ID, OPER, NODE_NBR, NEW_VER, ENTRY, DOWN_PATH, IS_VALID };
	/**
	 * Shared by saveOrUpdate and deleteTask; its arguments go node number first, then project id.
	 */
	public static String WHERE_NODE_PROJ = NODE_NBR+"= ? and " + PROJ_ID + "= ?";

	public static final class NodeTaskColumns implements BaseColumns {
		private NodeTaskColumns() {
		};

		public static final String PROJ_ID = "rex_proj_id";
		public static final String NODE_NBR = "rex_node_nbr";
		public static final String OPER = "oper";
		public static final String ENTRY = "entry";
		public static final String NEW_VER = "new_ver";
		public static final String DOWN_PATH = "down_path";
		public static final String IS_VALID = "is_valid";
	}

	/**
	 * Maps the current row to a NodeTask; the oper column becomes the task's action, and is_valid
	 * is true only when the stored integer is exactly 1.
	 */
	private NodeTask fromCursor(Cursor cursor) {
		long id = cursor.getLong(cursor.getColumnIndex(_ID));
		Long proj_id = cursor.getLong(cursor.getColumnIndex(PROJ_ID));
		String oper = cursor.getString(cursor.getColumnIndex(OPER));
		String down_path = cursor.getString(cursor.getColumnIndex(DOWN_PATH));
		String new_ver = cursor.getString(cursor.getColumnIndex(NEW_VER));
		String node_nbr = cursor.getString(cursor.getColumnIndex(NODE_NBR));
		String entry = cursor.getString(cursor.getColumnIndex(ENTRY));
		boolean is_valid = cursor.getInt(cursor.getColumnIndex(IS_VALID)) == 1;

		NodeTask nodeTask = new NodeTask();
		nodeTask.setId(id);
		nodeTask.setProjId(proj_id);
		nodeTask.setDownPath(down_path);
		nodeTask.setNewVersion(new_ver);
		nodeTask.setNodeNbr(node_nbr);
		nodeTask.setAction(oper);
		nodeTask.setValid(is_valid);
		nodeTask.setEntry(entry);
		return nodeTask;
	}

	public boolean saveOrUpdate(NodeTask nodeTask) {
		SQLiteDatabase db = getWritableDb();
		// Only _ID is fetched: the probe decides between insert and update and supplies the id on
		// the update path. A null node number or project id becomes the text "null" here and in
		// the update arguments alike, so both steps match the same rows.
		Cursor cursor = db.query(TABLE_NAME, new String[] { _ID },
				WHERE_NODE_PROJ,
				new String[] { String.valueOf(nodeTask.getNodeNbr()), String.valueOf(nodeTask.getProjId()) },
				null, null, null);
		if (cursor != null)
			Logger.debug(TAG, "saveOrUpdate", "open cursor");
		ContentValues values = new ContentValues(11);
		values.put(PROJ_ID, nodeTask.getProjId());
		values.put(NODE_NBR, nodeTask.getNodeNbr());
		values.put(OPER, nodeTask.getAction());
		values.put(ENTRY, nodeTask.getEntry());
		values.put(NEW_VER, nodeTask.getNewVersion());
		// SQLite stores the boolean as 1 or 0, which matches the == 1 test in fromCursor.
		values.put(IS_VALID, nodeTask.isValid());
		values.put(DOWN_PATH, nodeTask.getDownPath());
		Long id = -1L;
		// No existing row: insert returns the new row id, or -1 if the insert fails, and that
		// value goes into the task as is.
		if (cursor.getCount() == 0) {
			id = db.insert(TABLE_NAME, null, values);
		} else {
			// Every row matching the pair is updated, but only the id of the first probed row is
			// kept.
			db.update(TABLE_NAME, values, WHERE_NODE_PROJ, new String[] {
					nodeTask.getNodeNbr() + "", nodeTask.getProjId() + "" });
			cursor.moveToNext();
			id = cursor.getLong(cursor.getColumnIndex(_ID));
		}
		nodeTask.setId(id);
		if (cursor != null) {
			closeCursor(cursor);
			Logger.debug(TAG, "saveOrUpdate", "close cursor");
		}
		// True is returned even after a failed insert, so that case shows only as an id of -1 on
		// the task.
		return true;
	}

	public ArrayList<NodeTask> findAll() {
		SQLiteDatabase db = getReadableDb();
		ArrayList<NodeTask> nodeTasks = new ArrayList<NodeTask>();
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null,
				null);
		if (cursor != null)
			Logger.debug(TAG, "allRexNodeTasks", "open cursor");
		// An empty table yields an empty list, not null.
		while (cursor.moveToNext()) {
			nodeTasks.add(fromCursor(cursor));
		}
		if (cursor != null) {
			closeCursor(cursor);
			Logger.debug(TAG, "allRexNodeTasks", "close cursor");
		}
		return nodeTasks;
	}

	/**
	 * 取出项目的节点任务
	 */
	public ArrayList<NodeTask> findProjTasks(RexProj project) {
		SQLiteDatabase db = getWritableDb();
		String where = "rex_proj_id = ? ";
		// project.getId() must be non-null; its long value is matched as text against rex_proj_id.
		String[] whereValue = { String.valueOf(project.getId().longValue()) };
		ArrayList<NodeTask> nodeTasks = new ArrayList<NodeTask>();
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, where, whereValue, null,
				null, null);
		if (cursor != null)
			Logger.debug(TAG, "findRexProjTasks", "open cursor");
		while (cursor.moveToNext()) {
			nodeTasks.add(fromCursor(cursor));
		}
		if (cursor != null) {
			closeCursor(cursor);
			Logger.debug(TAG, "findRexProjTasks", "close cursor");
		}
		return nodeTasks;
	}

	public int deleteAll() {
		SQLiteDatabase db = getWritableDb();
		return db.delete(TABLE_NAME, null, null);
	}

	public int deleteTask(NodeTask nodeTask) {
		SQLiteDatabase db = getWritableDb();
		String where = WHERE_NODE_PROJ;
		// Same key as saveOrUpdate, so a task is removed by its pair even if its id field is
		// unset.
		String[] whereArgs = new String[] { String.valueOf(nodeTask.getNodeNbr()),
				String.valueOf(nodeTask.getProjId()) };
		return db.delete(TABLE_NAME, where, whereArgs);

	}

}
