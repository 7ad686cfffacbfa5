/*
 * Exercises the local stores that hold login history: UcidHistoryDao for accounts in the shared
 * database, GameUserHistoryDao for game accounts in the per-game database, and AccountStore for
 * the game-account cache. CmccAuthStore and the connection pool beneath them are covered too. Each
 * store comes from DaoManager after SdkDriver.initState(false), and the single test walks through
 * save, find, update, list and delete in order, so later assertions depend on rows written
 * earlier. LoginCtrl.getSavedPassword is checked alongside, with type 0 reading the account
 * history and type 1 the game-account history.
 */
package cn.uc.gamesdk.localdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.SdkDriver;
import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.control.LoginCtrl;
import cn.uc.gamesdk.d.cache.AccountStore;
import cn.uc.gamesdk.d.cmcc.CmccAuthStore;
import cn.uc.gamesdk.db.DaoManager;
import cn.uc.gamesdk.db.DbConnectionPool;
import cn.uc.gamesdk.model.AccountInfo;
import cn.uc.gamesdk.model.CmccAuthInfo;
import cn.uc.gamesdk.model.GameUserRecord;
import cn.uc.gamesdk.model.ResourceItem;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The login-history stores the login flows write and read: UC account history (shared database),
 * game-account history (per-game database) and the game-account cache (AccountStore).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginHistoryStoreTest {

    /**
     * Builds an AccountInfo with channel "A"; the channel is the field that later shows the
     * soft-delete mark "D", and LoginHistorySyncTest reuses this helper.
     */
    static AccountInfo account(String name, String password, long time) {
        AccountInfo info = new AccountInfo();
        info.setAccount(name);
        info.setPassword(password);
        info.setLastLoginTime(time);
        info.setChannel("A");
        return info;
    }

    @Test
    public void historyStoresSaveFindUpdateAndDelete() {
        SdkDriver.initState(false);
        UcidHistoryDao ucid = DaoManager.getUcidHistoryDao();

        // save + find (the login flow reads the stored password back through LoginCtrl)
        assertTrue(ucid.saveHistory(account("alice", "pw1", 1000L)));
        assertTrue(ucid.saveHistory(account("bob", "", 3000L)));
        assertEquals("pw1", ucid.findHistoryByAccount("alice").getPassword());
        assertEquals("pw1", LoginCtrl.getSavedPassword("alice", 0));
        // An unknown account gives an empty string from getSavedPassword but null from
        // findHistoryByAccount.
        assertEquals("", LoginCtrl.getSavedPassword("nobody", 0));
        assertNull(ucid.findHistoryByAccount("nobody"));

        // update: newest login first
        AccountInfo alice = account("alice", "pw2", 5000L);
        alice.setChannel("U");
        // updateHistory returns the number of rows changed: 1 for the existing alice, and 0 for an
        // empty account name.
        assertEquals(1, ucid.updateHistory(alice));
        assertEquals("pw2", ucid.findHistoryByAccount("alice").getPassword());
        ArrayList list = ucid.getCurrentHistories();
        assertEquals(2, list.size());
        // The update moved alice's last login to 5000, past bob's 3000, so she comes first in
        // getCurrentHistories.
        assertEquals("alice", ((AccountInfo) list.get(0)).getAccount());
        assertEquals(0, ucid.updateHistory(account("", "x", 1L)));

        // the game the account last logged in is joined to its row
        GameConfig2.currentAccount = "alice";
        GameConfig2.sid = "sid-1";
        GameConfig2.gameName = "Game";
        // Saving the current game twice still leaves a single game history; the game name then
        // appears on alice's row in getCurrentHistories.
        assertTrue(ucid.saveCurrentGame());
        assertTrue(ucid.saveCurrentGame());
        assertEquals(1, ucid.getGameHistories(1).size());
        assertEquals("Game", ((AccountInfo) ucid.getCurrentHistories().get(0)).getGameName());

        // delete is a soft delete: the row stays, marked 'D', and is no longer listed or counted
        assertEquals(1, ucid.markHistoryDeleted(account("alice", null, 0L)));
        assertNull(ucid.findHistoryByAccount("alice"));
        assertEquals(1, ucid.getHistoryCount());
        assertEquals(1, ucid.getCurrentHistories().size());
        assertEquals(2, ucid.getAllHistories(1).size());

        // a row saved without a channel, as the UC-account migration saves it, is listed and counted
        AccountInfo carol = account("carol", "pw3", 2000L);
        // A null channel does not hide the row the way the 'D' mark does: carol is found, and the
        // count rises from 1 to 2.
        carol.setChannel(null);
        assertTrue(ucid.saveHistory(carol));
        assertEquals("pw3", ucid.findHistoryByAccount("carol").getPassword());
        assertEquals(2, ucid.getHistoryCount());

        // game-account history (per game database)
        GameUserHistoryDao game = DaoManager.getGameUserHistoryDao();
        GameUserRecord hero = new GameUserRecord();
        hero.setAccount("hero");
        hero.setPassword("gpw");
        hero.setBindedUcid("77");
        hero.setLastLoginTime(100L);
        assertTrue(game.save(hero));
        assertEquals("gpw", LoginCtrl.getSavedPassword("hero", 1));
        hero.setPassword("gpw2");
        hero.setLastLoginTime(200L);
        // Updating the same record returns 1 and changes the password and login time, while the
        // bound ucid stays as saved.
        assertEquals(1, game.update(hero));
        GameUserRecord found = game.findByAccount("hero");
        assertEquals("gpw2", found.getPassword());
        assertEquals("77", found.getBindedUcid());
        assertEquals(200L, found.getLastLoginTime());
        assertEquals(1, game.queryAll().size());
        // Game-account delete removes the row for real: findByAccount then returns null and
        // queryAll is empty, unlike the soft delete above.
        assertEquals(1, game.delete(hero));
        assertNull(game.findByAccount("hero"));
        assertEquals(0, game.queryAll().size());

        // game-account cache
        AccountStore store = DaoManager.getAccountStore();
        ResourceItem item = new ResourceItem();
        // The cache record is a ResourceItem keyed by title, so updateAccount and removeAccount
        // find it by the name "hero".
        item.setTitle("hero");
        item.setUrl("cpw");
        item.setLevel(1);
        item.setTimestamp(10L);
        assertTrue(store.saveAccount(item));
        ResourceItem cached = (ResourceItem) store.listAccounts().get(0);
        assertEquals("cpw", cached.getUrl());
        item.setUrl("cpw2");
        item.setTimestamp(20L);
        assertTrue(store.updateAccount(item));
        cached = (ResourceItem) store.listAccounts().get(0);
        assertEquals("cpw2", cached.getUrl());
        assertEquals(20L, cached.getTimestamp());
        assertTrue(store.removeAccount("hero"));
        // A second remove of the same title returns false, since nothing is left to remove.
        assertFalse(store.removeAccount("hero"));
        assertEquals(0, store.listAccounts().size());

        // CMCC auth info is found again by its IMSI
        CmccAuthStore cmcc = new CmccAuthStore();
        CmccAuthInfo auth = new CmccAuthInfo();
        auth.setImsi("460001234567890");
        auth.setMobileNum("13800000000");
        assertTrue(cmcc.save(auth));
        // queryByImsi returns the record saved under the same IMSI string.
        assertEquals("13800000000", cmcc.queryByImsi("460001234567890").getMobileNum());

        // a pooled connection that its user closed is opened afresh
        String path = new File(GameConfig2.context.getFilesDir(), "pool.db").getAbsolutePath();
        // Closing a pooled connection and then opening the same path again must give an open
        // connection, not the closed one.
        DbConnectionPool.close(DbConnectionPool.openWritable(path));
        assertTrue(DbConnectionPool.openWritable(path).isOpen());
    }
}
