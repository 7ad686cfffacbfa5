/*
 * Requests the given URL through HttpTextFetcher and discards the response. If the request does
 * not throw, it sets the systemInfor flag in the given preferences and logs the URL. Any exception
 * skips the flag and logs the URL as an error instead.
 */
package unnamed;

import android.content.SharedPreferences;

import hupu.wznba.m2.main.uc.Game1Activity;

public class UrlSaveTask implements Runnable {
    final Game1Activity activity;
    private final SharedPreferences prefs;
    private final String url;

    public UrlSaveTask(Game1Activity activity, String url, SharedPreferences prefs) {
        this.activity = activity;
        this.url = url;
        this.prefs = prefs;
    }

    @Override
    public void run() {
        try {
            HttpTextFetcher.fetchText(this.url);
            this.prefs.edit().putBoolean("systemInfor", true).commit();
            GameUtil.logErrorMessage("mylog____Url : " + this.url);
        } catch (Exception e) {
            GameUtil.logErrorMessage("ERROR____Url : " + this.url);
            e.printStackTrace();
        }
    }
}
