package cn.uc.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.uc.gamesdk.db.DaoManager;
import cn.uc.gamesdk.resupdate.UiRexController;
import cn.uc.gamesdk.util.FileUtils;
import cn.uc.gamesdk.view.SdkWebActivity;
import cn.uc.gamesdk.view.c.widget.LoginWidget;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import sdkserver.SdkServer;

/**
 * The resource project: installed from assets when the login (widget) ends, then updated from a
 * node package that the server offers (system.rex), applied when an SDK page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class RexProjectTest {
    private SdkServer server;

    @After
    public void stop() {
        server.stop();
    }

    /** A zip of name/content pairs. */
    public static byte[] zip(String... files) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (int i = 0; i < files.length; i += 2) {
            zip.putNextEntry(new ZipEntry(files[i]));
            zip.write(files[i + 1].getBytes("UTF-8"));
        }
        zip.close();
        return bytes.toByteArray();
    }

    @Test
    public void projectInstallsFromAssetsAndUpdatesFromDownload() throws Exception {
        server = new SdkServer(SdkServer.PORT).start();
        server.addAccount("alice01", "secret1");
        server.addRexNode("bbs", "U", "2", "index.html", zip("index.html", "<p>bbs 2</p>"));
        final SdkPages sdk = new SdkPages();
        sdk.init(UCLoginFaceType.USE_WIDGET);
        final File rex = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ucgamesdk/rex/sdkui");
        assertTrue(UCGameSDK.defaultSDK().getSid().length() == 0 && !rex.exists());

        // the login widget: account and password typed, login clicked
        UCGameSDK.defaultSDK().login(sdk.game, sdk.listener("login"));
        SdkPages.waitFor(() -> widget(sdk) != null);
        widget(sdk).getAccountInput().getInput().setText("alice01");
        widget(sdk).getPasswordInput().getInput().setText("secret1");
        widget(sdk).getLoginButton().performClick();
        sdk.waitForResult("login 0");

        // installed from assets: the files and the project's records
        SdkPages.waitFor(() -> UiRexController.resourceReady && new File(rex, "bbs/index.html").exists());
        assertTrue(new File(rex, "conf/ui.json").exists());
        assertEquals("sdkui", DaoManager.getRexProjDao().findCurValid(false).getRexProjNbr());

        // the next server reply (any call) starts the download of the offered package
        UCGameSDK.defaultSDK().isUCVip(sdk.game, sdk.listener("vip"));
        SdkPages.waitFor(() -> DaoManager.getRexProjDao().findUpdateNeeded() != null);
        assertTrue(DaoManager.getRexProjDao().findUpdateNeeded() != null);

        // applied when a page closes; the next page comes from the updated project
        UCGameSDK.defaultSDK().enterUI(sdk.game, "bbs", sdk.listener("bbs"));
        sdk.open("bbs", "bbs").finish();
        SdkPages.waitFor(() -> DaoManager.getRexProjDao().findUpdateNeeded() == null);
        assertEquals("<p>bbs 2</p>", FileUtils.readFile(new File(rex, "bbs/index.html")));
        UCGameSDK.defaultSDK().enterUI(sdk.game, "bbs", sdk.listener("bbs"));
        SdkWebActivity page = sdk.open("bbs", "bbs");
        assertEquals("file://" + rex.getAbsolutePath() + "/bbs/index.html", SdkPages.pageUrl(page));
    }

    private static LoginWidget widget(SdkPages sdk) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(sdk.game.getWindowManager())).getViews();
        for (View view : views) {
            if (view instanceof LoginWidget) {
                return (LoginWidget) view;
            }
        }
        return null;
    }
}
