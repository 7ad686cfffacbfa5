/*
 * Imports ucid accounts from a legacy user table into the ucid history kept by UcidHistoryDao, and
 * runs through LegacyDatabase.deleteLegacyFiles like GameAccountMigrator. migrate reads every row
 * with no filter or version check and skips usernames already in the location-1 history. Each
 * legacy password goes through the legacy decoding before the row is saved as a history entry with
 * the random-password flag off. An exception stops the import and keeps the rows already saved,
 * and migrate then returns false so the legacy file is not deleted.
 */
package cn.uc.gamesdk.localdb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import cn.uc.gamesdk.db.DaoManager;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.model.AccountInfo;
import cn.uc.gamesdk.util.codec.Codec;

import java.util.ArrayList;

/**
 * 迁移老账号表的数据到新账号表.
 *
 */
public class UcidMigrator extends LegacyDatabase {

    private static final String TAG = "MigrationUcid";

    private static final String TABLE_NAME = "ucgamesdktableuser";

    public static final class UcidColumns implements BaseColumns {

        public final static String USERNAME = "username";  // 用户名
        public final static String PASSWORD = "password";  // UC密码
        public final static String LASTLOGIN = "lastlogin"; // 上次最后登录时间
    }

    public static final String[] PROJECTION = new String[]{
            "", UcidColumns.USERNAME, UcidColumns.PASSWORD,
                UcidColumns.LASTLOGIN
    };

    /**
     * 构造函数.
     *
     * @param applicationContext 上下文对象
     */
    public UcidMigrator(Context applicationContext) {
        super("", applicationContext);
    }

    /**
     * 判断该用户名是否已经存在.
     */
    private boolean containsUsername(ArrayList ucids, String username) {
        boolean found = false;
        // Case-insensitive scan; for example a legacy "Abc" matches an existing "abc" and is
        // skipped.
        for(int i=0; i<ucids.size(); i++) {
            AccountInfo ucInfo = (AccountInfo)ucids.get(i);
            if(ucInfo.getAccount().equalsIgnoreCase(username)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * 从老版本到新版本的升级所有用户名和密码.
     *
     * @param type 老数据库的位置 PRIMARY/SECONDARY
     */
    @Override
    public boolean migrate(int type) {
        if(!fileExists(type)) {
            return false;
        }

        Cursor ucidCursor = null;
        boolean success = true;
        UcidHistoryDao ucidDao = DaoManager.getUcidHistoryDao();
        // History from location 1, read once; rows saved in the loop are not added to it, so only
        // entries that existed before this import count as duplicates.
        ArrayList ucidsUpgradeTo = ucidDao.getAllHistories(1);

        try {
            SQLiteDatabase sqldb = openDatabase(type);
            if(sqldb == null) {
                return false;
            }
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables(TABLE_NAME);
            // Unlike GameAccountMigrator, there is no selection and no version check; every row of
            // the table is read.
            ucidCursor = qb.query(sqldb, PROJECTION, null, null, null, null, null);
            if (ucidCursor != null) {
               Logger.debug(TAG, "dbMigrate","open cursor");
            }

            while(ucidCursor.moveToNext()) {
                String username = ucidCursor.getString(ucidCursor.getColumnIndex(
                        UcidColumns.USERNAME));
                if (containsUsername(ucidsUpgradeTo, username)) {
                    continue;
                }
                AccountInfo ucInfo = new AccountInfo();
                ucInfo.setAccount(username);
                String pwd = ucidCursor.getString(ucidCursor.getColumnIndex(
                        UcidColumns.PASSWORD));
                // A null column becomes "" so decodeLegacy always gets a string.
                if (pwd == null) {
                    pwd = "";
                }
                ucInfo.setPassword(Codec.decodeLegacy(pwd, ""));
                // A null lastlogin column reads as 0.
                ucInfo.setLastLoginTime(ucidCursor.getLong(ucidCursor.getColumnIndex(
                        UcidColumns.LASTLOGIN)));
                // Imported passwords are marked as not random.
                ucInfo.setRandomPassword(false);
                
                ucidDao.saveHistory(ucInfo);
            }
        } catch (Exception e) {
            success = false;
            Logger.error(TAG, "DbMigrate", "", "迁移UCID操作异常", e, 2);
        } finally {
            if(ucidCursor != null) {
                ucidCursor.close();
                Logger.debug(TAG, "dbMigrate","close cursor");
            }
        }

        return success;
    }
}
