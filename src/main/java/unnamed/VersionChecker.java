/*
 * Fetches the published version description on a background thread, stores it in UpdateState, and
 * compares its version with the installed package's version. Both versions are reduced to integers
 * by deleting the dots, so remote 1.3.0 gives 130 and installed 1.2.5 gives 125. The handler
 * receives 2 when the remote version is higher and 0 otherwise. It receives 1 when fetching or
 * parsing fails, and 6 on a later error.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

/**
 * 版本检测
 *
 */
class VersionChecker implements Runnable {

    private final Handler handler;
    private final Activity activity;

    VersionChecker(Handler handler, Activity activity) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        GameUtil.logErrorMessage("checkUpdate");
        // The current time as a query parameter makes each request URL distinct, so a cached copy
        // of the file is not reused.
        String url = "http://version.example/html/version2.txt?_"
                + System.currentTimeMillis();
        try {
            UpdateState.versionInfo = VersionInfoLoader.load(url);
            UpdateState.versionName = (String) UpdateState.versionInfo
                    .get("version");
            UpdateState.versionName = UpdateState.versionName.replace(".", "");
            UpdateState.versionCode = Integer
                    .valueOf(UpdateState.versionName);
            UpdateState.importantNote = (String) UpdateState.versionInfo
                    .get("data");
            // A missing data entry becomes an empty note.
            if (UpdateState.importantNote == null) {
                UpdateState.importantNote = "";
            }
            GameUtil.logErrorMessage("version:" + UpdateState.versionName
                    + "    important:" + UpdateState.importantNote + "_："
                    + UpdateState.versionInfo);

        } catch (Exception e) {

            handler.sendEmptyMessage(1);
            e.printStackTrace();
            return;
        }
        PackageManager pm = activity.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1) {

            e1.printStackTrace();
        }
        int currentVersion = Integer.valueOf(pi.versionName.replace(".", ""));
        try {

            GameUtil.logError(this,"version: "+UpdateState.versionCode + " : "
                    + currentVersion);
            if (UpdateState.versionCode > currentVersion) {
                handler.sendEmptyMessage(2);
            } else {
                handler.sendEmptyMessage(0);
            }
        } catch (Exception e) {

            e.printStackTrace();
            handler.sendEmptyMessage(6);
        }
    }
}
