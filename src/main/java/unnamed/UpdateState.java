/*
 * Static state shared by the update check and the APK download, each of which runs on a new
 * thread. startUpdateCheck fills versionInfo, versionName, versionCode and importantNote.
 * startDownload needs that versionInfo for the URL and versionName for the file name, and
 * cancelDownload sets the flag that the download loop polls.
 */
package unnamed;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class UpdateState
{
  public static File downloadDir = new File(Environment.getExternalStorageDirectory().getPath() + "/gamefiles");

  public static File apkFile = null;

  static OutputStream apkOutput = null;

  static InputStream apkInput = null;

  static HashMap versionInfo = null;

  public static String versionName = "";

  public static String importantNote = "";

  public static int versionCode = 0;

  public static boolean downloadCancelled = false;

  /**
   * Leaves apkFile, downloadDir and the cancel flag untouched.
   */
  public static void resetState() {
    apkOutput = null;
    apkInput = null;
    versionInfo = null;
    versionName = "";
    importantNote = "";
    versionCode = 0;
  }

  public static void startUpdateCheck(Activity activity,Handler handler){
    Thread checker=new Thread(new VersionChecker(handler,activity));
    checker.start();
  }

  public static void cancelDownload()
  {
    downloadCancelled = true;
  }

  public static void startDownload(Activity activity,Handler handler){
    Thread downloader = new Thread(new ApkDownloader(handler));
    downloader.start();
  }

}
