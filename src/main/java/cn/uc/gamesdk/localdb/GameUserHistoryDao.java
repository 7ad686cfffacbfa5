/*
 * Reads and writes the gameuser_history table in the game's private database, one row per game
 * account holding its password, last login time and bound ucid. Every write goes through
 * toContentValues, which encrypts the clear password with Codec and encodes the bytes with
 * ByteCodec. queryRecords and findByAccount reverse those two steps, so records handed in and
 * returned carry clear-text passwords. update and delete match rows by an escaped account literal,
 * while findByAccount binds the account as a query argument. queryAll returns every row, newest
 * login first, and GameAccountMigrator uses it for its duplicate check.
 */
package cn.uc.gamesdk.localdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import cn.uc.gamesdk.db.GamePrivateDatabase;
import cn.uc.gamesdk.db.SqlEscaper;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.model.GameUserRecord;
import cn.uc.gamesdk.util.codec.ByteCodec;
import cn.uc.gamesdk.util.codec.Codec;

import java.util.ArrayList;

/**
 * 游戏老账号登录历史表访问.
 */
public class GameUserHistoryDao extends GamePrivateDatabase {

    private static final String TAG = "GameUserHistoryDao";

    /**
     * 表名.
     */
    private static final String TABLE_NAME = "gameuser_history";

    public static final class GameUserHistoryColumns implements BaseColumns  {

        /**
         * 列名-用户名.
         */
        public final static String ACCOUNT = "account";

        /**
         * 列名-密码.
         */
        public final static String PASSWORD = "password";

        /**
         * 列名-上次最后登录时间.
         * 页面上按照上次登录时间来排序
         */
        public final static String LAST_LOGIN_TIME = "last_login_time";

        /**
         * 列名-绑定的ucid.
         */
        public final static String BINDED_UCID = "binded_ucid";

        // Uninstantiable
        private GameUserHistoryColumns() {
        }
    }

    // 查询所有的字段列表
    static private String[] PROJECTION = new String [] {
            GameUserHistoryColumns.ACCOUNT,
            GameUserHistoryColumns.PASSWORD,
            GameUserHistoryColumns.LAST_LOGIN_TIME,
            GameUserHistoryColumns.BINDED_UCID
    };


    /**
     * 查询多行记录.
     *
     * @param projectionColumns 要查询的字段列表
     * @param sortOrder 排序字段的名称，多各字段用","隔开
     * @return 游戏老用户记录的存放列表
     */
    private ArrayList queryRecords(String[] projectionColumns, String sortOrder) {
        ArrayList allGameUserRecords = new ArrayList();
        Cursor c = null;
        // On any exception the error is logged and the rows collected so far are returned, so
        // callers get a possibly partial list, never null.
        try {
            SQLiteDatabase db = getWritableDb();
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables(TABLE_NAME);
            // No selection, so every row is read; sortOrder goes straight into the ORDER BY
            // clause.
            c = qb.query(db, projectionColumns, null, null, null, null, sortOrder);
            if (c != null) {
               Logger.debug(TAG, "query", "open cursor");
            }
            while (c.moveToNext()) {
                GameUserRecord eachRecord = new GameUserRecord();
                eachRecord.setAccount(c.getString(c.getColumnIndex(GameUserHistoryColumns.ACCOUNT)));

                // 密码字段解码保存
                String pwd64 = c.getString(c.getColumnIndex(GameUserHistoryColumns.PASSWORD));
                // A null or empty stored password becomes "" without decoding; this matches
                // toContentValues, which writes "" for an empty password.
                if (pwd64 != null && pwd64.length() > 0) {
                    byte[] pwdBytes = ByteCodec.decode(pwd64);
                    String pwd = Codec.decrypt(pwdBytes);
                    eachRecord.setPassword(pwd);
                } else {
                    eachRecord.setPassword("");
                }

                // toContentValues leaves this column out when the time is 0 or negative, so such
                // rows hold whatever the table gives an omitted column.
                eachRecord.setLastLoginTime(c.getLong(c.getColumnIndex(GameUserHistoryColumns.LAST_LOGIN_TIME)));
                eachRecord.setBindedUcid(c.getString(c.getColumnIndex(GameUserHistoryColumns.BINDED_UCID)));
                allGameUserRecords.add(eachRecord);

                // Only the account and login time are logged, not the password.
                Logger.debug(TAG, "query", eachRecord.getAccount() + ":" + eachRecord.getLastLoginTime());
            }
        } catch (Exception e) {
            Logger.error(TAG, "query", "", "查询操作异常", e, 2);
        } finally {
            if (c != null) {
                c.close();
                Logger.debug(TAG, "query", "close cursor");
            }
        }
        return allGameUserRecords;
    }

    /**
     * 将游戏老账号信息对象转为ContentValues.
     *
     * @param record 游戏老账号信息对象
     * @return 数据库存储对象
     */
    private ContentValues toContentValues(GameUserRecord record) {
        // Null, empty or non-positive fields are left out of the values instead of being written
        // as null, so an update keeps their stored value. The password is the exception: it is
        // always written, as "" when empty, so an update with an empty password clears the stored
        // one.
        ContentValues cv = new ContentValues();
        if (record.getAccount() != null && record.getAccount().length() > 0) {
            cv.put(GameUserHistoryColumns.ACCOUNT, record.getAccount());
        }
        if (record.getPassword() != null && record.getPassword().length() > 0) {
            // 进行编码存储
            byte[] encpwd64 = Codec.encrypt(record.getPassword());
            String pwd64 = ByteCodec.encode(encpwd64);
            cv.put(GameUserHistoryColumns.PASSWORD, pwd64);
        } else {
            cv.put(GameUserHistoryColumns.PASSWORD, "");
        }
        if (record.getLastLoginTime() > 0) {
            cv.put(GameUserHistoryColumns.LAST_LOGIN_TIME, record.getLastLoginTime());
        }
        if (record.getBindedUcid() != null && record.getBindedUcid().length() > 0) {
            cv.put(GameUserHistoryColumns.BINDED_UCID, record.getBindedUcid());
        }
        
        return cv;
    }

    /**
     * 新建记录.
     *
     * @param record 游戏老账号信息对象
     */
    public boolean save(GameUserRecord record) {
        // Returns the base class's insert result; nothing here checks for an existing account, so
        // callers such as GameAccountMigrator check for duplicates first.
        ContentValues cv = toContentValues(record);
        return insert(cv, TABLE_NAME);
    }

    /**
     * 更新记录.
     *
     * @param record 游戏老账号信息对象
     */
    public int update(GameUserRecord record) {
        int num = 0;
        String account = record.getAccount();
        // A null or empty account returns 0 without touching the table, because there would be no
        // key to match.
        if (account != null && account.length() != 0) {
            // The account is escaped and quoted as a literal; the base class's affected-row count
            // is returned.
            String whereClause = GameUserHistoryColumns.ACCOUNT + "='"
                    + SqlEscaper.escape(record.getAccount()) + "'";
            num = update(toContentValues(record), whereClause, TABLE_NAME);
        }
        return num;
    }

    /**
     * 根据条件查询游戏用户名记录
     *
     * @param account 用户名(游戏账号)
     * @return 查询出来的账户信息对象
     */

    public GameUserRecord findByAccount(String account) {
        GameUserRecord gar = null;
        // 默认按照account进行游戏用户记录的查询
        String[] selArgument = new String []{account};
        Cursor c = null;
        SQLiteDatabase db = getWritableDb();

        c = db.rawQuery("select "
                + GameUserHistoryColumns.ACCOUNT + ", "
                + GameUserHistoryColumns.PASSWORD + ", "
                + GameUserHistoryColumns.BINDED_UCID + ", "
                + GameUserHistoryColumns.LAST_LOGIN_TIME
                + " from " + TABLE_NAME
                + " where " + GameUserHistoryColumns.ACCOUNT + " = ?", selArgument);

        if (c != null) {
            Logger.debug(TAG, "findGameLoginRecord", "open cursor");
        }

        // Only the first matching row is read; if nothing matches, the method returns null.
        if (c.moveToFirst()) {
            gar = new GameUserRecord();

            String accountForGar = c.getString(c.getColumnIndex(GameUserHistoryColumns.ACCOUNT));
            String pwdEncodingForGAr = c.getString(c.getColumnIndex(GameUserHistoryColumns.PASSWORD));
            String bindUcidForGar = c.getString(c.getColumnIndex(GameUserHistoryColumns.BINDED_UCID));
            Long lastLoginTime = c.getLong(c.getColumnIndex(GameUserHistoryColumns.LAST_LOGIN_TIME));

            // 公共的赋值开始
            gar.setAccount(accountForGar);
            // A decrypt failure is printed and leaves the password unset, while the account, ucid
            // and login time are still filled in.
            try {
                gar.setPassword(Codec.decrypt(ByteCodec.decode(pwdEncodingForGAr)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            gar.setBindedUcid(bindUcidForGar);
            gar.setLastLoginTime(lastLoginTime);
        }

        if (c != null) {
            c.close();
            Logger.debug(TAG, "findGameLoginRecord", "close cursor");
        }

        return gar;
    }

    /**
     * 删除记录.
     * @param record 游戏老账号信息对象
     */
    public int delete(GameUserRecord record) {
        int num = 0;
        // Same rule as update: an empty account deletes nothing and returns 0; otherwise the
        // number of rows deleted is returned.
        if (record.getAccount() != null && record.getAccount().length() != 0) {
            String whereClause = GameUserHistoryColumns.ACCOUNT + "='"
                    + SqlEscaper.escape(record.getAccount()) + "'";
            num = deleteRows(whereClause, TABLE_NAME);
        }
        return num;
    }

    /**
     * 查询所有记录.
     *
     * @return 所有游戏老用户记录
     */
    public ArrayList queryAll() {
        // Newest login first, so index 0 is the most recent account.
        return queryRecords(GameUserHistoryDao.PROJECTION, GameUserHistoryColumns.LAST_LOGIN_TIME + " DESC");
    }

    /**
     * 返回游戏接入方用户登录记录的总数.
     * @return 用户记录的总数
     */
    public int count() {
        // Delegates to the base class's countRows for this table.
        return countRows(TABLE_NAME, 0);
    }
}
