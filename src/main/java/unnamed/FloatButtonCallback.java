/*
 * Receives results from the UC game SDK float button and writes each status code and payload to
 * the debug log. callback expects a String payload, because it casts the payload before logging.
 */
package unnamed;

import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;

class FloatButtonCallback implements UCCallbackListener {
    final FloatButtonTask owner;

    FloatButtonCallback(FloatButtonTask owner)
    {
        this.owner = owner;
    }

    public void logStatus(int statusCode, String data)
    {
        Log.d("SelectServerActivity`floatButton Callback", "statusCode == " + statusCode + "  data == " + data);
    }

    public void callback(int statusCode, Object data)
    {
        logStatus(statusCode, (String)data);
    }
}
