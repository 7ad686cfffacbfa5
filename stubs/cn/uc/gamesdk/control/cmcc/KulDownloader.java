/*
 * Stand-in for the mobile-operator billing authorisation download (a payment service, not served
 * here): download answers 1 (failed, -1 would be success) and there is no result.
 */
package cn.uc.gamesdk.control.cmcc;

import cn.uc.gamesdk.model.CmccAuthInfo;
import cn.uc.gamesdk.model.CmccPayParams;

public class KulDownloader {

    public KulDownloader(String serverUrl, String userId, String deviceId) {
    }

    public void setParams(CmccPayParams params) {
    }

    public int download() {
        return 1;
    }

    public CmccAuthInfo getResult() {
        return null;
    }
}
