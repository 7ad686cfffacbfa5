/*
 * Stores and reads account login history in two SQLite tables: ucid_history keeps one row per
 * account with its encoded password, last login time, random-password flag and status, and
 * ucid_game keeps the games each account has played. Writes go through the update, insert and
 * clearTable methods of GameSdkDatabase. Reads pick a local or shared database and synchronize on
 * key while they walk the cursor. The joined history query is built once in the constructor with a
 * {where} token that queryLoginCursor fills in. Deletion is soft: status 'D' hides a row from the
 * joined query and from the count, but getAllHistories still returns it.
 */
package cn.uc.gamesdk.localdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.db.GameSdkDatabase;
import cn.uc.gamesdk.db.SqlEscaper;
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
    /**
     * String.replace returns a new string, so each query call gets its own text and this field
     * keeps the {where} token for the next call.
     */
    private String historyQuery;

    /**
     * Column names of ucid_game. BaseColumns adds the standard _id and _count names, which none of
     * the queries here select.
     */
    public static final class GameColumns implements BaseColumns {
        public static final String ACCOUNT = "account";
        public static final String GAME_ID = "game_id";
        public static final String GAME_NAME = "game_name";
        public static final String LAST_LOGIN_TIME = "last_login_time";

        private GameColumns() {
        }
    }

    /**
     * Column names of ucid_history. A status of 'D' marks a row as deleted for the joined query
     * and the count.
     */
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
     * The joined select renames ucid_game.last_login_time to this alias. That leaves one result
     * column named last_login_time, so getColumnIndex(last_login_time) in queryLoginCursor finds
     * the history table's time and not the game's.
     */
    private static final String LAST_LOGIN_ALIAS = "ucgameidlastlogin";
    private static final String GAME_TABLE = "ucid_game";
    private static final String HISTORY_TABLE = "ucid_history";
    /**
     * HISTORY_COLUMNS and GAME_COLUMNS are the projections of the single-table reads. The joined
     * reads take their column list from historyQuery.
     */
    private static String[] FULL_COLUMNS = { HistoryColumns.ACCOUNT, HistoryColumns.PASSWORD, HistoryColumns.LAST_LOGIN_TIME, HistoryColumns.IS_RANDOM_PASSWORD, GameColumns.GAME_ID, GameColumns.GAME_NAME };
    private static String[] GAME_COLUMNS = { GameColumns.ACCOUNT, GameColumns.GAME_ID, GameColumns.GAME_NAME, GameColumns.LAST_LOGIN_TIME };
    private static String[] HISTORY_COLUMNS = { HistoryColumns.ACCOUNT, HistoryColumns.PASSWORD, HistoryColumns.LAST_LOGIN_TIME, HistoryColumns.IS_RANDOM_PASSWORD, HistoryColumns.STATUS };

    /**
     * The built text reads roughly: select ucid_history.account account, ...,
     * ucid_game.last_login_time ucgameidlastlogin from ucid_history left join ucid_game on
     * ucid_game.account = ucid_history.account where ucid_history.status <> 'D' {where} order by
     * both login times desc. The left join keeps accounts that have no game rows, whose game
     * columns come back null. It gives one row per game for accounts that have several.
     */
    public UcidHistoryDao() {
        // "{where}" is replaced with an extra condition before the query runs
        this.historyQuery = ("select " + historyColumn(HistoryColumns.ACCOUNT) + "," + historyColumn(HistoryColumns.PASSWORD) + "," + historyColumn(HistoryColumns.LAST_LOGIN_TIME) + "," + historyColumn(HistoryColumns.IS_RANDOM_PASSWORD) + "," + historyColumn(HistoryColumns.STATUS) + "," + gameColumn(GameColumns.GAME_ID) + "," + gameColumn(GameColumns.GAME_NAME) + "," + gameColumnAlias(GameColumns.LAST_LOGIN_TIME, LAST_LOGIN_ALIAS) + " from ucid_history left join ucid_game on " + gameField(GameColumns.ACCOUNT) + " = " + historyField(HistoryColumns.ACCOUNT) + " where " + historyField(HistoryColumns.STATUS) + " <> 'D' {where} order by " + historyField(HistoryColumns.LAST_LOGIN_TIME) + " desc, " + gameField(GameColumns.LAST_LOGIN_TIME) + " desc");
    }

    /**
     * Sets status to 'D' and stamps the current time instead of removing the row. A null or empty
     * account returns 0 and the database is not touched.
     */
    public int markHistoryDeleted(AccountInfo accountInfo) {
        int rows = 0;
        if ((accountInfo.getAccount() != null) && (accountInfo.getAccount().length() != 0)) {
            // The account goes into the where text as a quoted literal after SqlEscaper.escape,
            // not as a bound argument.
            String where = "account='" + SqlEscaper.escape(accountInfo.getAccount()) + "'";
            ContentValues values = new ContentValues();
            values.put(HistoryColumns.STATUS, "D");
            values.put(HistoryColumns.LAST_LOGIN_TIME, Long.valueOf(System.currentTimeMillis()));
            rows = update(values, where, "ucid_history");
        }
        return rows;
    }

    public void clearHistoryTable() {
        clearTable("ucid_history", 0);
    }

    /**
     * Reads every ucid_history row, deleted ones included, in no set order. The local database is
     * used when location equals LOCAL and the shared one otherwise. Status is copied into the
     * channel field and game fields stay unset. If an exception is caught it is logged, and the
     * rows read so far are returned.
     */
    public ArrayList getAllHistories(int location) {
        synchronized (key) {
            ArrayList histories = new ArrayList();
            Cursor cursor = null;
            try {
                SQLiteDatabase db;
                if (location == LOCAL) {
                    db = getLocalDatabase();
                } else {
                    db = getSharedDatabase();
                }
                SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                builder.setTables("ucid_history");
                cursor = builder.query(db, HISTORY_COLUMNS, null, null, null, null, null);
                if (cursor != null) {
                    Logger.debug(TAG, "getAllUcidLoginHistories", "open cursor");
                }
                while (cursor.moveToNext()) {
                    AccountInfo info = new AccountInfo();
                    info.setAccount(cursor.getString(cursor.getColumnIndex(HistoryColumns.ACCOUNT)));
                    String pswd = cursor.getString(cursor.getColumnIndex(HistoryColumns.PASSWORD));
                    if ((pswd != null) && (pswd.length() > 0)) {
                        // The stored value is ByteCodec-encoded output of Codec.encrypt. Decoding
                        // and then decrypting reverses toHistoryValues.
                        info.setPassword(Codec.decrypt(ByteCodec.decode(pswd)));
                    } else {
                        info.setPassword("");
                    }
                    info.setLastLoginTime(cursor.getLong(cursor.getColumnIndex(HistoryColumns.LAST_LOGIN_TIME)));
                    // Only a stored 1 counts as random; any other value gives false.
                    boolean isRandom = cursor.getInt(cursor.getColumnIndex(HistoryColumns.IS_RANDOM_PASSWORD)) == 1;
                    info.setRandomPassword(isRandom);
                    info.setChannel(cursor.getString(cursor.getColumnIndex(HistoryColumns.STATUS)));
                    histories.add(info);
                }
                return histories;
            } catch (Exception ex) {
                Logger.error(TAG, "query", "DB", "查询操作异常@" + TAG, ex, 2);
            } finally {
                if (cursor != null) {
                    cursor.close();
                    Logger.debug(TAG, "getAllUcidLoginHistories", "close cursor");
                }
            }
            return histories;
        }
    }

    /**
     * Location 1 is the shared database, per the location rule in queryLoginCursor.
     */
    public ArrayList getCurrentHistories() {
        return queryHistories(1);
    }

    /**
     * Counts rows whose status is not 'D'. DbRouter picks the database instead of a location
     * argument. Returns -1 when rawQuery gives no cursor. Returns 0 when the cursor has no row or
     * when an exception is caught.
     */
    public int getHistoryCount() {
        synchronized (key) {
            int count = 0;
            Cursor cursor = null;
            try {
                SQLiteDatabase db;
                if (DbRouter.useSharedDatabase()) {
                    db = getSharedDatabase();
                } else {
                    db = getLocalDatabase();
                }
                cursor = db.rawQuery("select count(*) from " + " " + HISTORY_TABLE + " where " + HistoryColumns.STATUS + " <> 'D'", null);
                if (cursor == null) {
                    count = -1;
                } else if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
                if (cursor != null) {
                    Logger.debug(TAG, "getUcidLoginHistoryCount", "open cursor");
                }
                return count;
            } catch (Exception ex) {
                Logger.error(TAG, "getUcidLoginHistoryCount", "DB", "查询操作异常@" + TAG, ex, 2);
            } finally {
                if (cursor != null) {
                    cursor.close();
                    Logger.debug(TAG, "getUcidLoginHistoryCount", "close cursor");
                }
            }
            return count;
        }
    }

    /**
     * True only when the current account is non-empty, sid is non-empty, gameParams exists with a
     * non-zero game id, and gameName is non-empty. A game id of 0 counts as no game.
     */
    private boolean hasGameContext() {
        return (!StringUtils.isEmpty(GameConfig2.currentAccount)) && (GameConfig2.sid.length() != 0) && (GameConfig2.gameParams != null) && (GameConfig2.gameParams.getGameId() != 0) && (GameConfig2.gameName != null) && (GameConfig2.gameName.length() != 0);
    }

    /**
     * Returns null when the game context is incomplete, which saveCurrentGame reads as nothing to
     * save. Otherwise the row is stamped with the current time.
     */
    private ContentValues currentGameValues() {
        ContentValues values = null;
        if (hasGameContext()) {
            values = new ContentValues();
            values.put(GameColumns.ACCOUNT, GameConfig2.currentAccount);
            values.put(GameColumns.GAME_ID, Integer.valueOf(GameConfig2.gameParams.getGameId()));
            values.put(GameColumns.GAME_NAME, GameConfig2.gameName);
            values.put(GameColumns.LAST_LOGIN_TIME, Long.valueOf(System.currentTimeMillis()));
        }
        return values;
    }

    /**
     * Saves the current game keyed by account plus game_id. Returns true after an existing row is
     * updated, the insert result after a new row is added, and false when there is no game
     * context. Example: for account u1, a login to game 100 that is already stored refreshes its
     * name and time. A first login to game 200 adds a second ucid_game row for u1.
     */
    public boolean saveCurrentGame() {
        ContentValues values = currentGameValues();
        if (values != null) {
            // insert only when no existing row was updated
            if (update(values, "account='" + SqlEscaper.escape(GameConfig2.currentAccount) + "' and game_id=" + String.valueOf(GameConfig2.gameParams.getGameId()), "ucid_game") == 0) {
                return insert(values, "ucid_game");
            }
            return true;
        }
        return false;
    }

    /**
     * Reads all ucid_game rows in no set order and packs each one into a UserSession: game id into
     * state, game name into token, last login time into expireTime. toGameValues uses the same
     * mapping in reverse, so sessions read here can be written back by updateGameRecord or
     * insertGameRecord.
     */
    public ArrayList getGameHistories(int location) {
        synchronized (key) {
            ArrayList histories = new ArrayList();
            Cursor cursor = null;
            try {
                SQLiteDatabase db;
                if (location == LOCAL) {
                    db = getLocalDatabase();
                } else {
                    db = getSharedDatabase();
                }
                SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                builder.setTables("ucid_game");
                cursor = builder.query(db, GAME_COLUMNS, null, null, null, null, null);
                if (cursor != null) {
                    Logger.debug(TAG, "getUcidGameidHistories", "open cursor");
                }
                while (cursor.moveToNext()) {
                    UserSession session = new UserSession();
                    session.setAccount(cursor.getString(cursor.getColumnIndex(GameColumns.ACCOUNT)));
                    session.setState(cursor.getInt(cursor.getColumnIndex(GameColumns.GAME_ID)));
                    session.setToken(cursor.getString(cursor.getColumnIndex(GameColumns.GAME_NAME)));
                    session.setExpireTime(cursor.getLong(cursor.getColumnIndex(GameColumns.LAST_LOGIN_TIME)));

                    histories.add(session);
                }
                return histories;
            } catch (Exception ex) {
                Logger.error(TAG, "getUcidGameidHistories", "DB", "查询操作异常@" + TAG, ex, 2);
            } finally {
                if (cursor != null) {
                    cursor.close();
                    Logger.debug(TAG, "getUcidGameidHistories", "close cursor");
                }
            }
            return histories;
        }
    }

    public void clearGameTable() {
        clearTable("ucid_game", 0);
    }

    /**
     * With selection null, {where} is emptied and every non-deleted account is listed. The empty
     * rawQueryParam allows the priority fallback entry.
     */
    private ArrayList queryLoginHistories(String[] columns, String where, int location) {
        return queryLoginCursor(columns, null, where, location, "");
    }

    /**
     * Runs historyQuery and turns each joined row into an AccountInfo that carries both history
     * and game fields. A non-null selection replaces {where} and must hold exactly one ?
     * placeholder, which is bound to rawQueryParam. Otherwise the token is dropped and nothing is
     * bound. If an exception is caught it is logged, and the list built so far is returned.
     */
    private ArrayList queryLoginCursor(String[] columns, String selection, String whereExtra, int location, String rawQueryParam) {
        synchronized (key) {
            ArrayList histories = new ArrayList();
            Cursor cursor = null;
            try {
                SQLiteDatabase db;
                if (location == LOCAL) {
                    db = getLocalDatabase();
                } else {
                    db = getSharedDatabase();
                }
                // Location 0 reads the local database; every other value reads the shared one.
                String oldSQL = historyQuery;
                if (selection != null) {
                    // String.valueOf turns a null rawQueryParam into the text null, so a null
                    // value is never bound.
                    cursor = db.rawQuery(oldSQL.replace("{where}", selection), new String[] { String.valueOf(rawQueryParam) });
                } else {
                    cursor = db.rawQuery(oldSQL.replace("{where}", ""), null);
                }
                if (cursor != null) {
                    Logger.debug(TAG, "query", "open cursor");
                }
                int priorityStored = 0;
                // priorityStored: whether the priority account came from a stored row, which decides the
                // fallback entry below.
                while (cursor.moveToNext()) {
                    AccountInfo accountInfo = new AccountInfo();
                    String account = cursor.getString(cursor.getColumnIndex(HistoryColumns.ACCOUNT));
                    accountInfo.setAccount(account);
                    String pswd = cursor.getString(cursor.getColumnIndex(HistoryColumns.PASSWORD));
                    if ((pswd != null) && (pswd.length() > 0)) {
                        accountInfo.setPassword(Codec.decrypt(ByteCodec.decode(pswd)));
                    } else {
                        accountInfo.setPassword("");
                    }
                    accountInfo.setLastLoginTime(cursor.getLong(cursor.getColumnIndex(HistoryColumns.LAST_LOGIN_TIME)));
                    boolean isRandom = cursor.getInt(cursor.getColumnIndex(HistoryColumns.IS_RANDOM_PASSWORD)) == 1;
                    accountInfo.setRandomPassword(isRandom);
                    // For an account with no game row, the left join gives null here, which getInt
                    // reads as 0, and the game name below becomes empty.
                    int gameId = cursor.getInt(cursor.getColumnIndex(GameColumns.GAME_ID));
                    accountInfo.setGameId(gameId);
                    String gameName = cursor.getString(cursor.getColumnIndex(GameColumns.GAME_NAME));
                    if (gameName == null) {
                        gameName = "";
                    }
                    accountInfo.setGameName(gameName);
                    accountInfo.setChannel(cursor.getString(cursor.getColumnIndex(HistoryColumns.STATUS)));
                    // The join gives one row per game, so one account can come up several times.
                    // contains() skips rows equal to an entry already listed, as AccountInfo's
                    // equals decides. Rows arrive with the newest login first.
                    if (!histories.contains(accountInfo)) {
                        // the priority account is moved to the front of the list
                        if ((GameConfig2.priorityAccount != null) && (GameConfig2.priorityAccount.length() > 0) && (account.equals(GameConfig2.priorityAccount))) {
                            // Example: rows A, B, C with priorityAccount C give [C, A, B]. If two
                            // rows for C both pass contains(), the later one ends up first.
                            priorityStored = 1;
                            histories.add(0, accountInfo);
                        } else {
                            histories.add(accountInfo);
                        }
                    }
                }
                // without a stored row, the priority account is still listed first in unfiltered queries
                if ((StringUtils.isNotEmpty(GameConfig2.priorityAccount)) && (priorityStored == 0) && (StringUtils.isEmpty(rawQueryParam))) {
                    // Example: rows A, B with priorityAccount X not stored give [X, A, B]. Here X
                    // carries only its account and the current time, with no password or game.
                    AccountInfo accountInfo = new AccountInfo();
                    accountInfo.setAccount(GameConfig2.priorityAccount);
                    accountInfo.setLastLoginTime(System.currentTimeMillis());
                    histories.add(0, accountInfo);
                }
                return histories;
            } catch (Exception ex) {
                Logger.error(TAG, "query", "DB", "查询操作异常@" + TAG, ex, 2);
            } finally {
                if (cursor != null) {
                    cursor.close();
                    Logger.debug(TAG, "query", "close cursor");
                }
            }
            return histories;
        }
    }

    /**
     * Lists non-deleted accounts joined with their games for the given location, in the order that
     * historyQuery fixes.
     */
    public ArrayList queryHistories(int location) {
        return queryLoginHistories(FULL_COLUMNS, "last_login_time DESC", location);
    }

    /**
     * Updates the history row at location 1, the shared database.
     */
    public int updateHistory(AccountInfo accountInfo) {
        return updateHistoryRecord(accountInfo, 1);
    }

    /**
     * Writes every column that toHistoryValues fills to the row with this account. An empty
     * password writes an empty string and a missing login time writes 0, so the caller should pass
     * the full current record. A null or empty account returns 0 and the database is not touched.
     */
    public int updateHistoryRecord(AccountInfo accountInfo, int location) {
        int rows = 0;
        String account = accountInfo.getAccount();
        if ((account != null) && (account.length() != 0))
            rows = update(toHistoryValues(accountInfo), "account='" + SqlEscaper.escape(accountInfo.getAccount()) + "'", "ucid_history", location);
        return rows;
    }

    /**
     * Inserts a new history row through the insert overload that takes no location, and drops the
     * insert result. The flag is set again to the same 1 or 0 that toHistoryValues derives from
     * isRandomPassword.
     */
    public void saveRandomFlag(AccountInfo accountInfo) {
        ContentValues values = toHistoryValues(accountInfo);
        if (accountInfo.isRandomPassword()) {
            values.put(HistoryColumns.IS_RANDOM_PASSWORD, Integer.valueOf(1));
        } else {
            values.put(HistoryColumns.IS_RANDOM_PASSWORD, Integer.valueOf(0));
        }
        insert(values, "ucid_history");
    }

    /**
     * Builds the values shared by inserts and updates. Example: account u1, password p, time 0,
     * not random gives account=u1, password=ByteCodec.encode(Codec.encrypt(p)), last_login_time=0,
     * is_random_password=0, and no status unless a channel is set.
     */
    private ContentValues toHistoryValues(AccountInfo accountInfo) {
        ContentValues values = new ContentValues();
        if (accountInfo.getAccount() != null && accountInfo.getAccount().length() > 0) {
            values.put(HistoryColumns.ACCOUNT, accountInfo.getAccount());
        }
        if (accountInfo.getPassword() != null && accountInfo.getPassword().length() > 0) {
            values.put(HistoryColumns.PASSWORD, ByteCodec.encode(Codec.encrypt(accountInfo.getPassword())));
        } else {
            values.put(HistoryColumns.PASSWORD, "");
        }
        if (accountInfo.getLastLoginTime() > 0L) {
            values.put(HistoryColumns.LAST_LOGIN_TIME, Long.valueOf(accountInfo.getLastLoginTime()));
        } else {
            values.put(HistoryColumns.LAST_LOGIN_TIME, Integer.valueOf(0));
        }
        values.put(HistoryColumns.IS_RANDOM_PASSWORD, Integer.valueOf(accountInfo.isRandomPassword() ? 1 : 0));
        // The status column carries the channel value both ways, so a channel of "D" reads back as
        // deleted. A channel never set is left out, so an insert gets the column default 'A' and an
        // update keeps the stored status.
        if (accountInfo.getChannel() != null) {
            values.put(HistoryColumns.STATUS, accountInfo.getChannel());
        }

        return values;
    }

    /**
     * historyColumn(account) gives ucid_history.account account, which names a qualified column by
     * its plain name in the select. The Field helpers below give only the qualified name, for the
     * join, where and order clauses.
     */
    private static String historyColumn(String columnName) {
        return historyColumnAlias(columnName, columnName);
    }

    private static String gameColumn(String columnName) {
        return gameColumnAlias(columnName, columnName);
    }

    private static String gameField(String columnName) {
        return "ucid_game" + "." + columnName;
    }

    private static String historyColumnAlias(String columnName, String columnAlias) {
        return "ucid_history" + "." + columnName + " " + columnAlias;
    }

    private static String gameColumnAlias(String columnName, String columnAlias) {
        return "ucid_game" + "." + columnName + " " + columnAlias;
    }

    private static String historyField(String columnName) {
        return "ucid_history" + "." + columnName;
    }

    /**
     * Returns the first joined row for this exact account. Returns null when none match, when the
     * account is deleted, or when the query fails. Unless the account is the priority account,
     * that entry comes from its newest game row, per the order by.
     */
    public AccountInfo findHistoryByAccount(String account) {
        String selection = " and " + historyField(HistoryColumns.ACCOUNT) + "=?";
        // Reads the shared database (location 1). It passes a non-empty rawQueryParam, so no made-up
        // priority entry is added, and only a stored row can come back.
        ArrayList histories = queryLoginCursor(FULL_COLUMNS, selection, null, SHARED, account);
        if (histories.size() > 0) {
            return (AccountInfo) histories.get(0);
        }
        return null;
    }

    /**
     * Inserts a full history row at the given location. The status column gets the account's
     * channel when one is set.
     */
    public boolean insertHistoryRecord(AccountInfo accountInfo, int location) {
        return insert(toHistoryValues(accountInfo), "ucid_history", location);
    }

    /**
     * Location 1, the shared database.
     */
    public boolean saveHistory(AccountInfo accountInfo) {
        return insertHistoryRecord(accountInfo, 1);
    }

    /**
     * Updates the game row keyed by account and by the game id held in the session's state field.
     * The id enters the where text as an unquoted int. An empty account returns 0 and no update is
     * made.
     */
    public int updateGameRecord(UserSession session, int location) {
        String account = session.getAccount();
        int gameId = session.getState();
        if (account == null || account.length() == 0) {
            return 0;
        } else {
            return update(toGameValues(session), "account='" + SqlEscaper.escape(account) + "' and game_id=" + gameId, "ucid_game", location);
        }
    }

    /**
     * Returns null for a null session. Otherwise maps the UserSession fields back to columns, the
     * reverse of getGameHistories.
     */
    private ContentValues toGameValues(UserSession session) {
        if (session != null) {
            ContentValues values = new ContentValues();
            values.put(GameColumns.ACCOUNT, session.getAccount());
            values.put(GameColumns.GAME_ID, Integer.valueOf(session.getState()));
            values.put(GameColumns.GAME_NAME, session.getToken());
            values.put(GameColumns.LAST_LOGIN_TIME, Long.valueOf(session.getExpireTime()));
            return values;
        } else {
            return null;
        }
    }

    /**
     * Inserts the session as a game row using the mapping in toGameValues.
     */
    public boolean insertGameRecord(UserSession session, int location) {
        return insert(toGameValues(session), "ucid_game", location);
    }

    /**
     * The randomPassword argument overrides the random-password value taken from accountInfo.
     */
    public int updateHistoryRandomFlag(AccountInfo accountInfo, boolean randomPassword) {
        // Returns 0 with no database call for an empty account. Otherwise updates by account
        // through the update overload that takes no location, writing all toHistoryValues columns
        // as updateHistoryRecord does.
        int rows = 0;
        String account = accountInfo.getAccount();
        if (account != null && account.length() != 0) {
            ContentValues values = toHistoryValues(accountInfo);
            if (randomPassword) {
                values.put(HistoryColumns.IS_RANDOM_PASSWORD, Integer.valueOf(1));
            } else {
                values.put(HistoryColumns.IS_RANDOM_PASSWORD, Integer.valueOf(0));
            }
            rows = update(values, "account='" + SqlEscaper.escape(accountInfo.getAccount()) + "'", "ucid_history");
        }
        return rows;
    }

}
