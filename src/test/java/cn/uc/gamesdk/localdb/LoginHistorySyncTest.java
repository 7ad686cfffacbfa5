/*
 * Runs LoginHistoryUtils.migrate on a state where both history databases exist (initState(true)).
 * First each side is seeded with different rows, a cached game account is stored, and a legacy
 * game-account database is placed on external storage. The test checks three effects: the legacy
 * row moves into the per-game history and its file is removed; both databases end with the same
 * four rows, the newer copy of each account winning; and the cache reaches location 1. A second
 * migrate then shows that nothing is duplicated.
 */
package cn.uc.gamesdk.localdb;

import static cn.uc.gamesdk.localdb.LoginHistoryStoreTest.account;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import cn.uc.gamesdk.SdkDriver;
import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.d.cache.AccountStore;
import cn.uc.gamesdk.db.DaoManager;
import cn.uc.gamesdk.model.AccountInfo;
import cn.uc.gamesdk.model.ResourceItem;
import cn.uc.gamesdk.util.LoginHistoryUtils;
import cn.uc.gamesdk.util.codec.ByteCodec;
import cn.uc.gamesdk.util.codec.Codec;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * LoginHistoryUtils.migrate, run by every init: legacy game accounts are imported, then the login
 * histories of the local (0) and shared SD-card (1) databases are synced both ways.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginHistorySyncTest {

    /**
     * Keys the history rows by account name so each location can be checked per account whatever
     * the list order; a duplicate name keeps only the last row.
     */
    private static HashMap<String, AccountInfo> byAccount(ArrayList list) {
        HashMap<String, AccountInfo> map = new HashMap<String, AccountInfo>();
        for (Object o : list) {
            map.put(((AccountInfo) o).getAccount(), (AccountInfo) o);
        }
        return map;
    }

    @Test
    public void migrateImportsLegacyAndSyncsLocalAndShared() {
        SdkDriver.initState(true);
        UcidHistoryDao dao = DaoManager.getUcidHistoryDao();
        // The shared database must be available and must be a different file from the local one,
        // or the two-way sync would compare a file with itself.
        assertTrue(dao.isSecondaryAvailable());
        assertFalse(dao.getLocalFile().equals(dao.getSharedFile()));

        dao.insertHistoryRecord(account("local", "l", 1000L), 0);
        dao.insertHistoryRecord(account("shared", "s", 2000L), 1);
        // "both" is newer locally (3000 against 1500), so the local password "new" must win on
        // both sides.
        dao.insertHistoryRecord(account("both", "new", 3000L), 0);
        dao.insertHistoryRecord(account("both", "old", 1500L), 1);
        dao.insertHistoryRecord(account("gone", "g", 1000L), 0);
        dao.insertHistoryRecord(account("gone", "g", 1000L), 1);
        // This call marks only one of the two "gone" copies, and the sync must carry the mark to
        // the other.
        assertEquals(1, dao.markHistoryDeleted(account("gone", null, 0L)));

        AccountStore store = DaoManager.getAccountStore();
        ResourceItem item = new ResourceItem();
        item.setTitle("cached");
        item.setUrl("cpw");
        item.setTimestamp(10L);
        // The cached account is written only to location 0; after migrate, listByLastLogin(1) must
        // also hold it.
        store.saveAccount(item, 0);

        // a legacy game-account table on the SD card (version 2, one game id per row)
        File legacy = new File(Environment.getExternalStorageDirectory(), "ucgamesdkgameaccount");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(legacy, null);
        old.execSQL("CREATE TABLE ucgamesdkgameaacount (_id INTEGER PRIMARY KEY, username TEXT, password TEXT, "
                + "lastlogin INTEGER, autologin INTEGER, bindeducid TEXT, updatepwdflag INTEGER, gameid INTEGER)");
        ContentValues row = new ContentValues();
        row.put("username", "oldhero");
        // The legacy password is stored encrypted and then encoded, and migrate must read it back
        // as "opw".
        row.put("password", ByteCodec.encode(Codec.encrypt("opw")));
        row.put("lastlogin", 50L);
        row.put("bindeducid", "88");
        row.put("updatepwdflag", 0);
        // The row carries the current game's id, matching the game whose history it is imported
        // into.
        row.put("gameid", GameConfig2.gameParams.getGameId());
        old.insert("ucgamesdkgameaacount", null, row);
        old.setVersion(2);
        old.close();

        LoginHistoryUtils.migrate(GameConfig2.context);

        assertEquals("opw", DaoManager.getGameUserHistoryDao().findByAccount("oldhero").getPassword());
        // The legacy file is deleted once its rows have been imported.
        assertFalse(legacy.exists());

        // Each location, 0 local and 1 shared, is held to the same expectations: four accounts,
        // with the newer local copy's password and time for "both".
        for (int location = 0; location < 2; location++) {
            HashMap<String, AccountInfo> rows = byAccount(dao.getAllHistories(location));
            assertEquals(4, rows.size());
            assertEquals("l", rows.get("local").getPassword());
            assertEquals("s", rows.get("shared").getPassword());
            assertEquals("new", rows.get("both").getPassword());
            assertEquals(3000L, rows.get("both").getLastLoginTime());
            // the soft delete on the shared copy is newer, so it reaches the local one
            assertEquals("D", rows.get("gone").getChannel());
            // One cached account per location: the location 0 entry was copied to 1 without a
            // duplicate.
            assertEquals(1, store.listByLastLogin(location).size());
        }
        assertEquals("cpw", ((ResourceItem) store.listByLastLogin(1).get(0)).getUrl());

        // a second run finds nothing to copy
        LoginHistoryUtils.migrate(GameConfig2.context);
        // Four rows on each side and one cache entry again show that the second run added nothing.
        assertEquals(4, dao.getAllHistories(0).size());
        assertEquals(4, dao.getAllHistories(1).size());
        assertEquals(1, store.listByLastLogin(1).size());
    }
}
