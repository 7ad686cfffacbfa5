/*
 * Copies game-account rows from a legacy SQLite file into the current game-user history and skips
 * any username that is already there. migrate opens the legacy file at the PRIMARY or SECONDARY
 * location through the base class and picks a column set by the file's schema version. It turns
 * each stored password back into clear text and saves the record through GameUserHistoryDao, which
 * encrypts it again. For each copied row it also passes the bound ucid and a flag taken from the
 * legacy row to UcidHistoryDao.updateHistoryRandomFlag. The base class decides when migrate runs,
 * and it deletes the legacy file only after migrate returns true.
 */
package cn.uc.gamesdk.localdb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.db.DaoManager;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.model.AccountInfo;
import cn.uc.gamesdk.model.GameUserRecord;
import cn.uc.gamesdk.util.codec.ByteCodec;
import cn.uc.gamesdk.util.codec.Codec;

import java.util.ArrayList;

/**
 * 游戏用户名.
 * 游戏用户名迁移.
 */
public class GameAccountMigrator extends LegacyDatabase {

    private static final String TAG = "MigrationGameUser";

    /**
     * Table queried inside the legacy database; the file itself is named by the string passed to
     * the superclass constructor.
     */
    private static final String TABLE_NAME = "ucgamesdkgameaacount";

    public static final class GameAccountColumns implements BaseColumns {

        public final static String USERNAME = "username";  // 用户名
        public final static String PASSWORD = "password";  // 密码
        public final static String LASTLOGIN = "lastlogin"; // 上次最后登录时间
        public final static String AUTOLOGIN = "autologin";
        public final static String BINDEDUCID = "bindeducid"; //绑定的ucid
        public final static String UPDATEPWDFLAG = "updatepwdflag";
        public final static String GAMEID = "gameid";

        private GameAccountColumns() {
        }
    }

    /**
     * Columns read from a schema-version-1 file, which has no update-password flag and no game id
     * column.
     */
    private static final String[] PROJECTION_V1 = new String[] {
        GameAccountColumns._ID, GameAccountColumns.USERNAME, GameAccountColumns.PASSWORD,
        GameAccountColumns.LASTLOGIN, GameAccountColumns.AUTOLOGIN,
        GameAccountColumns.BINDEDUCID
    };

    /**
     * Columns read from a schema-version-2 file; they add the update-password flag and the game id
     * used to filter rows.
     */
    private static final String[] PROJECTION_V2 = new String[] {
        GameAccountColumns._ID, GameAccountColumns.USERNAME, GameAccountColumns.PASSWORD,
        GameAccountColumns.LASTLOGIN, GameAccountColumns.AUTOLOGIN,
        GameAccountColumns.BINDEDUCID, GameAccountColumns.UPDATEPWDFLAG,
        GameAccountColumns.GAMEID
    };

    /**
     * 构造函数.
     *
     * @param applicationContext 上下文对象
     */
    public GameAccountMigrator(Context applicationContext) {
        super("ucgamesdkgameaccount", applicationContext);
    }


    /**
     * 是否已经存在该用户.
     */
    private boolean containsAccount(ArrayList gameAccountsUpgradeTo, String username) {
        boolean found = false;

        // Linear, case-insensitive scan of the existing records by account name; for example a
        // legacy "Player1" matches a stored "player1", so that legacy row is not copied.
        for(int i=0; i<gameAccountsUpgradeTo.size(); i++) {
            GameUserRecord eachRecord = (GameUserRecord)gameAccountsUpgradeTo.get(i);
            if(eachRecord.getAccount().equalsIgnoreCase(username)) {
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

        Cursor accountCursor = null;
        boolean success = true;
        GameUserHistoryDao gameUserDao = DaoManager.getGameUserHistoryDao();
        UcidHistoryDao ucidDao = DaoManager.getUcidHistoryDao();

        // Snapshot taken once before the loop; rows saved below are not added to it, so the
        // duplicate check only compares against records that existed before this migration.
        ArrayList gameAccountsUpgradeTo = gameUserDao.queryAll();
        try {
            // Without an open database the method returns false, so deleteLegacyFiles leaves the
            // file in place; the finally block still runs, with no cursor to close.
            SQLiteDatabase db = openDatabase(type);
            if (db == null) {
                return false;
            }
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables(TABLE_NAME);
            // Version 1 is read only from the SECONDARY location; a version-1 file at PRIMARY, or
            // any version other than 1 or 2, falls to the last branch and returns false, so that
            // file is kept.
            if (db.getVersion() == 1 && type == SECONDARY) {
                accountCursor = qb.query(db, PROJECTION_V1, null, null, null, null, null);
            } else if (db.getVersion() == 2) {
                // Only rows whose gameid equals the running game's configured id are copied; the
                // id is joined into the selection as an unquoted literal.
                String selection = GameAccountColumns.GAMEID + "=" + GameConfig2.gameParams.getGameId();
                accountCursor = qb.query(db, PROJECTION_V2, selection, null, null, null, null);
            } else {
                return false;
            }

            if (accountCursor != null) {
               Logger.debug(TAG, "dbMigrate","open cursor");
            }

            // An exception on any row ends the loop there; rows already saved stay saved, and
            // migrate returns false so the legacy file is not deleted.
            while(accountCursor.moveToNext()) {
                String username = accountCursor.getString(accountCursor.getColumnIndex(
                        GameAccountColumns.USERNAME));
                if (containsAccount(gameAccountsUpgradeTo, username)) {
                    continue;
                }

                GameUserRecord gameAccount = new GameUserRecord();
                gameAccount.setAccount(username);

                String password = accountCursor.getString(accountCursor.getColumnIndex(
                        GameAccountColumns.PASSWORD));
                if (password == null) {
                    password = "";
                }
                // save() stores the password encrypted, so the record takes it in clear
                if (db.getVersion() == 1) {
                    // Version-1 passwords use the legacy encoding. Version-2 passwords are stored
                    // in the same form GameUserHistoryDao writes, ByteCodec-encoded Codec
                    // ciphertext, so they are decoded and then decrypted; an empty value stays
                    // empty.
                    password = Codec.decodeLegacy(password, "");
                } else if (password.length() > 0) {
                    password = Codec.decrypt(ByteCodec.decode(password));
                }
                gameAccount.setPassword(password);

                // A null lastlogin column reads as 0, and GameUserHistoryDao then leaves the login
                // time out of the saved row.
                gameAccount.setLastLoginTime(accountCursor.getLong(accountCursor.getColumnIndex(
                        GameAccountColumns.LASTLOGIN)));

                String ucid = accountCursor.getString(accountCursor.getColumnIndex(
                        GameAccountColumns.BINDEDUCID));
                gameAccount.setBindedUcid(ucid);

                gameUserDao.save(gameAccount);

                // This AccountInfo holds only the bound ucid as its account, with no password and
                // a zero login time; it identifies the ucid history entry whose flag is set.
                AccountInfo ucInfo = new AccountInfo();
                ucInfo.setAccount(ucid);
                ucInfo.setPassword(null);
                ucInfo.setLastLoginTime(0);
                // Version-1 rows have no flag column, so the value stays true; in version 2 an
                // updatepwdflag of 1 gives false and 0 gives true.
                boolean notUpdatePwdFlag = true;
                if (db.getVersion() == 2) {
                    notUpdatePwdFlag = (accountCursor.getInt(accountCursor.getColumnIndex
                            (GameAccountColumns.UPDATEPWDFLAG)) > 0 ? false : true);
                }
                ucidDao.updateHistoryRandomFlag(ucInfo, notUpdatePwdFlag);
            }
        } catch (Exception e) {
            success = false;
            Logger.error(TAG, "DbMigrate", "", "迁移游戏老账号操作异常", e, 2);
        } finally {
            if(accountCursor != null) {
                accountCursor.close();
                Logger.debug(TAG, "dbMigrate","close cursor");
            }
        }

        return success;
    }
}
