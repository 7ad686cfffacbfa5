/*
 * Stand-in for Cordova 2.x's host activity (the web host, not served in this API). loadUrl puts the
 * web view into the root layout and shows it; sendJavascript hands a script to the page.
 */
package org.apache.cordova;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class DroidGap extends Activity {

    protected LinearLayout root;
    protected CordovaWebView appView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
    }

    /** Settings such as "showTitle" and "setFullscreen", kept with the activity's intent. */
    public void setBooleanProperty(String name, boolean value) {
        getIntent().putExtra(name, value);
    }

    /** Shows the web view (made on first use) and loads the url; splashMs is how long a splash would stay. */
    public void loadUrl(String url, int splashMs) {
        // The url loads at once and no splash screen is shown in this stub, unlike Cordova's
        // DroidGap, which shows its splash screen for splashMs.
        if (appView == null) {
            appView = new CordovaWebView(this);
            root.addView(appView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0F));
            setContentView(root);
        }
        appView.loadUrl(url);
    }

    public void sendJavascript(String statement) {
        if (appView != null) {
            appView.sendJavascript(statement);
        }
    }
}
