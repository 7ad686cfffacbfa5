/*
 * Stores notification messages in msg_tips_info and hands back the ones that are due for the
 * current user. insertTipsInfos adds each message unless hasNotificationInfo finds a row with the
 * same msg_id for GameConfig2.ucid. readNotificationInfos first deletes rows whose end time has
 * passed. It then returns the current user's started messages, ordered by priority and then
 * msg_id, in a LinkedList queue. removeNotificationInfo deletes one row by the table _ID that
 * readNotificationInfos put into each item. Both lookups read GameConfig2.ucid at call time, so
 * they follow whichever user is set at that moment.
 */
package cn.uc.gamesdk.db.notification;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.db.GameSdkDatabase;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.model.NotificationInfo;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 功能说明：消息数据库访问类 <br>
 */
public class NotificationInfoDao extends GameSdkDatabase {
	private static final String TAG = "NotificationInfoDao"; // log标识

	private static final String TABLE_NAME = "msg_tips_info"; // 表名

	/**
	 * 描述：该类定义了表数据库的列名
	 */
	public static final class NotificationInfoColumns implements BaseColumns {
		private NotificationInfoColumns() {
		}

		/* 消息Id */
		public static final String MSG_ID = "msg_id";

		/* ucid */
		public static final String UCID = "ucid";

		/* 消息内容 */
		public static final String CONTENT = "content";

		/* 消息链接 */
		public static final String CONTENT_URL = "content_url";

		/* 消息显示的优先级 */
		public static final String PRIORITY = "priority";

		/* 消息显示的次数限制 */
		public static final String MSG_RATE = "msg_rate";

		/* 消息展示的时间 */
		public static final String DISPLAY_TIME = "display_time";

		/* 消息开始生效的时间 */
		public static final String START_TIME = "start_time";

		/* 消息结束生效的时间 */
		public static final String END_TIME = "end_time";

		/* 游戏类型ID */
		public static final String GAME_ID = "game_id";
		
		/* 消息的类型 */
		public static final String MSG_TYPE = "msg_Type";

	}

	/**
	 * 把NotificationInfo 转换成ContentValues的方法
	 */
	private static ContentValues toContentValues(NotificationInfo notificationInfo) {
		// Maps every field except id, so SQLite assigns _ID on insert; each call returns a new
		// object.
		ContentValues values = new ContentValues();
		String content = notificationInfo.getContent();
		values.put(NotificationInfoColumns.CONTENT, content);
		values.put(NotificationInfoColumns.CONTENT_URL, notificationInfo.getContentUrl());
		values.put(NotificationInfoColumns.DISPLAY_TIME, notificationInfo
				.getDisplayTime());
		values.put(NotificationInfoColumns.END_TIME, notificationInfo.getEndTime());
		values.put(NotificationInfoColumns.GAME_ID, notificationInfo.getGameId());
		values.put(NotificationInfoColumns.MSG_ID, notificationInfo.getMsgId());
		values.put(NotificationInfoColumns.MSG_RATE,notificationInfo.getMsgRate());
		values.put(NotificationInfoColumns.MSG_TYPE,notificationInfo.getMsgType());
		values.put(NotificationInfoColumns.PRIORITY, notificationInfo.getPriority());
		values.put(NotificationInfoColumns.START_TIME, notificationInfo.getStartTime());
		values.put(NotificationInfoColumns.UCID, notificationInfo.getUcid());
		return values;
	}

	/**
	 * 是否存在NotificationInfo的记录
	 * 
	 * @param notificationInfo
	 * @return
	 */
	private boolean hasNotificationInfo(NotificationInfo notificationInfo) {
		// Matches on the current GameConfig2.ucid and on the item's msg_id, not on the item's own
		// ucid field; any row found makes the result true.
		boolean result = false;
		SQLiteDatabase db = getReadableDb();
		db.beginTransaction();
		Cursor cursor = null;
		StringBuilder sb = new StringBuilder();
		try {
			sb.append(" select ").append(
					NotificationInfoColumns.MSG_ID).append(" from  ").append(TABLE_NAME).append(" where ");
			sb.append(NotificationInfoColumns.UCID).append(" = ").append(GameConfig2.ucid);
			sb.append(" AND ").append(NotificationInfoColumns.MSG_ID)
					.append(" = ").append(notificationInfo.getMsgId());
			sb.append(";");

			final String sql = sb.toString();

			cursor = db.rawQuery(sql, null);

		if (cursor != null) {
			Logger.debug(TAG, "hasNotificationInfo", "open cursor");
		}

		while (cursor.moveToNext()) {
			result = true;
		}
		db.setTransactionSuccessful();
		} finally {
			// endTransaction runs in finally, so an exception during the query still ends the
			// transaction; the cursor is closed after it.
			db.endTransaction();
			if (cursor != null) {
				closeCursor(cursor);
				Logger.debug(TAG, "hasNotificationInfo", "close cursor");
			}
		}

		return result;
	}

	/**
	 * 描述:清除过期的消息<br>
	 * 
	 * @return 删除项目的数量
	 */
	private synchronized int deleteExpired() {
		/* 根据 消息的 结束生效的时间 将过期的消息删除 */
		StringBuilder sb = new StringBuilder();
		// End times are compared with System.currentTimeMillis, so they are milliseconds. Example:
		// a row whose end time is 0 is deleted by the next call.
		sb.append(NotificationInfoColumns.END_TIME).append(" <= ").append(
				System.currentTimeMillis());
		return deleteRows(sb.toString(), TABLE_NAME);
	}

	/**
	 * 删除一条消息
	 * 
	 * @param id
	 *            将要删除Id
	 */
	public synchronized void removeNotificationInfo(int id) {
		StringBuilder sb = new StringBuilder();
		// id is the table _ID set by readNotificationInfos, not the msg_id.
		sb.append(NotificationInfoColumns._ID).append(" = ").append(id);

		int deleteCount = deleteRows(sb.toString(), TABLE_NAME);
		// Nothing is logged when no row matched.
		if (deleteCount != 0) {
			Logger.debug(TAG, "removeNotificationInfo",
					"deleteCount == " + deleteCount);
		}

	}

	/**
	 * 插入NotificationInfo数据
	 * 
	 * @param notificationInfos
	 */
	public synchronized void insertTipsInfos(List notificationInfos) {
		
		// Each message is checked and inserted on its own, and a failed insert is logged while the
		// loop moves on. Duplicates inside one list are caught as well, because earlier items are
		// already in the table when later ones are checked.
		Iterator it = notificationInfos.iterator();
		
		while (it.hasNext()) {
			NotificationInfo nInfo = (NotificationInfo) it.next();
			if (!hasNotificationInfo(nInfo)) {
				ContentValues contentValues = toContentValues(nInfo);
				if (contentValues != null) {
					if (!insert(contentValues, TABLE_NAME)) {
						Logger.debug(TAG, "insertTipsInfos", "\u63d2\u5165\u6570\u636e\u5f02\u5e38");
						Log.e(TABLE_NAME,"\u63d2\u5165\u6570\u636e\u5f02\u5e38");
					}
				} else {
					Logger.debug(TAG, "insertTipsInfos", "contentValues \u4e3a\u7a7a");
				}
			} else {
				Logger.debug(TABLE_NAME, "notificationInfo", "\u6570\u636e\u5e93\u4e2d\u5df2\u5b58\u5728 MSG_ID \u4e3a"
						+ nInfo.getMsgId() + "\u7684\u8bb0\u5f55");
			}
		}

	}

	/**
	 * 获取符合条件的消息列表
	 */
	public Queue readNotificationInfos() {

		// Messages past their end time are removed before the query below, so they never reach the
		// returned queue.
		int deleteCount = deleteExpired();
		if (deleteCount != 0) {
			Logger.debug(TAG, "readNotificationInfos", "\u6e05\u9664" + deleteCount
					+ "\u6761\u8fc7\u671f\u8bb0\u5f55");
		}

		// A LinkedList used as a Queue, so polling returns items in the order they were added.
		Queue nInfos = new LinkedList();
		NotificationInfo item = null;
		// One timestamp serves the start-time filter; it is taken after the expired rows are
		// removed.
		long time = System.currentTimeMillis();
		StringBuilder sb = new StringBuilder();

		SQLiteDatabase db = getReadableDb();
		db.beginTransaction();
		Cursor cursor = null;
		try {
			// 生成sql的内容
			sb.append(" select ").append(NotificationInfoColumns._ID)
					.append(" , ").append(
							NotificationInfoColumns.MSG_ID).append(" , ").append(
							NotificationInfoColumns.CONTENT).append(" , ").append(
							NotificationInfoColumns.CONTENT_URL)
					.append(" , ").append(
							NotificationInfoColumns.DISPLAY_TIME)
					.append(" , ").append(
							NotificationInfoColumns.END_TIME)
					.append(" , ").append(
							NotificationInfoColumns.MSG_RATE)
					.append("  from ").append(TABLE_NAME).append(" where ");
			sb.append(NotificationInfoColumns.UCID).append(" = ").append(GameConfig2.ucid);
			sb.append(" AND ").append(NotificationInfoColumns.START_TIME)
					.append(" <= ").append(time);
			// Lower priority values come first and msg_id breaks ties. Example: priorities 2, 1, 1
			// with msg ids 7, 5, 3 come back as (1,3), (1,5), (2,7).
			sb.append(" order by ").append(NotificationInfoColumns.PRIORITY)
					.append(" ASC , ")
					.append(NotificationInfoColumns.MSG_ID).append(
							" ASC ;");

			final String sql = sb.toString();

			cursor = db.rawQuery(sql, null);

			if (cursor != null) {
				Logger.debug(TAG, "readNotificationInfos", "open cursor");
			}

			// Rows are appended in query order, so the queue keeps the order above.
			while (cursor.moveToNext()) {
				item = new NotificationInfo();
				item.setId(cursor.getInt(cursor
						.getColumnIndex(NotificationInfoColumns._ID)));
				item.setContent(cursor
						.getString(cursor
								.getColumnIndex(NotificationInfoColumns.CONTENT)));
				item.setContentUrl(cursor
						.getString(cursor
								.getColumnIndex(NotificationInfoColumns.CONTENT_URL)));
				item.setDisplayTime(cursor.getInt(cursor
						.getColumnIndex(NotificationInfoColumns.DISPLAY_TIME)));
				item.setEndTime(cursor.getLong(cursor
						.getColumnIndex(NotificationInfoColumns.END_TIME)));
				item.setMsgRate(cursor.getInt(cursor
						.getColumnIndex(NotificationInfoColumns.MSG_RATE)));

				item.setMsgId(cursor.getInt(cursor
						.getColumnIndex(NotificationInfoColumns.MSG_ID)));
				nInfos.add(item);
			}
			
			// Without this call, endTransaction would roll the transaction back instead of
			// committing it.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			if (cursor != null) {
				closeCursor(cursor);
				Logger.debug(TAG, "readNotificationInfos", "close cursor");
			}
		}

		return nInfos;
	}
}
