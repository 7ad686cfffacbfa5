package unnamed;

import android.content.SharedPreferences;

import hupu.wznba.m2.main.uc.Game1Activity;

public class UrlSaveTask implements Runnable {
    final Game1Activity activity;
    private final SharedPreferences prefs;
    private final String url;

    public UrlSaveTask(Game1Activity activity2, String url2, SharedPreferences prefs2) {
        this.activity = activity2;
        this.url = url2;
        this.prefs = prefs2;
    }

    @Override
    public void run() {
        // The systemInfor flag is committed only when fetchText returns without throwing. Any
        // exception leaves the flag unchanged and is only logged.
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
