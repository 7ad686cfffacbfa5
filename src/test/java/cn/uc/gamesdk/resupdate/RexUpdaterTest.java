/*
 * Drives one Rex resource update from start to finish against the test server. The driver's server
 * becomes the system host, the installed project is reset, and node changes are queued on the
 * server. update() then downloads and applies them, and the test checks the files on disk and the
 * paths FileLoader gives. A package that is not a zip then shows the installed tree removed and
 * paths falling back to the bundled assets. Last, a failing batch save must leave the file table
 * usable from another thread.
 */
package cn.uc.gamesdk.resupdate;

import static cn.uc.gamesdk.SdkDriver.zip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.uc.gamesdk.SdkDriver;
import cn.uc.gamesdk.d.dao.RexFileDao;
import cn.uc.gamesdk.db.DaoManager;
import cn.uc.gamesdk.http.ConfigStore;
import cn.uc.gamesdk.model.rex.RexFile;
import cn.uc.gamesdk.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;

/**
 * The Rex update rules: the nodes a system.rex reply lists are added (A), updated (U, with
 * node.json deleting old files) or deleted (D); a package that does not unzip drops the installed
 * project, so pages come from the assets copy again.
 */
@RunWith(RobolectricTestRunner.class)
public class RexUpdaterTest {
    @Rule
    public final SdkDriver sdk = new SdkDriver();

    /**
     * Asserts that the download fetched something newer, then returns whether the synchronous
     * update applied it. The same false flag and the 24 go to every call unchanged.
     */
    private boolean update() {
        assertTrue(RexDownloader.download(false, DaoManager.getRexProjDao().findCurValid(false), 24));
        return RexUpdater.syncCheckUpdate(false);
    }

    @Test
    public void updateAddsUpdatesDeletesNodesAndBadPackageFallsBackToAssets() throws Exception {
        SdkServer server = sdk.server;
        SdkDriver.initState(false);
        // Registers the test server under the system scope so the Rex query and the package
        // downloads reach it; initState must run first.
        ConfigStore.addHost("system", server.url());
        SdkDriver.roomForRex();
        UiRexController.resetRex(false);
        File rex = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ucgamesdk/rex/sdkui");
        String installed = "file://" + rex.getAbsolutePath();
        // After the reset the path already points into the installed sdkui directory under the
        // app's files, not the assets copy.
        assertEquals(installed + "/bbs/index.html", FileLoader.getResourcePath("bbs"));

        // Each node is name, action (A add, U update, D delete), version, entry file and package
        // bytes. zip takes entry-name and content pairs, so this package holds index.html and
        // img/a.txt.
        server.addRexNode("news", "A", "1", "index.html", zip("index.html", "news 1", "img/a.txt", "a"));
        server.addRexNode("bbs", "U", "2", "index.html", zip("index.html", "bbs 2"));
        // This package's node.json marks ./index.html with action D, so the update deletes that
        // old file. The checks below show node.json itself is not left in the node directory
        // either.
        server.addRexNode("feedback", "U", "2", "form.html",
                zip("form.html", "form", "node.json", "{\"files\":[{\"file\":\"./index.html\",\"action\":\"D\"}]}"));
        server.addRexNode("strategy", "D", "", "", null);
        assertTrue(update());
        assertEquals("news 1", FileUtils.readFile(new File(rex, "news/index.html")));
        assertTrue(new File(rex, "news/img/a.txt").exists());
        assertEquals("bbs 2", FileUtils.readFile(new File(rex, "bbs/index.html")));
        assertFalse(new File(rex, "feedback/index.html").exists());
        assertFalse(new File(rex, "feedback/node.json").exists());
        assertFalse(new File(rex, "strategy").exists());
        assertEquals(installed + "/news/index.html", FileLoader.getResourcePath("news"));
        assertEquals(installed + "/feedback/form.html", FileLoader.getResourcePath("feedback"));
        // A deleted node resolves to an empty path, while a node the reply never named (login)
        // keeps its installed path.
        assertEquals("", FileLoader.getResourcePath("strategy"));
        assertEquals(installed + "/login/index.html", FileLoader.getResourcePath("login"));

        // nothing newer offered: no download
        assertFalse(RexDownloader.download(false, DaoManager.getRexProjDao().findCurValid(false), 24));

        // a package that is not a zip: the installed project is dropped, the assets copy serves
        server.addRexNode("bbs", "U", "3", "index.html", "not a zip".getBytes("UTF-8"));
        // The unzip failure makes syncCheckUpdate return false and deletes the whole sdkui
        // directory. bbs then resolves into android_asset, and news, which only the update added,
        // resolves to empty.
        assertFalse(update());
        assertFalse(rex.exists());
        assertEquals("file:///android_asset/ucgamesdk/ui/sdkui/bbs/index.html", FileLoader.getResourcePath("bbs"));
        assertEquals("", FileLoader.getResourcePath("news"));

        // a file row that cannot be written (no path) fails its batch, and the database stays free
        final RexFileDao files = DaoManager.getRexFileDao();
        // A row with a node id but no path. saveAll must throw, and the delete on another thread
        // must then end within the five-second join; a hold left by the failed save would keep
        // that thread alive.
        ArrayList<RexFile> noPath = new ArrayList<RexFile>();
        noPath.add(new RexFile());
        noPath.get(0).setNodeId(1);
        try {
            files.saveAll(noPath);
            fail();
        } catch (RuntimeException expected) {
        }
        Thread other = new Thread(() -> files.deleteAll());
        // Daemon, so a delete that never returns cannot keep the test JVM running.
        other.setDaemon(true);
        other.start();
        other.join(5000);
        assertFalse(other.isAlive());
    }
}
