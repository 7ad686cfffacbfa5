/*
 * Keeps per-SIM auth records in the cmccauthinfo table, looked up by IMSI, using insert, update
 * and cursor helpers inherited from GameSdkDatabase. save and updateByImsi both build their row
 * with toContentValues. queryByImsi reads rows back into a CmccAuthInfo.
 */
package cn.uc.gamesdk.d.cmcc;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import cn.uc.gamesdk.db.GameSdkDatabase;
import cn.uc.gamesdk.db.SqlEscaper;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.model.CmccAuthInfo;

import java.util.ArrayList;
import java.util.List;

public class CmccAuthStore extends GameSdkDatabase {

	private static final String EMPTY_VALUE = "";
	
	private static final String TABLE_NAME = "cmccauthinfo";

	/**
	 * Projection for queryByImsi. Every column read there must be listed here, or getColumnIndex
	 * gives -1 and the read fails.
	 */
	private static final String[] COLUMNS = new String[] {
		Columns._ID,
		Columns.LAST_UPDATE,
		Columns.MOBILE_NUM,
		Columns.KVALUE,
		Columns.UVALUE,
		Columns.LVALUE,
		Columns.DELAY_DOWN,
		Columns.DELAY_LOGIN,
		Columns.IMSI,
		Columns.REFER_URL,
		Columns.DOWN_URL
	};
	
	/**
	 * Column names, with _ID inherited from BaseColumns; the private constructor stops instances.
	 */
	public final class Columns implements BaseColumns {
		
		/**
		 * 最后更新时间，long
		 */
		public static final String LAST_UPDATE = "lastupdate";
		/**
		 * 手机号码，String
		 */
		public static final String MOBILE_NUM = "mobilenum";
		/**
		 * K值，str
		 */
		public static final String KVALUE = "kvalue";
		/**
		 * U值，str
		 */
		public static final String UVALUE = "uvalue";
		/**
		 * L值，str
		 */
		public static final String LVALUE = "lvalue";
		/**
		 * IMSI，用于区分不同的SIM卡，str
		 */
		public static final String IMSI = "imsi";
		/**
		 * referurl值，str
		 */
		public static final String REFER_URL = "referurl";
		/**
		 * downurl值，str
		 */
		public static final String DOWN_URL = "downurl";
		/**
		 * delaylogin值，int
		 */
		public static final String DELAY_LOGIN = "delaylogin";
		/**
		 * delaydown值，int
		 */
		public static final String DELAY_DOWN = "delaydown";
	
		private Columns() {
		}
	}

	private ContentValues toContentValues(CmccAuthInfo authInfo) {
		ContentValues cv = new ContentValues();
		
		cv.put(Columns.DELAY_LOGIN, authInfo.getDelayLogin());
		cv.put(Columns.KVALUE, authInfo.getKvalue());
		cv.put(Columns.UVALUE, authInfo.getUvalue());
		cv.put(Columns.LVALUE, authInfo.getLvalue());
		cv.put(Columns.IMSI, authInfo.getImsi());
		cv.put(Columns.MOBILE_NUM, authInfo.getMobileNum());
		cv.put(Columns.REFER_URL, authInfo.getReferUrl());
		cv.put(Columns.DOWN_URL, authInfo.getDownUrl());
		
		cv.put(Columns.DELAY_DOWN, authInfo.getDelayDown());
		// lastupdate is always the time of this call, not a value from authInfo, so each save or
		// update restamps it.
		cv.put(Columns.LAST_UPDATE, System.currentTimeMillis());
		
		return cv;
	}
	
	/**
	 * No check is made for an existing row with the same IMSI, so repeated saves add more rows.
	 */
	public boolean save(CmccAuthInfo authInfo) {
		return this.insert(toContentValues(authInfo),TABLE_NAME);
	}
	
	public int updateByImsi(CmccAuthInfo authInfo) {
		int status = 0;
		String imsi = authInfo.getImsi();
		// A null or empty IMSI skips the update and returns 0.
		if (null != imsi && imsi.length() != 0) {
			// The IMSI is escaped with SqlEscaper and quoted inside the where text, whereas
			// queryByImsi binds it as an argument.
			String where = Columns.IMSI + "='" + SqlEscaper.escape(imsi) + "'";
			status = this.update(toContentValues(authInfo), where, TABLE_NAME);
		}
		return status;
	}
	
	public CmccAuthInfo queryByImsi(String imsi) {
		List<CmccAuthInfo> result = new ArrayList<CmccAuthInfo>();
		Cursor cursor = null;
		try {

			// A writable handle is used even though this method only reads.
			SQLiteDatabase db = this.getWritableDb();

			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables(TABLE_NAME);

			String where = Columns.IMSI + "=?";
			// String.valueOf turns a null imsi into the text "null".
			String[] whereArgs = new String[] { String.valueOf(imsi) };

			cursor = qb.query(db, COLUMNS, where, whereArgs, null, null, null);

			if (cursor != null) {
				Logger.debug(EMPTY_VALUE, "getCmccAuthInfo", "open cursor");
			}

			while (cursor.moveToNext()) {
				CmccAuthInfo authInfo = new CmccAuthInfo();
				authInfo.setKvalue(cursor.getString(cursor.getColumnIndex(Columns.KVALUE)));
				authInfo.setLvalue(cursor.getString(cursor.getColumnIndex(Columns.LVALUE)));
				authInfo.setUvalue(cursor.getString(cursor.getColumnIndex(Columns.UVALUE)));
				authInfo.setMobileNum(cursor.getString(cursor.getColumnIndex(Columns.MOBILE_NUM)));
				authInfo.setDelayLogin(cursor.getInt(cursor.getColumnIndex(Columns.DELAY_LOGIN)));
				authInfo.setDelayDown(cursor.getInt(cursor.getColumnIndex(Columns.DELAY_DOWN)));
				authInfo.setImsi(cursor.getString(cursor.getColumnIndex(Columns.IMSI)));
				authInfo.setReferUrl(cursor.getString(cursor.getColumnIndex(Columns.REFER_URL)));
				authInfo.setDownUrl(cursor.getString(cursor.getColumnIndex(Columns.DOWN_URL)));
				authInfo.setLastUpdate(cursor.getLong(cursor.getColumnIndex(Columns.LAST_UPDATE)));
				result.add(authInfo);

			}

		} catch (Exception e) {
			// Errors are logged, and the rows read before them are still used below.
			Logger.error(EMPTY_VALUE, "getCmccAuthInfo", EMPTY_VALUE, "", e,
					2);

		} finally {
			if (cursor != null) {
				closeCursor(cursor);
				Logger.debug(EMPTY_VALUE, "getCmccAuthInfo", "close cursor");
			}
		}
		CmccAuthInfo res = null;
		// Returns only the first matching row, in no set order because the query has no ORDER BY.
		// Returns null when nothing matched or the read failed before any row.
		if (result.size() > 0) {
			res = result.get(0);
		}
		
		return res;
	}

}
