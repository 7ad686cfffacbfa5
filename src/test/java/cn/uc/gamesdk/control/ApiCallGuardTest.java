/*
 * Exercises the per-api rate limit that system.config sets through apiLimitPeriod and
 * apiLimitCount, which are read back from GameConfig2. One api is called more often than allowed
 * within the period, and the listener counts how many calls reach it. The test then shows that a
 * second api is counted separately, and that the first is let through again once the period has
 * passed.
 */
package cn.uc.gamesdk.control;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.uc.gamesdk.SdkDriver;
import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.callback.GameConfig2;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every public SDK call passes ApiCallGuard: at most apiLimitCount calls of one api within
 * apiLimitPeriod seconds, both set by system.config.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiCallGuardTest {

    @Test
    public void systemConfigLimitsCallsPerApiWithinThePeriod() throws Exception {
        SdkDriver.initState(false);
        Application app = RuntimeEnvironment.getApplication();
        SdkDriver.loadSystemConfig("{\"host\":[{\"scope\":\"system\",\"url\":\"http://127.0.0.1:1/\"}],"
                + "\"apiLimitPeriod\":2,\"apiLimitCount\":3}");
        assertEquals(2, GameConfig2.apiLimitPeriod);
        assertEquals(3, GameConfig2.apiLimitCount);

        // Collects each callback code in order; a refused call adds nothing, so the list size
        // equals the number of calls let through.
        final ArrayList<Integer> codes = new ArrayList<Integer>();
        UCCallbackListener listener = new UCCallbackListener() {
            public void callback(int code, Object data) {
                codes.add(code);
            }
        };
        UCGameSDK sdk = UCGameSDK.defaultSDK();
        for (int i = 0; i < 5; i++) {
            sdk.isUCVip(app, listener);
            // Idling the main looper delivers any queued callback before the next call, so each
            // call that is let through is counted before the loop continues.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // not initialised: each call let through answers -10, the refused ones answer nothing
        assertEquals(3, codes.size());
        assertEquals(-10, (int) codes.get(0));

        // another api has its own count
        sdk.getUCVipInfo(app, listener);
        shadowOf(Looper.getMainLooper()).idle();
        // getUCVipInfo adds an entry even though isUCVip has reached its limit.
        assertEquals(4, codes.size());

        // once the period has passed the api is let through again
        Thread.sleep(2100);
        sdk.isUCVip(app, listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, codes.size());
    }
}
