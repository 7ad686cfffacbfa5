/*
 * Produces and checks request signatures keyed per app ID and domain. sign and verifySign dispatch
 * on a case-insensitive mode string to the MD5 or RSA helpers, and both kinds of helper get their
 * key through getDomainKey. On a cache miss, getDomainKey fills an in-memory cache with a blocking
 * server request and then reads from it. Results are SdkResponse objects whose success data is a
 * JSONObject holding the value under "result". A missing key yields code -10, and a null or
 * unknown mode yields code -1.
 */
package cn.uc.gamesdk.control;

import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.http.SdkHttpWorker;
import cn.uc.gamesdk.http.SdkResponse;
import cn.uc.gamesdk.http.request.RsaCertRequest;
import cn.uc.gamesdk.util.StringUtils;
import cn.uc.gamesdk.util.codec.Codec;
import cn.uc.gamesdk.util.crypto.RsaSigner;
import cn.uc.gamesdk.logging.Logger;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Controller to sign and verify sign
 */
public class SignCtrl {
    private static final String SIGN_TAG = "SignCtrl";
    public static final String RSA = "rsa";
    public static final String MD5 = "md5";
    /**
     * Created lazily in getKeyCache; maps "appID_domain" strings to key strings, e.g. appID "1001"
     * with domain "pay" uses entry "1001_pay". Only non-empty keys are ever stored, and entries
     * are never removed.
     */
    private static HashMap keyCache;

    // rsa数字签名
    private static SdkResponse signWithRsa(String str, String appID, String domain) {
        // May block on a network fetch the first time this app and domain pair is seen.
        String rsaPriKey = getDomainKey(appID, domain);
        Logger.debug(SIGN_TAG, "SignCtrl",
                "private key " + (StringUtils.isEmpty(rsaPriKey) ? "missing" : "loaded"));
        SdkResponse result;
        if (!StringUtils.isEmpty(rsaPriKey)) {
            RsaSigner signer = new RsaSigner();
            JSONObject data = new JSONObject();
            try {
                // The cached key string is handed to RsaSigner as the private key; any exception
                // from signing becomes a generic failure response instead of propagating.
                data.put("result", signer.sign(str, rsaPriKey));
                result = SdkResponse.createSuccess(data, "生成RSA签名成功");
            } catch (Exception e) {
                e.printStackTrace();
                Logger.warnWithException(SIGN_TAG, "signResult", "生成RSA签名出错", e);
                result = SdkResponse.createFailure("生成RSA签名出错");
            }
        } else {
            result = SdkResponse.createWithCode(-10, "域名私钥获取失败");
        }
        return result;
    }

    public static SdkResponse sign(String str, String appID, String domain, String signMode) {
        SdkResponse result;
        if (signMode != null) {
            // Lowercasing makes "MD5", "Md5" and "md5" equivalent; the reassignment only changes
            // the local parameter.
            signMode = signMode.toLowerCase();
            if (MD5.equals(signMode)) {
                result = signWithMd5(str, appID, domain);
            } else if (RSA.equals(signMode)) {
                result = signWithRsa(str, appID, domain);
            } else {
                result = SdkResponse.createWithCode(-1, "签名方式错误");
            }
        } else {
            result = SdkResponse.createWithCode(-1, "签名方式错误");
        }
        return result;
    }

    // 验签，mode=MD5,RSA
    public static SdkResponse verifySign(String str, String signStr, String signMode, String appID, String domain) {
        SdkResponse result;
        if (signMode != null) {
            signMode = signMode.toLowerCase();
            if (MD5.equals(signMode)) {
                result = verifyWithMd5(str, signStr, appID, domain);
            } else if (RSA.equals(signMode)) {
                result = verifyWithRsa(str, signStr, appID, domain);
            } else {
                result = SdkResponse.createWithCode(-1, "签名方式错误");
            }
        } else {
            result = SdkResponse.createWithCode(-1, "签名方式错误");
        }
        return result;
    }

    // 验签MD5
    private static SdkResponse verifyWithMd5(String str, String signStr,
            String appID, String domain) {

        // Verification recomputes the MD5 signature with the same cached key. If that fails, for
        // example with code -10 for a missing key, the signing response is returned unchanged, so
        // callers must check success before reading a boolean result.
        SdkResponse result = signWithMd5(str, appID, domain);
        if (result.isSuccess()) {
            String realSign = ((JSONObject) (result.getData()))
                    .optString("result");
            JSONObject data = new JSONObject();
            try {
                // A mismatch is still a successful call: the response succeeds and carries
                // result=false. Only a JSON error turns it into a failure.
                if (signEquals(realSign, signStr)) {
                    data.put("result", true);
                } else {
                    data.put("result", false);
                }
                result = SdkResponse.createSuccess(data, "验证签名调用成功");
            } catch (JSONException e) {
                Logger.warnWithException(SIGN_TAG, "verifySignMD5", "验证签名调用失败",
                        e);
                result = SdkResponse.createFailure("验证签名调用失败");
            }
        }
        return result;
    }

    /**
     * Null on either side counts as unequal. MessageDigest.isEqual compares the UTF-8 bytes
     * without stopping at the first difference. The comparison is case-sensitive, so a lowercase
     * signStr never matches the uppercased MD5 value.
     */
    private static boolean signEquals(String expected, String actual) {
        if (expected == null || actual == null) {
            return false;
        }
        Charset utf8 = Charset.forName("UTF-8");
        return MessageDigest.isEqual(expected.getBytes(utf8), actual.getBytes(utf8));
    }

    // 验签RSA
    private static SdkResponse verifyWithRsa(String str, String signStr,
            String appID, String domain) {
        SdkResponse result;
        result = SdkResponse.createFailure("RSA签名没有数据");
        return result;
    }

    // MD5
    private static SdkResponse signWithMd5(String str, String appID,
            String domain) {
        SdkResponse result;
        String appKey = getDomainKey(appID, domain);
        if (!StringUtils.isEmpty(appKey)) {
            // The key is appended straight after the data before hashing, e.g. str "a=1" with key
            // K hashes "a=1K"; the digest string is then uppercased.
            String sign = Codec.md5(str + appKey).toUpperCase();
            JSONObject data = new JSONObject();
            try {
                data.put("result", sign);
                result = SdkResponse.createSuccess(data, "生成MD5签名成功");
            } catch (Exception e) {
                e.printStackTrace();
                Logger.warnWithException(SIGN_TAG, "signResult", "生成MD5签名失败", e);
                result = SdkResponse.createFailure("生成MD5签名失败");
            }
        } else {
            result = SdkResponse.createWithCode(-10, "域名密钥获取失败");
        }
        return result;
    }

    // 获取一个域名相关的密钥
    public static String getDomainKey(String appID, String domain) {
        // Fetch-then-read: cacheDomainKey fills the cache if needed. A failed or empty fetch
        // leaves no entry, so this returns "" and the next call tries the network again.
        cacheDomainKey(appID, domain);
        String key = "";
        if (hasCachedKey(appID, domain)) {
            Logger.debug(SIGN_TAG, "getKey", "从缓存获取域名密钥");
            String keyName = appID + "_" + domain;
            key = ((String) (getKeyCache().get(keyName)));
        }
        return key;
    }

    /**
     * Creation happens under the class lock, so callers of this getter receive one shared map
     * instance.
     */
    private synchronized static HashMap getKeyCache() {
        if (keyCache == null) {
            keyCache = new HashMap();
        }
        return keyCache;
    }

    // 从网络获取对应域名的密钥并缓存起来
    private static void cacheDomainKey(String appID, String domain) {
        // On a miss the certificate is fetched synchronously, and the result is stored only when
        // it is non-empty.
        if (!hasCachedKey(appID, domain)) {
            String certData = fetchRsaCert(appID, domain);
            if (certData != null && certData.length() > 0) {
                String key = appID + "_" + domain;
                getKeyCache().put(key, certData);
            }
        }
    }

    // 查看该域名跟appid的密钥是否已缓存
    private static boolean hasCachedKey(String appID, String domain) {
        String key = appID + "_" + domain;
        return getKeyCache().containsKey(key);
    }

    // 通过网络读取RSA证书
    private static String fetchRsaCert(String appID, String domain) {
        String result = "";
        RsaCertRequest request = new RsaCertRequest();
        request.setAppKey(GameConfig2.appKey);
        request.setAppId(appID);
        request.setDomain(domain);
        // Blocking POST to the getRSACert method. The app key comes from GameConfig2.appKey, so it
        // has to be set before any signing.
        SdkResponse response = SdkHttpWorker.post("pay.charge.config.getRSACert", request);
        if (response.isSuccess()) {
            JSONObject data = (JSONObject) response.getData();
            try {
                // The response goes to LoginCtrl.updateSidFromResult before certData is read; an
                // exception from either is swallowed, and the method returns "".
                LoginCtrl.updateSidFromResult(response);
                String certData = data.optString("certData", "");
                // The first two characters of certData are dropped, and a value of length 2 or
                // less yields "", e.g. "xyABC" gives "ABC".
                if (certData != null && certData.length() > 2) {
                    result = certData.substring(2, certData.length());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
