package cn.uc.gamesdk.localdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.db.GameSdkDatabase;
import cn.uc.gamesdk.db.BaseDatabase;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.model.AccountInfo;
import cn.uc.gamesdk.model.UserSession;
import cn.uc.gamesdk.util.DbRouter;
import cn.uc.gamesdk.util.StringUtils;
import cn.uc.gamesdk.util.codec.ByteCodec;
import cn.uc.gamesdk.util.codec.Codec;

import java.util.ArrayList;

public class UcidHistoryDao extends GameSdkDatabase {
    private static final String TAG = "UcidHistoryDao";
    private String historyQuery;

    public static final class GameColumns implements BaseColumns {
        public static final String ACCOUNT = "account";
        public static final String GAME_ID = "game_id";
        public static final String GAME_NAME = "game_name";
        public static final String LAST_LOGIN_TIME = "last_login_time";

        private GameColumns() {
        }
    }

    public static final class HistoryColumns implements BaseColumns {
        public static final String ACCOUNT = "account";
        public static final String PASSWORD = "password";
        public static final String LAST_LOGIN_TIME = "last_login_time";
        public static final String IS_RANDOM_PASSWORD = "is_random_password";
        public static final String STATUS = "status";

        private HistoryColumns() {
        }
    }

    /**
     * Alias for the game table's last_login_time, so it does not clash with the history column of
     * the same name in the joined cursor.
     */
    private static final String LAST_LOGIN_ALIAS = "ucgameidlastlogin";
    private static final String GAME_TABLE = "ucid_game";
    private static final String HISTORY_TABLE = "ucid_history";
    private static String[] FULL_COLUMNS = { HistoryColumns.ACCOUNT, HistoryColumns.PASSWORD, HistoryColumns.LAST_LOGIN_TIME, HistoryColumns.IS_RANDOM_PASSWORD, GameColumns.GAME_ID, GameColumns.GAME_NAME };
    private static String[] GAME_COLUMNS = { GameColumns.ACCOUNT, GameColumns.GAME_ID, GameColumns.GAME_NAME, GameColumns.LAST_LOGIN_TIME };
    private static String[] HISTORY_COLUMNS = { HistoryColumns.ACCOUNT, HistoryColumns.PASSWORD, HistoryColumns.LAST_LOGIN_TIME, HistoryColumns.IS_RANDOM_PASSWORD, HistoryColumns.STATUS };

    public UcidHistoryDao() {
        // "{where}" is replaced with an extra condition before the query runs
        this.historyQuery = ("select " + historyColumn(HistoryColumns.ACCOUNT) + "," + historyColumn(HistoryColumns.PASSWORD) + "," + historyColumn(HistoryColumns.LAST_LOGIN_TIME) + "," + historyColumn(HistoryColumns.IS_RANDOM_PASSWORD) + "," + historyColumn(HistoryColumns.STATUS) + "," + gameColumn(GameColumns.GAME_ID) + "," + gameColumn(GameColumns.GAME_NAME) + "," + gameColumnAlias(GameColumns.LAST_LOGIN_TIME, LAST_LOGIN_ALIAS) + " from ucid_history left join ucid_game on " + gameField(GameColumns.ACCOUNT) + " = " + historyField(HistoryColumns.ACCOUNT) + " where " + historyField(HistoryColumns.STATUS) + " <> 'D' {where} order by " + historyField(HistoryColumns.LAST_LOGIN_TIME) + " desc, " + gameField(GameColumns.LAST_LOGIN_TIME) + " desc");
    }

    /**
     * Soft delete: the row stays but gets status 'D', which the joined query and the count skip.
     * Its last login time is set to now. An empty or null account changes nothing and returns 0.
     */
    public int markHistoryDeleted(AccountInfo paramAccountInfo) {
        int i = 0;
        if ((paramAccountInfo.getAccount() != null) && (paramAccountInfo.getAccount().length() != 0)) {
            String str = "account='" + BaseDatabase.escape(paramAccountInfo.getAccount()) + "'";
            ContentValues localContentValues = new ContentValues();
            localContentValues.put(HistoryColumns.STATUS, "D");
            localContentValues.put(HistoryColumns.LAST_LOGIN_TIME, Long.valueOf(System.currentTimeMillis()));
            i = update(localContentValues, str, "ucid_history");
        }
        return i;
    }

    public void clearHistoryTable() {
        clearTable("ucid_history", 0);
    }

    /**
     * Returns every history row, including ones marked 'D', unlike the joined query and the count.
     */
    public ArrayList getAllHistories(int paramInt) {
        // The key lock is held for the whole life of the cursor.
        synchronized (key) {
            ArrayList localArrayList = new ArrayList();
            Cursor localCursor = null;
            try {
                SQLiteDatabase localSQLiteDatabase;
                if (paramInt == 0) {
                    localSQLiteDatabase = getLocalDatabase();
                } else {
                    localSQLiteDatabase = getSharedDatabase();
                }
                SQLiteQueryBuilder localSQLiteQueryBuilder = new SQLiteQueryBuilder();
                localSQLiteQueryBuilder.setTables("ucid_history");
                localCursor = localSQLiteQueryBuilder.query(localSQLiteDatabase, HISTORY_COLUMNS, null, null, null, null, null);
                if (localCursor != null) {
                    Logger.debug(TAG, "getAllUcidLoginHistories", "open cursor");
                }
                while (localCursor.moveToNext()) {
                    AccountInfo info = new AccountInfo();
                    info.setAccount(localCursor.getString(localCursor.getColumnIndex(HistoryColumns.ACCOUNT)));
                    String pswd = localCursor.getString(localCursor.getColumnIndex(HistoryColumns.PASSWORD));
                    if ((pswd != null) && (pswd.length() > 0)) {
                        // Stored passwords are decoded first, then decrypted; an empty stored
                        // value reads back as "".
                        info.setPassword(Codec.decrypt(ByteCodec.decode(pswd)));
                    } else {
                        info.setPassword("");
                    }
                    info.setLastLoginTime(localCursor.getLong(localCursor.getColumnIndex(HistoryColumns.LAST_LOGIN_TIME)));
                    // Only 1 counts as a random password; any other stored value reads as false.
                    boolean isRandom = localCursor.getInt(localCursor.getColumnIndex(HistoryColumns.IS_RANDOM_PASSWORD)) == 1;
                    info.setRandomPassword(isRandom);
                    info.setChannel(localCursor.getString(localCursor.getColumnIndex(HistoryColumns.STATUS)));
                    localArrayList.add(info);
                }
                return localArrayList;
            } catch (Exception ex) {
                Logger.error(TAG, "query", "DB", "查询操作异常@" + TAG, ex, 2);
            } finally {
                if (localCursor != null) {
                    localCursor.close();
                    Logger.debug(TAG, "getAllUcidLoginHistories", "close cursor");
                }
            }
            return localArrayList;
        }
    }

    public ArrayList getCurrentHistories() {
        return queryHistories(1);
    }

    /**
     * Counts non-deleted history rows in the database DbRouter picks. Returns -1 when no cursor
     * comes back and 0 when the query fails.
     */
    public int getHistoryCount() {
        synchronized (key) {
            int i = 0;
            Cursor localCursor = null;
            try {
                SQLiteDatabase localSQLiteDatabase;
                if (DbRouter.useSharedDatabase()) {
                    localSQLiteDatabase = getSharedDatabase();
                } else {
                    localSQLiteDatabase = getLocalDatabase();
                }
                localCursor = localSQLiteDatabase.rawQuery("select count(*) from " + " " + HISTORY_TABLE + " where " + HistoryColumns.STATUS + " <> 'D'", null);
                if (localCursor == null) {
                    i = -1;
                } else if (localCursor.moveToFirst()) {
                    i = localCursor.getInt(0);
                }
                if (localCursor != null) {
                    Logger.debug(TAG, "getUcidLoginHistoryCount", "open cursor");
                }
                return i;
            } catch (Exception ex) {
                Logger.error(TAG, "getUcidLoginHistoryCount", "DB", "查询操作异常@" + TAG, ex, 2);
            } finally {
                if (localCursor != null) {
                    localCursor.close();
                    Logger.debug(TAG, "getUcidLoginHistoryCount", "close cursor");
                }
            }
            return i;
        }
    }

    /**
     * All parts of the current game context must be set before a game row is written: account,
     * session id, a non-zero game id and a game name.
     */
    private boolean hasGameContext() {
        return (!StringUtils.isEmpty(GameConfig2.currentAccount)) && (GameConfig2.sid.length() != 0) && (GameConfig2.gameParams != null) && (GameConfig2.gameParams.getGameId() != 0) && (GameConfig2.gameName != null) && (GameConfig2.gameName.length() != 0);
    }

    private ContentValues currentGameValues() {
        ContentValues contentvalues = null;
        if (hasGameContext()) {
            contentvalues = new ContentValues();
            contentvalues.put(GameColumns.ACCOUNT, GameConfig2.currentAccount);
            contentvalues.put(GameColumns.GAME_ID, Integer.valueOf(GameConfig2.gameParams.getGameId()));
            contentvalues.put(GameColumns.GAME_NAME, GameConfig2.gameName);
            contentvalues.put(GameColumns.LAST_LOGIN_TIME, Long.valueOf(System.currentTimeMillis()));
        }
        return contentvalues;
    }

    /**
     * Returns false without touching the table when the game context is incomplete.
     */
    public boolean saveCurrentGame() {
        ContentValues contentValues = currentGameValues();
        if (contentValues != null) {
            // insert only when no existing row was updated
            if (update(contentValues, "account='" + BaseDatabase.escape(GameConfig2.currentAccount) + "' and game_id=" + String.valueOf(GameConfig2.gameParams.getGameId()), "ucid_game") == 0) {
                return insert(contentValues, "ucid_game");
            }
            return true;
        }
        return false;
    }

    /**
     * Game rows are stored as UserSession values: state holds game_id, token holds game_name and
     * expireTime holds last_login_time. toGameValues maps them back the same way.
     */
    public ArrayList getGameHistories(int paramInt) {
        synchronized (key) {
            ArrayList localArrayList = new ArrayList();
            Cursor localCursor = null;
            try {
                SQLiteDatabase localSQLiteDatabase;
                if (paramInt == 0) {
                    localSQLiteDatabase = getLocalDatabase();
                } else {
                    localSQLiteDatabase = getSharedDatabase();
                }
                SQLiteQueryBuilder localSQLiteQueryBuilder = new SQLiteQueryBuilder();
                localSQLiteQueryBuilder.setTables("ucid_game");
                localCursor = localSQLiteQueryBuilder.query(localSQLiteDatabase, GAME_COLUMNS, null, null, null, null, null);
                if (localCursor != null) {
                    Logger.debug(TAG, "getUcidGameidHistories", "open cursor");
                }
                while (localCursor.moveToNext()) {
                    UserSession session = new UserSession();
                    session.setAccount(localCursor.getString(localCursor.getColumnIndex(GameColumns.ACCOUNT)));
                    session.setState(localCursor.getInt(localCursor.getColumnIndex(GameColumns.GAME_ID)));
                    session.setToken(localCursor.getString(localCursor.getColumnIndex(GameColumns.GAME_NAME)));
                    session.setExpireTime(localCursor.getLong(localCursor.getColumnIndex(GameColumns.LAST_LOGIN_TIME)));

                    localArrayList.add(session);
                }
                return localArrayList;
            } catch (Exception localException) {
                Logger.error(TAG, "getUcidGameidHistories", "DB", "查询操作异常@" + TAG, localException, 2);
            } finally {
                if (localCursor != null) {
                    localCursor.close();
                    Logger.debug(TAG, "getUcidGameidHistories", "close cursor");
                }
            }
            return localArrayList;
        }
    }

    public void clearGameTable() {
        clearTable("ucid_game", 0);
    }

    private ArrayList queryLoginHistories(String[] columns, String where, int type) {
        return queryLoginCursor(columns, null, where, type, "");
    }

    /**
     * Runs historyQuery, which left-joins each history row to its game rows. So one account with
     * three games yields three cursor rows, and an account with no games yields one row with null
     * game columns. A non-null selection replaces "{where}" and gets rawQueryParam as its only
     * bound argument, so it must hold exactly one "?".
     */
    private ArrayList queryLoginCursor(String[] columns, String selection, String whereExtra, int type, String rawQueryParam) {
        synchronized (key) {
            ArrayList localArrayList = new ArrayList();
            Cursor localCursor = null;
            try {
                SQLiteDatabase localSQLiteDatabase;
                if (type == 0) {
                    localSQLiteDatabase = getLocalDatabase();
                } else {
                    localSQLiteDatabase = getSharedDatabase();
                }
                SQLiteQueryBuilder localSQLiteQueryBuilder = new SQLiteQueryBuilder();
                localSQLiteQueryBuilder.setTables("ucid_history");
                // Type 0 reads the local database; every other value reads the shared one.
                String oldSQL = historyQuery;
                if (selection != null) {
                    localCursor = localSQLiteDatabase.rawQuery(oldSQL.replace("{where}", selection), new String[] { String.valueOf(rawQueryParam) });
                } else {
                    localCursor = localSQLiteDatabase.rawQuery(oldSQL.replace("{where}", ""), null);
                }
                if (localCursor != null) {
                    Logger.debug(TAG, "query", "open cursor");
                }
                int i = 0;
                // i records whether the priority account came from a stored row, which decides the
                // fallback entry below.
                while (localCursor.moveToNext()) {
                    AccountInfo localAccountInfo = new AccountInfo();
                    String account = localCursor.getString(localCursor.getColumnIndex(HistoryColumns.ACCOUNT));
                    localAccountInfo.setAccount(account);
                    String pswd = localCursor.getString(localCursor.getColumnIndex(HistoryColumns.PASSWORD));
                    if ((pswd != null) && (pswd.length() > 0)) {
                        localAccountInfo.setPassword(Codec.decrypt(ByteCodec.decode(pswd)));
                    } else {
                        localAccountInfo.setPassword("");
                    }
                    localAccountInfo.setLastLoginTime(localCursor.getLong(localCursor.getColumnIndex(HistoryColumns.LAST_LOGIN_TIME)));
                    boolean isRandom = localCursor.getInt(localCursor.getColumnIndex(HistoryColumns.IS_RANDOM_PASSWORD)) == 1;
                    localAccountInfo.setRandomPassword(isRandom);
                    // For an account with no game rows the joined game_id is null, and getInt
                    // reads it as 0.
                    int gameId = localCursor.getInt(localCursor.getColumnIndex(GameColumns.GAME_ID));
                    localAccountInfo.setGameId(gameId);
                    String gameName = localCursor.getString(localCursor.getColumnIndex(GameColumns.GAME_NAME));
                    if (gameName == null) {
                        gameName = "";
                    }
                    localAccountInfo.setGameName(gameName);
                    localAccountInfo.setChannel(localCursor.getString(localCursor.getColumnIndex(HistoryColumns.STATUS)));
                    // Duplicates are dropped using AccountInfo equality, so the same account
                    // joined to several games may collapse into one entry.
                    if (!localArrayList.contains(localAccountInfo)) {
                        // the priority account is moved to the front of the list
                        if ((GameConfig2.priorityAccount != null) && (GameConfig2.priorityAccount.length() > 0) && (account.equals(GameConfig2.priorityAccount))) {
                            i = 1;
                            localArrayList.add(0, localAccountInfo);
                        } else {
                            localArrayList.add(localAccountInfo);
                        }
                    }
                }
                // without a stored row, the priority account is still listed first in unfiltered queries
                if ((StringUtils.isNotEmpty(GameConfig2.priorityAccount)) && (i == 0) && (StringUtils.isEmpty(rawQueryParam))) {
                    AccountInfo localAccountInfo = new AccountInfo();
                    localAccountInfo.setAccount(GameConfig2.priorityAccount);
                    localAccountInfo.setLastLoginTime(System.currentTimeMillis());
                    localArrayList.add(0, localAccountInfo);
                }
                return localArrayList;
            } catch (Exception localException) {
                Logger.error(TAG, "query", "DB", "查询操作异常@" + TAG, localException, 2);
            } finally {
                if (localCursor != null) {
                    localCursor.close();
                    Logger.debug(TAG, "query", "close cursor");
                }
            }
            return localArrayList;
        }
    }

    public ArrayList queryHistories(int paramInt) {
        // Rows come back ordered by the fixed order by clause in historyQuery: newest history
        // login first, then newest game login.
        return queryLoginHistories(FULL_COLUMNS, "last_login_time DESC", paramInt);
    }

    public int updateHistory(AccountInfo paramAccountInfo) {
        return updateHistoryRecord(paramAccountInfo, 1);
    }

    /**
     * Updates every history row for the account. An empty or null account changes nothing and
     * returns 0.
     */
    public int updateHistoryRecord(AccountInfo paramAccountInfo, int paramInt) {
        int i = 0;
        String str = paramAccountInfo.getAccount();
        if ((str != null) && (str.length() != 0))
            i = update(toHistoryValues(paramAccountInfo), "account='" + BaseDatabase.escape(paramAccountInfo.getAccount()) + "'", "ucid_history", paramInt);
        return i;
    }

    /**
     * Always inserts a new history row, never updates an existing one.
     */
    public void saveRandomFlag(AccountInfo paramAccountInfo) {
        ContentValues localContentValues = toHistoryValues(paramAccountInfo);
        if (paramAccountInfo.isRandomPassword()) {
            localContentValues.put(HistoryColumns.IS_RANDOM_PASSWORD, Integer.valueOf(1));
        } else {
            localContentValues.put(HistoryColumns.IS_RANDOM_PASSWORD, Integer.valueOf(0));
        }
        insert(localContentValues, "ucid_history");
    }

    /**
     * Maps AccountInfo to history columns. The account is left out when empty, so an update keeps
     * the stored one. A missing password is stored as "", and a login time of 0 or less is stored
     * as 0.
     */
    private ContentValues toHistoryValues(AccountInfo accountinfo) {
        ContentValues contentvalues = new ContentValues();
        if (accountinfo.getAccount() != null && accountinfo.getAccount().length() > 0) {
            contentvalues.put(HistoryColumns.ACCOUNT, accountinfo.getAccount());
        }
        if (accountinfo.getPassword() != null && accountinfo.getPassword().length() > 0) {
            // Encrypt then encode for storage. Reads must decode then decrypt, in that order.
            contentvalues.put(HistoryColumns.PASSWORD, ByteCodec.encode(Codec.encrypt(accountinfo.getPassword())));
        } else {
            contentvalues.put(HistoryColumns.PASSWORD, "");
        }
        if (accountinfo.getLastLoginTime() > 0L) {
            contentvalues.put(HistoryColumns.LAST_LOGIN_TIME, Long.valueOf(accountinfo.getLastLoginTime()));
        } else {
            contentvalues.put(HistoryColumns.LAST_LOGIN_TIME, Integer.valueOf(0));
        }
        contentvalues.put(HistoryColumns.IS_RANDOM_PASSWORD, Integer.valueOf(accountinfo.isRandomPassword() ? 1 : 0));
        // The status column carries the channel value both ways, so a channel of "D" reads back as
        // deleted. A channel never set is left out, so an insert gets the column default 'A' and an
        // update keeps the stored status.
        if (accountinfo.getChannel() != null) {
            contentvalues.put(HistoryColumns.STATUS, accountinfo.getChannel());
        }

        return contentvalues;
    }

    private static String historyColumn(String columnName) {
        return historyColumnAlias(columnName, columnName);
    }

    private static String gameColumn(String columnName) {
        return gameColumnAlias(columnName, columnName);
    }

    private static String gameField(String columnName) {
        return "ucid_game" + "." + columnName;
    }

    /**
     * Builds a select item with an alias. historyColumnAlias("account", "account") gives
     * "ucid_history.account account", so cursor lookups by the bare name still work after the
     * join.
     */
    private static String historyColumnAlias(String columnName, String columnAlias) {
        return "ucid_history" + "." + columnName + " " + columnAlias;
    }

    private static String gameColumnAlias(String columnName, String columnAlias) {
        return "ucid_game" + "." + columnName + " " + columnAlias;
    }

    private static String historyField(String columnName) {
        return "ucid_history" + "." + columnName;
    }

    public AccountInfo findHistoryByAccount(String paramString) {
        String str = " and " + historyField(HistoryColumns.ACCOUNT) + "=?";
        // Reads the shared database (type 1). It passes a non-empty rawQueryParam, so no made-up
        // priority entry is added, and only a stored row can come back.
        ArrayList localArrayList = queryLoginCursor(FULL_COLUMNS, str, null, 1, paramString);
        if (localArrayList.size() > 0) {
            return (AccountInfo) localArrayList.get(0);
        }
        return null;
    }

    public boolean insertHistoryRecord(AccountInfo accountinfo, int i) {
        return insert(toHistoryValues(accountinfo), "ucid_history", i);
    }

    public boolean saveHistory(AccountInfo accountinfo) {
        return insertHistoryRecord(accountinfo, 1);
    }

    /**
     * Matches on account plus the game id held in state. An empty or null account updates nothing
     * and returns 0.
     */
    public int updateGameRecord(UserSession usersession, int i) {
        String s = usersession.getAccount();
        int j = usersession.getState();
        if (s == null || s.length() == 0) {
            return 0;
        } else {
            return update(toGameValues(usersession), "account='" + BaseDatabase.escape(s) + "' and game_id=" + j, "ucid_game", i);
        }
    }

    /**
     * Returns null for a null session.
     */
    private ContentValues toGameValues(UserSession usersession) {
        if (usersession != null) {
            ContentValues contentvalues = new ContentValues();
            contentvalues.put(GameColumns.ACCOUNT, usersession.getAccount());
            contentvalues.put(GameColumns.GAME_ID, Integer.valueOf(usersession.getState()));
            contentvalues.put(GameColumns.GAME_NAME, usersession.getToken());
            contentvalues.put(GameColumns.LAST_LOGIN_TIME, Long.valueOf(usersession.getExpireTime()));
            return contentvalues;
        } else {
            return null;
        }
    }

    public boolean insertGameRecord(UserSession usersession, int i) {
        return insert(toGameValues(usersession), "ucid_game", i);
    }

    /**
     * The flag argument overrides the random-password value taken from accountinfo.
     */
    public int updateHistoryRandomFlag(AccountInfo accountinfo, boolean flag) {
        int i = 0;
        String s = accountinfo.getAccount();
        if (s != null && s.length() != 0) {
            ContentValues contentvalues = toHistoryValues(accountinfo);
            if (flag) {
                contentvalues.put(HistoryColumns.IS_RANDOM_PASSWORD, Integer.valueOf(1));
            } else {
                contentvalues.put(HistoryColumns.IS_RANDOM_PASSWORD, Integer.valueOf(0));
            }
            i = update(contentvalues, "account='" + BaseDatabase.escape(accountinfo.getAccount()) + "'", "ucid_history");
        }
        return i;
    }

}
