/*
 * Follows the resource project through one process. SdkServer is told about a newer bbs node, the
 * SDK is set up with the widget login, and after the login the project appears under the app's
 * files directory. Installing, downloading and applying are observed only by polling the project's
 * DAO records and files with waitFor, so each step is checked once it has finished, whenever that
 * is.
 */
package cn.uc.gamesdk;

import static cn.uc.gamesdk.SdkDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.db.DaoManager;
import cn.uc.gamesdk.resupdate.UiRexController;
import cn.uc.gamesdk.util.FileUtils;
import cn.uc.gamesdk.view.SdkWebActivity;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The resource project: installed from assets when the login (widget) ends, then updated from a
 * node package that the server offers (system.rex), applied when an SDK page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class RexProjectTest {
    @Rule
    public final SdkDriver sdk = new SdkDriver();

    @Test
    public void projectInstallsFromAssetsAndUpdatesFromDownload() throws Exception {
        // Registered before init, so the server already offers the node in the replies that
        // follow.
        sdk.server.addRexNode("bbs", "U", "2", "index.html", SdkDriver.zip("index.html", "<p>bbs 2</p>"));
        SdkDriver.roomForRex();
        sdk.init(UCLoginFaceType.USE_WIDGET);
        final File rex = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ucgamesdk/rex/sdkui");
        assertTrue(UCGameSDK.defaultSDK().getSid().length() == 0 && !rex.exists());

        sdk.loginOnWidget("alice01", "secret1");

        // installed from assets: the files and the project's records
        waitFor(() -> UiRexController.resourceReady && new File(rex, "bbs/index.html").exists());
        assertTrue(new File(rex, "conf/ui.json").exists());
        assertEquals("sdkui", DaoManager.getRexProjDao().findCurValid(false).getRexProjNbr());

        // the next server reply (any call) starts the download of the offered package
        UCGameSDK.defaultSDK().isUCVip(sdk.game, sdk.listener("vip"));
        // A record that needs updating means the package has been fetched but not yet applied.
        waitFor(() -> DaoManager.getRexProjDao().findUpdateNeeded() != null);

        // applied when a page closes; the next page comes from the updated project
        UCGameSDK.defaultSDK().enterUI(sdk.game, "bbs", sdk.listener("bbs"));
        SdkDriver.page("bbs", "bbs").finish();
        waitFor(() -> DaoManager.getRexProjDao().findUpdateNeeded() == null);
        assertEquals("<p>bbs 2</p>", FileUtils.readFile(new File(rex, "bbs/index.html")));
        UCGameSDK.defaultSDK().enterUI(sdk.game, "bbs", sdk.listener("bbs"));
        SdkWebActivity page = SdkDriver.page("bbs", "bbs");
        // The page loads the local project file, not a page from the server.
        assertEquals("file://" + rex.getAbsolutePath() + "/bbs/index.html", SdkDriver.pageUrl(page));

        // init made again once the resources are in takes the game's new settings
        sdk.init(UCLoginFaceType.USE_STANDARD);
        // The second init, with the standard login UI, replaces the widget setting.
        assertFalse(GameConfig2.useWidgetLogin);
    }
}
