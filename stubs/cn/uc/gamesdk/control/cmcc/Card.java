/*
 * Stand-in for the mobile-operator phone-bill payment session (a payment service, not served
 * here): no saved or queried authorisation, login fails, and pay answers unpaid (-8). Each step
 * returns 1 (failed); -1 would mean success and 0 "download the authorisation in background".
 */
package cn.uc.gamesdk.control.cmcc;

import cn.uc.gamesdk.http.SdkResponse;
import cn.uc.gamesdk.info.PaymentInfo;
import cn.uc.gamesdk.model.CmccAuthInfo;
import cn.uc.gamesdk.model.CmccPayParams;

public class Card {

    private final CmccPayParams params = new CmccPayParams();
    private CmccAuthInfo authInfo;

    public int loadSavedKul() {
        return 1;
    }

    public int queryKul() {
        return 1;
    }

    public int login() {
        return 1;
    }

    public void prepare() {
    }

    public void setAuthResult(CmccAuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public CmccPayParams getParams() {
        return params;
    }

    public SdkResponse pay(float amount, PaymentInfo paymentInfo) {
        return SdkResponse.createWithCode(-8, "unpaid");
    }
}
