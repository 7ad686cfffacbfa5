/*
 * Keeps rex_proj rows, one per project number and storage flag, and turns them into RexProj
 * objects through fromCursor. saveOrUpdate looks the row up by number and flag. When the saved
 * project is valid, it first clears the valid mark on the other valid rows with the same flag. It
 * then inserts or updates the row and writes the row id back into the object. findCurValid and
 * findUpdateNeeded return the first matching row, while findAll and deleteByUsingSd return lists.
 * Flags are stored as integers and read back by comparing them with 1.
 */
package cn.uc.gamesdk.d.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import cn.uc.gamesdk.bridge.WebBridge;
import cn.uc.gamesdk.db.GamePrivateDatabase;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.model.rex.RexProj;

import java.util.ArrayList;

/**
 * 
 * 描述:游戏资源项目Rex项目操作的数据库访问对象.<br>
 * <li>1、读取/设置RexProj</li>
 * <li>2、创建、清除RexProj</li>
 */
public class RexProjDao extends GamePrivateDatabase {
	public static final String TAG = "RexProjDao";
	public final static String TABLE_NAME = "rex_proj";
	/**
	 * Lists every column that fromCursor reads. Any cursor passed to fromCursor must be queried
	 * with this projection, because a missing column makes getColumnIndex return -1.
	 */
	public static String[] PROJECTION = new String[] { RexProjColumns._ID,
			RexProjColumns.NBR, RexProjColumns.USING_SD,
			RexProjColumns.STATE, RexProjColumns.IS_VALID,
			RexProjColumns.LAST_MODIFIED };

	/**
	 * Project number plus storage location identify one row for saveOrUpdate and deleteRexProj. The
	 * storage flag is bound as the string "1" or "0".
	 */
	public final static String WHERE_NBR_AND_SD = "rex_proj_nbr = ? and using_sd = ?";

	/**
	 * 从cursor构造一个RexProj实例
	 */
	private RexProj fromCursor(Cursor cursor) {
		// The cursor must already sit on a row; every caller moves it there with moveToNext before
		// calling.
		long id = cursor.getLong(cursor.getColumnIndex(RexProjColumns._ID));
		String rexProjNbr = cursor.getString(cursor
				.getColumnIndex(RexProjColumns.NBR));
		// Flags are stored as integers, so any stored value other than 1 reads back as false.
		boolean isValid = (cursor.getInt(cursor
				.getColumnIndex(RexProjColumns.IS_VALID)) == 1);
		boolean usingSD = (cursor.getInt(cursor
				.getColumnIndex(RexProjColumns.USING_SD)) == 1);
		long lastModified = cursor.getLong(cursor
				.getColumnIndex(RexProjColumns.LAST_MODIFIED));
		int state = cursor.getInt(cursor
				.getColumnIndex(RexProjColumns.STATE));

		RexProj proj = new RexProj();
		proj.setLastModified(lastModified);
		proj.setUsingSd(usingSD);
		proj.setUpdateState(state);
		proj.setValid(isValid);
		proj.setRexProjNbr(rexProjNbr);
		proj.setId(Long.valueOf(id));

		return proj;
	}

	/**
	 * 将与指定项目使用同一存储位置的所有有效项目置为非有效
	 */
	private int invalidateOthers(RexProj proj) {
		// Clears the valid flag on each valid row that shares the project's storage flag, whatever
		// its number, and returns how many rows changed. Example: with rows A (sd 1, valid) and B
		// (sd 0, valid), saving a valid project with sd 1 turns A invalid and leaves B as it is.
		SQLiteDatabase db = getWritableDb();
		ContentValues values = new ContentValues();
		values.put(RexProjColumns.IS_VALID, Integer.valueOf(0));
		return db
				.update(
						TABLE_NAME,
						values,
						RexProjColumns.IS_VALID + " = ? and "
								+ RexProjColumns.USING_SD + " = ? ",
						new String[] {				
								"1",
								(proj.isUsingSd()) ? "1" : "0"});
	}

	/**
	 *描述:获取有效的RexProj(若有多个，取其一)<br>
	 *
	 * @param useSD 是否使用SD卡
	 * @return 有效的RexProj，如果不存在返回null
	 */
	public RexProj findCurValid(boolean useSD) {
		// Selects the valid rows for one storage flag. The query has no ORDER BY, so when several
		// rows match, SQLite decides which one comes first.
		SQLiteDatabase db = getReadableDb();
		Cursor cursor = db.query(TABLE_NAME, PROJECTION, RexProjColumns.USING_SD+" =? and " + RexProjColumns.IS_VALID + " = 1", new String[]{
                useSD ? "1" : "0"
		}, null, null, null);
		if (cursor != null) {
			Logger.debug(TAG, "findCurValidRexProj", "open cursor");
		}
		// saveOrUpdate keeps at most one valid row per flag. More than one is logged as an error,
		// but the method still returns a row.
		if (cursor.getCount()> 1) {
			Logger.error(TAG, "findCurValidRexProj", "DB", "\u5b58\u5728\u591a\u4e2a\u6709\u6548\u7684\u8d44\u6e90\u9879\u76ee", null, 2);
		}
		RexProj proj = null;
		// fromCursor always returns an object, so the loop ends after the first row; an empty
		// cursor leaves proj null.
		while(cursor.moveToNext()){
			proj = fromCursor(cursor);
			if ( null != proj ) {
				break;
			}
		}		
		
		if (cursor != null) {
			closeCursor(cursor);
			Logger.debug(TAG, "findCurValidRexProj", "close cursor");
		}

		return proj;
	}

	/**
	 * 描述:保存或更新RexProj<br> 
	 *
	 * @param proj 资源项目
	 * @return 项目id
	 */
	public Long saveOrUpdate(RexProj proj) {
		SQLiteDatabase db = getWritableDb();

		String selection = RexProjDao.WHERE_NBR_AND_SD;
		String[] selectionArgs = {
				proj.getRexProjNbr(), proj.isUsingSd()  ? "1" : "0"};
		// This lookup runs before invalidateOthers changes anything, so its row count reflects the
		// table as it was.
		Cursor cursor = db.query(TABLE_NAME, new String[] { RexProjColumns._ID },
				selection, selectionArgs, null, null, null);
		if (cursor != null) {
			Logger.debug(TAG, "saveOrUpdate", "open cursor");
		}
		long returnValue;
		
		// If the project's own row was stored as valid, invalidateOthers clears it too; the insert
		// or update below sets it again.
		if (proj.isValid()) {
			invalidateOthers(proj);
		}

		// prepare data
		ContentValues values = new ContentValues(4);
		values.put(RexProjColumns.NBR, proj.getRexProjNbr());
		// Stored from Boolean values and read back by fromCursor as integers compared with 1.
		values.put(RexProjColumns.USING_SD, proj.isUsingSd());
		values.put(RexProjColumns.STATE, proj.getState());
		values.put(RexProjColumns.IS_VALID, proj.isValid());
		values.put(RexProjColumns.LAST_MODIFIED, proj.getLastModified());

		// No row has this number and flag, so a new row is inserted; SQLiteDatabase.insert returns
		// the new row id, or -1 on failure.
		if (cursor.getCount() == 0) {
			returnValue = db.insert(TABLE_NAME, null, values);
		} else {
			// Updates every row matching the number and flag, then takes the id from the first of
			// them.
			db.update(TABLE_NAME, values, selection, new String[] {
					proj.getRexProjNbr(), (proj.isUsingSd() ? "1" : "0") });
			
			// The cursor had at least one row in this branch, so moveToNext lands on it.
			cursor.moveToNext();
			returnValue = cursor.getLong(cursor
					.getColumnIndex(RexProjColumns._ID));
			
		}
		proj.setId(Long.valueOf(returnValue));

		if (cursor != null) {
			closeCursor(cursor);
			Logger.debug(TAG, "saveOrUpdate", "close cursor");
		}

		// Runs after every save, whether it was an insert or an update.
		WebBridge.toClearWebviewRAMCacheOnce();
		return returnValue;
	}
	
	
	/**
	 * 描述:根据指定项目的rexProjNbr和usingSD删除数据<br>
	 * 
	 * @param proj 资源项目
	 * @return 删除项目的数量
	 */
	public int deleteRexProj(RexProj proj){
		SQLiteDatabase db = getWritableDb();
		String selection = RexProjDao.WHERE_NBR_AND_SD;
		String[] selectionArgs = {
				proj.getRexProjNbr(), proj.isUsingSd() ? "1" : "0" };
		// Returns the number of rows removed, 0 when none matched.
		return db.delete(TABLE_NAME, selection, selectionArgs);

	}

	/**
	 * 描述:删除指定的RexProj<br> 
	 * 
	 * @param useSD 是否使用SD卡
	 * @return 被删除的RexProj列表
	 */
	public ArrayList deleteByUsingSd(boolean useSD) {
		SQLiteDatabase db = getWritableDb();
		String selection = RexProjColumns.USING_SD + "= ?";
		String[] selectionArgs = { useSD ? "1" : "0" };
		Cursor cursor = db.query(TABLE_NAME, PROJECTION, selection,
				selectionArgs, null, null, null);
		if (cursor != null) {
			Logger.debug(TAG, "deleteRexProj", "open cursor");
		}
		// The rows are read into the list before the delete below, so the returned list holds the
		// removed rows as they were.
		ArrayList returnValue = new ArrayList(cursor.getCount());
		while (cursor.moveToNext()) {
			
			RexProj proj = fromCursor(cursor);
			returnValue.add(proj);
		}
		db.delete(TABLE_NAME, selection, selectionArgs);
		if (cursor != null) {
			closeCursor(cursor);
			Logger.debug(TAG, "deleteRexProj", "close cursor");
		}
		return returnValue;

	}
	
	/**
	 * 描述:删除所有的RexProj<br>
	 * 
	 * @return 删除项目的数量
	 */
	public int deleteAll() {
		SQLiteDatabase db = getWritableDb();
		// A null where clause removes every row and returns their count.
		return db.delete(TABLE_NAME, null, null);
	}

	
	/**
	 * 描述:获取所有的RexProj<br> 
	 *
	 * @return 所有的RexProj
	 */
	public ArrayList findAll() {
		SQLiteDatabase db = getReadableDb();
		ArrayList returnValue = new ArrayList();
		Cursor cursor = db.query(TABLE_NAME, PROJECTION, null, null,
				null, null, null);
		if (cursor != null) {
			Logger.debug(TAG, "findAllRexProj", "open cursor");
		}
		// Builds one RexProj per row; an empty table gives an empty list.
		while (cursor.moveToNext()) {
			RexProj proj = fromCursor(cursor);
			returnValue.add(proj);
		}
		if (cursor != null) {
			closeCursor(cursor);
			Logger.debug(TAG, "findAllRexProj", "close cursor");
		}

		return returnValue;
	}
	
	/**
	 * 描述:获取需要更新远程rex的RexProj<br>
	 * @return 需要更新的RexProj
	 */
	public RexProj findUpdateNeeded() {
		SQLiteDatabase db = getReadableDb();		
		// Selects rows whose state is 2; as in findCurValid, the first match is returned, or null
		// when none exists.
		String selection = RexProjColumns.STATE + " = ? ";
		String[] selectionArgs = {
				String.valueOf(2)};
		Cursor cursor = db.query(TABLE_NAME, PROJECTION, selection, selectionArgs,
				null, null, null);
		if (cursor != null) {
			Logger.debug(TAG, "findUpdateNeededRexProj", "open cursor");
		}
		RexProj proj = null;
		
		while(cursor.moveToNext()){
			proj = fromCursor(cursor);
			if ( null != proj ) {
				break;
			}
		}

		if (cursor != null) {
			closeCursor(cursor);
			Logger.debug(TAG, "findUpdateNeededRexProj", "close cursor");
		}

		return proj;
	}

	
	/**
	 * Column names for rex_proj. _ID comes from BaseColumns, and the private constructor leaves
	 * the class as a holder of constants only.
	 */
	public static final class RexProjColumns implements BaseColumns {
		private RexProjColumns() {
		}

		/**
		 * 描述:资源项目编号 <br>
		 */
		public static final String NBR = "rex_proj_nbr";

		/**
		 * 描述:是否使用SD卡 <br>
		 */
		public static final String USING_SD = "using_sd";
		
		/**
		 * 描述:是否有效<br>
		 */
		public static final String IS_VALID = "is_valid";		

		/**
		 * 描述:状态<br>
		 */
		public static final String STATE = "state";

		/**
		 * 描述:rex更新时间戳 <br>
		 */
		public static final String LAST_MODIFIED = "last_modified";


	};
	
	
}
