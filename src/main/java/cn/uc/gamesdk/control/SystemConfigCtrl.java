/*
 * Fetches the SDK system configuration from the server, caches it in a local file and applies it
 * to shared static state: GameConfig2, the ConfigStore hosts, TrustDomain, UploadLogCtrl, Switches
 * and AccountManager. requestSystemConfig posts the system.config operation and blocks until it
 * returns. On success parseSystemConfig starts a LocalFileWriter and passes the JSON to
 * setSystemConfig, which calls the parse helpers in a fixed order. loadLocalConfig reads the
 * cached file, or the bundled asset when isFileModified reports a mismatch, and sends it through
 * the same setSystemConfig. The static requestState, callback and syncLock let
 * waitSystemConfigResult block until a request started by AsyncRequestThread finishes.
 */
package cn.uc.gamesdk.control;

import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.callback.AppContext;
import cn.uc.gamesdk.callback.Callback;
import cn.uc.gamesdk.callback.ClientConfigs;
import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.callback.Switches;
import cn.uc.gamesdk.bridge.TrustDomain;
import cn.uc.gamesdk.bridge.WebBridge;
import cn.uc.gamesdk.resupdate.UiRexController;
import cn.uc.gamesdk.data.CacheManager;
import cn.uc.gamesdk.account.AccountManager;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.http.ConfigStore;
import cn.uc.gamesdk.http.SdkHttpWorker;
import cn.uc.gamesdk.http.SdkResponse;
import cn.uc.gamesdk.net.request.RequestParams;
import cn.uc.gamesdk.util.StreamBytes;
import cn.uc.gamesdk.util.StringUtils;
import cn.uc.gamesdk.util.codec.Codec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @如何使用：调 {@link #startAsyncRequest()} 异步请求
 */
public class SystemConfigCtrl {

    private static final String TAG = "SystemConfigCtrl";



    /**
     * request state: 没有正在进行的请求
     */
    private static final int STATE_IDLE = 0;

    /**
     * request state: 已有正在进行的请求
     */
    private static final int STATE_REQUESTING = 1;

    /**
     * request state: 已经完成了请求<br>
     * 正常：指请求被发送且有返回，无论成功或失败
     */
    private static final int STATE_DONE = 2;

    private static final String CONFIG_FILE_NAME = "uc_systemConfig.json";

    /**
     * Built once when the class loads, from the app's internal files directory, so
     * GameConfig2.context must already be set before this class is first touched.
     */
    static final String LOCAL_FILE_PATH = GameConfig2.context.getFilesDir().getAbsolutePath() + File.separator + CONFIG_FILE_NAME;

    /**
     * Path inside the app assets of the bundled copy, which readLocalFile opens through
     * AppContext.openAsset in place of the local file.
     */
    private static final String ASSET_CONFIG_PATH = "ucgamesdk" + File.separator + "config" + File.separator + CONFIG_FILE_NAME;


    /**
     * 网络请求状态
     */
    private static int requestState = STATE_IDLE;

    /**
     * 请注意: 仅供同步块 synchronized (syncLock) {...} 使用,<br>
     * 所以不要出现在有可能脱离同步块的代码中,<br>
     * 并且进入同步块前的对其 assign, 不可有并发搅扰
     */
    static Object syncLock = new Object();

    /**
     * Set only by waitSystemConfigResult. AsyncRequestThread calls it with true after its request
     * and then sets it back to null, and that call is what wakes the waiter.
     */
    static Callback callback = null;



    /**
     * 解析SystemConfig请求返回的数据
     */
    private static void parseSystemConfig(SdkResponse response) {
        try {
            // The response data is cast to a JSONObject. Any exception here, including a failed
            // cast, is only logged, and the previously applied settings stay in place.
            JSONObject json = (JSONObject) response.getData();
            // The write runs on its own thread, so it can still be in progress while
            // setSystemConfig applies the same JSON.
            SystemConfigCtrl.saveToLocalFile(json);

            setSystemConfig(json);
        } catch (Exception e) {
            Logger.error(TAG, "parseSystemConfig", "json",
                    "数据解析错误", e,  3);
        }
    }



    /**
     * 将JSONObject数据写入本地文件
     */
    public static void saveToLocalFile(JSONObject json) {
        // Returns at once; the file write and the recorded-content update happen later on the
        // writer thread.
        new LocalFileWriter("writeToLocalFile", json).start();
    }


    /**
     * 解析服务器返回的host配置,但是测试环境如果存在HostDebug则使用HostDebug
     *
     * @param json 系统配置返回的json
     * @param config 客户端配置
     * @throws JSONException
     */
    private static void parseHostConfig(JSONObject json, JSONObject config) throws JSONException {
        //服务端主机配置信息
        JSONArray hostJsonArray;
        // A host array inside clientConfig wins over one at the root. If neither exists,
        // getJSONArray throws before clearHosts is called, so the current hosts are kept.
        if (config.has("host")) {
            hostJsonArray = config.getJSONArray("host");
        } else {
            hostJsonArray = json.getJSONArray("host");
        }

        //测试环境,并且存在hostDebug的情况,就用hostDebug
        if (GameConfig2.debug && config.has("host_debug")) {
            Logger.debug(TAG, "parseHostConfig",
                    "使用hostDebug参数");
            // In debug mode a host_debug array overrides whichever host array was chosen above. It
            // is looked up only in clientConfig, never at the root.
            hostJsonArray = config.getJSONArray("host_debug");
        }

        // 更新hostConfig

        ConfigStore.clearHosts();

        // Each entry needs scope and url strings. A missing key throws partway through the loop,
        // so the hosts added before it stay, and the hosts cleared above are not restored.
        for (int i = 0, len = hostJsonArray.length(); i < len; i++) {
            JSONObject obj = hostJsonArray.getJSONObject(i);
            ConfigStore.addHost(obj.getString("scope"), obj.getString("url"));
        }
    }

    /**
     * 等待SystemConfig返回结果(只会出现在Http请求未完成前)
     *
     * @return
     */
    public static synchronized boolean waitSystemConfigResult() {
        // The method is synchronized on the class, so concurrent callers run one at a time and
        // each checks hasSi again on entry.
        Boolean isExistSi = null;
        // An si that is already held returns true at once, with no wait and no request.
        if(AccountManager.hasSi()==true){
            return true;
        }
        Logger.debug(TAG, "waitSystemConfigResult",
                "尚未获得si");

        if(isRequesting()){
            try {
                Logger.debug(TAG, "waitSystemConfigResult",
                        "SystemConfig 请求正在进行中");

                // A new lock object and a callback that uses it are installed before waiting.
                // AsyncRequestThread calls the callback after requestSystemConfig returns, and the
                // notify on syncLock releases the wait below.
                syncLock = new Object();

                callback = new Callback() {
                    @Override
                    public void callback(Object result) {
                        // notifyWaiter ignores the Boolean result; the waiting side checks hasSi
                        // again after it wakes.
                        notifyWaiter((Boolean) result);
                    }

                    public void notifyWaiter(Boolean result) {
                        synchronized (syncLock) {
                            syncLock.notify();
                        }
                    }
                };

                synchronized (syncLock) {
                    // Checking the state again inside the lock skips the wait when the request has
                    // already left the requesting state between the outer check and this point.
                    if (isRequesting())
                        syncLock.wait();
                }
                // If the awaited request produced no si, one more request is made here, on the
                // calling thread.
                if (!AccountManager.hasSi()) {
                    requestSystemConfig();
                }
            }catch (Exception e){
                Logger.error(TAG, "waitSystemConfigResult", "INNER", e.getMessage(), e, 3);
            }
        }else {
            Logger.debug(TAG, "waitSystemConfigResult",
                    "没有正在进行的 SystemConfig 请求");

            // With no request in flight, the request runs on the calling thread, which blocks for
            // the whole HTTP round trip.
            requestSystemConfig();
        }

        // The returned value only says whether AccountManager holds an si now, not whether any
        // request succeeded.
        isExistSi = AccountManager.hasSi();
        Logger.debug(TAG, "waitSystemConfigResult",
                "已完成 SystemConfig 请求" + ", isExistSi=" + isExistSi);


        return isExistSi;

    }

    /**
     * 开始异步请求
     */
    public static void startAsyncRequest() {
        // Returns at once; the request and any pending waiter callback run on the new thread.
        new AsyncRequestThread("asyncSystemConfigThread").start();
    }


    /**
     *  读取systemconfig的json对象里SDK配置的参数，填充到GameConfig2里。<p/>
     *
     * @param json     1)	系统配置返回来的json<p/>
     *                 2)	从本地配置文件读出来的json
     */
    private static void setSystemConfig(JSONObject json) {
        try {
            // A null body is logged and no setting changes.
            if (json == null) {
                Logger.error(TAG, "setSystemConfig", "resource",
                        "systemConfig 返回的data为null", null,  63);
                return;
            }

            // Client settings may sit under clientConfig or directly at the root. The parsers run
            // in order inside one try block, so an exception in one skips every later one. For
            // example, a missing host array leaves trust domains, log, appCache and si unapplied.
            JSONObject config = json.has("clientConfig") ? json
                    .optJSONObject("clientConfig") : json;

            // 客户端参数
            parseClientConfig(config);
            
            // 服务端主机配置信息
            parseHostConfig(json, config);
            // 信任域名
            parseTrustDomainConfig(json, config);

            // 日志配置
            parseLogConfig(json, config);
            
            //appCache配置
            parseAppCacheConfig(json, config);

            // 解析SystemConfig中的用于断线重登的 SI
            parseSiConfig(json);

        } catch (Exception e) {
            // Only the whole JSON is logged; settings applied before the failing step stay
            // applied.
            Logger.error(TAG, "setSystemConfig", "json",
                    "" + json, null,  62);

        }
    }



    /**
     * 解析SystemConfig中的信任域名<br>
     * 本方法会直接修改静态类 {@link TrustDomain} 的字段 {@link TrustDomain#trustDomainList}
     *
     * @param json SystemConfig请求的data数据根
     * @param config 客户端参数对象
     * @throws JSONException
     */
    private static void parseTrustDomainConfig(JSONObject json, JSONObject config) throws JSONException {
        JSONArray trustDomainArray;
        // A trustDomain array in clientConfig wins over the root one. If the chosen array is
        // absent, the current list is kept, while an empty array clears it.
        if (config.has("trustDomain"))
            trustDomainArray = config.optJSONArray("trustDomain");
        else
            trustDomainArray = json.optJSONArray("trustDomain");

        if (trustDomainArray != null) {
            TrustDomain.trustDomainList.clear();
            for (int i = 0, len = trustDomainArray.length(); i < len; i++) {
                TrustDomain.trustDomainList.add(trustDomainArray.getString(i));
            }
        }
    }

    /**
     * 请求系统配置
     */
    public static void requestSystemConfig() {

        // The state is set to requesting before the blocking post and to done after the response
        // is handled, whether or not it succeeded. isRequesting and waitSystemConfigResult read
        // this state.
        requestState = STATE_REQUESTING;

        RequestParams params = new RequestParams();
        params.setDebug(GameConfig2.debug);

        // The cache decision is made once and passed to the post. Only a successful response marks
        // the cache as used.
        boolean needCache = CacheManager.isCacheNeeded(AppContext.getContext());

        SdkResponse response = null;
        String queryOperation = "system.config";

        response = SdkHttpWorker.post(
                ConfigStore.getServerUrl(), queryOperation
                , params, needCache);

        if (response.isSuccess()) {
            if (needCache) {
                CacheManager.markCacheUsed();
            }
            SystemConfigCtrl.parseSystemConfig(response);

            // SystemConfig返回成功，尝试检测是否有资源更新
            int updateFreq = response.getUpdateFreq();
            boolean resourceReady = UiRexController.resourceReady;
            // A resource update check runs only when the server reports an update frequency of 0
            // and UiRexController already reports its resources ready. With any other frequency,
            // no check is made here.
            if (updateFreq == 0 && resourceReady) {
                UiRexController.checkAndDownload(updateFreq, false);
            }
        }

        requestState = STATE_DONE;

    }




    /**
     * 解析SystemConfig的客户端参数节点<br>
     * 本方法会修改 {@link GameConfig2} 的部分字段
     *
     * @param json
     * @throws JSONException
     */
    private static void parseClientConfig(JSONObject json) throws JSONException {
        // ClientConfigs parses the object first; the checks below then update GameConfig2,
        // ConfigStore and Switches from the same object.
        ClientConfigs.parse(json);





        if (json.has("apiLimitPeriod")) {
            // A limit is applied only when it is positive. For example, apiLimitPeriod 0 or -5 is
            // logged and the old value kept. A value that optInt cannot read as a number yields
            // the current setting, which is written back unchanged.
            int temp = json.optInt("apiLimitPeriod", GameConfig2.apiLimitPeriod);
            if (temp > 0)
                GameConfig2.apiLimitPeriod = temp;
            else
                Logger.error(TAG, "parseClientConfig", "json",
                        "apiLimitPeriod = " + temp, null,  62);
        }

        if (json.has("apiLimitCount")) {
            int temp = json.optInt("apiLimitCount", GameConfig2.apiLimitCount);
            if (temp > 0)
                GameConfig2.apiLimitCount = temp;
            else
                Logger.error(TAG, "parseClientConfig", "json",
                        "apiLimitCount = " + temp, null,  62);
        }

        if (json.has("msg")) {
            // msg is stored without any check; optString turns a value that is not a string into
            // its text form.
            String msg = json.optString("msg", ConfigStore.getMsg());
            ConfigStore.setMsg(msg);
        }



        // 新手提示第一次显示时间
        if (json.has("firstTipsDispalyTime")) {
            // The tips timings follow the same positive-only rule as the limits above.
            int temp = json.optInt("firstTipsDispalyTime", GameConfig2.firstTipsDisplayTime);
            if (temp > 0)
                GameConfig2.firstTipsDisplayTime = temp;
            else
                Logger.error(TAG, "parseClientConfig", "json",
                        "firstTipsDispalyTime = " + temp, null,  62);
        }

        // 新手提示信息刷新时间间隔
        if (json.has("getTipsInfoTime")) {
            int temp = json.optInt("getTipsInfoTime", GameConfig2.tipsInfoTime);
            if (temp > 0)
                GameConfig2.tipsInfoTime = temp;
            else
                Logger.error(TAG, "parseClientConfig", "json",
                        "getTipsInfoTime = " + temp, null,  62);
        }

        // 新手提示信息多长时间以内有显示过的,将不再显示
        if (json.has("tipsShowBlankPeriod")) {
            int temp = json.optInt("tipsShowBlankPeriod", GameConfig2.tipsShowBlankPeriod);
            if (temp > 0)
                GameConfig2.tipsShowBlankPeriod = temp;
            else
                Logger.error(TAG, "parseClientConfig", "json",
                        "tipsShowBlankPeriod = " + temp, null,  62);
        }
        
        if (json.has("loginUISwitchByUC")){
        	// The number is compared with the ordinals of USE_STANDARD and USE_WIDGET, so
        	// reordering that enum changes the mapping. Any other number selects DEFAULT, and a
        	// value that is not a number reads as 0.
        	int face = json.optInt("loginUISwitchByUC", 0); 
        	if ( UCLoginFaceType.USE_STANDARD.ordinal() == face ){
        		GameConfig2.loginFaceType = UCLoginFaceType.USE_STANDARD;
        	}else if( UCLoginFaceType.USE_WIDGET.ordinal() == face){
        		GameConfig2.loginFaceType = UCLoginFaceType.USE_WIDGET;
        	}else {
        		GameConfig2.loginFaceType = UCLoginFaceType.DEFAULT;// 都不是，就用应用设置值
        	}
        }

        // Switches are parsed last, from the same client settings object.
        parseSwitchConfig(json);
    }

    /**
     * 解析SystemConfig中的LOG参数并设置到 {@link UploadLogCtrl}
     *
     * @param json
     * @param config
     */
    private static void parseLogConfig(JSONObject json, JSONObject config) {


        // A log object in clientConfig wins over the root one. Without either, the log settings
        // are left alone and no upload starts.
        JSONObject logCfg = config.has("log") ? config.optJSONObject("log")
                : json.optJSONObject("log");

        Logger.debug(TAG, "parseLogConfig", "logCfg = " + (logCfg != null ? logCfg.toString() : ""));

        if (logCfg != null) {
            // Missing fields default to size 10, upload 1 and level 0.
            int maxLines = logCfg.optInt("size", 10);
            int upload = logCfg.optInt("upload", 1);
            int level = logCfg.optInt("level", 0);

            // With upload 0 the flags are set to 0 whatever the level is. Otherwise the level
            // itself becomes the flags; for example, upload 1 with level 3 sets flags 3.
            if (upload == 0) {
                // 不用上传
                UploadLogCtrl.setLogFlags(upload);
            } else {
                // 上传
                UploadLogCtrl.setLogFlags(level);
            }

            // size is passed as the maximum log size in KB. The upload starts only after both the
            // flags and the size are set.
            UploadLogCtrl.setMaxLogSizeKb(maxLines);
            UploadLogCtrl.startUpload();
        }
    }



    /**
     * Reads systemConfig params from the local file and
     * assigns values to Globals and other related.
     *
     */
    public static void loadLocalConfig() {

        // A missing, unreadable or unparsable file gives null, and then only hasLocalConfig is set
        // to false; nothing here sets it to true.
        JSONObject json = readLocalFile();
        if (json != null)
            setSystemConfig(json);
        else {
                GameConfig2.hasLocalConfig = false;
        }
    }


    /**
     * 为中心配置提供的用于开关功能的接口
     *
     * @param json
     * @throws JSONException
     */
    private static void parseSwitchConfig(JSONObject json) throws JSONException {
        // Only disableDeviceVerify is read. Other keys in each switch object are ignored, and an
        // array element that is not an object makes the cast throw.
        if (json.has("switch")) {
            JSONArray switchJsonArray = json.getJSONArray("switch");
            for (int index = 0; index < switchJsonArray.length(); index++) {
                JSONObject switchObj = (JSONObject) switchJsonArray.get(index);

                //disableDeviceVerify : 0或1  0为开   1为关
                if (switchObj.has("disableDeviceVerify")) {
                    int switchTemp = switchObj.optInt("disableDeviceVerify", 0);
                    // 1 stores true (verification disabled) and 0 stores false (enabled). Any
                    // other number is logged and stored as false.
                    if (switchTemp == 0 || switchTemp == 1) {
                        Switches.put("disableDeviceVerify", switchTemp != 0);
                    } else {
                        Switches.put("disableDeviceVerify", false);
                        Logger.error(TAG, "parseSwitchConfig", "json",
                                "disableDeviceVerify = " + switchTemp, null,  62);
                    }
                }

            }

        }
    }

    /**
     * 解析SystemConfig中的appCache参数并设置到 {@link AccountManager}
     *
     * @param json
     * @param config
     */
    private static void parseAppCacheConfig(JSONObject json, JSONObject config) {
        // The root appCache key decides whether this step runs at all. A clientConfig value
        // overrides it only when the root key exists, so an appCache that appears only in
        // clientConfig is ignored.
        if (json.has("appCache")) {
            int appCache = json.optInt("appCache", 0);
            if (config.has("appCache")) {
                appCache = config.optInt("appCache", 0);
            }

            Logger.debug(TAG, "parseAppCacheConfig", "appCache = " + appCache);

            //设置appCache
            AccountManager.setAppCache(appCache);

            //appCache为1时清除WebView缓存
            if (appCache == 1) {
                // A value of 1 also clears the WebView cache. A failure there is logged and does
                // not undo the appCache setting.
                try {
                    WebBridge.clearWebviewCache(AppContext.getContext());
                } catch (Exception e) {
                    Logger.error(TAG, "parseAppCacheConfig", "INNER", e.getMessage(), e, 3);
                }
            }

        }
    }




    /**
     * 解析SystemConfig中的用于断线重登的 SI
     *
     * @param json
     */
    private static void parseSiConfig(JSONObject json) {
        // An si that is already held is never replaced, and an empty or missing si leaves it
        // unset. The si is read from the root object, not from clientConfig.
        if (!AccountManager.hasSi()) {
            String si = json.optString("si", "");
            if (StringUtils.isNotEmpty(si)) {
                AccountManager.setSi(si);
            }
        }
    }

    /**
     * 读取本地配置文件中的JSONObject数据<br>
     * 本地文件有改动时改为读取assets中的配置文件
     */
    private static JSONObject readLocalFile() {
        InputStream is = null;
        String json = "";

        try {

            // When isFileModified reports a mismatch or a missing file, the bundled asset is read
            // in place of the local file. Both are decoded through Codec before JSON parsing.
            if (isFileModified())
                is = AppContext.openAsset(ASSET_CONFIG_PATH);
            else
                is = new FileInputStream(new File(LOCAL_FILE_PATH));

            // A null asset stream skips parsing and ends in the final return null.
            if (is != null) {
                byte[] bytes = StreamBytes.readBytes(is);
                json = Codec.decode(bytes);
                return new JSONObject(json);
            }
        } catch (FileNotFoundException e) {
            Logger.error(TAG, "readLocalFile", "io",
                    CONFIG_FILE_NAME + " 文件不存在",
                    e, 2);
        } catch (IOException e) {
            Logger.error(TAG, "readLocalFile", "io",
                    CONFIG_FILE_NAME + " 文件不存在",
                    e, 2);
        } catch (JSONException e) {
            // json holds the decoded text by this point, so the log shows exactly what failed to
            // parse.
            Logger.error(TAG, "readLocalFile", "json",
                    "读取uc_systemConfig.json文件后，转换成JSON对象错误，转化前的内容为 = " + json,
                    null, 2);
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
                Logger.warn(TAG, "readLocalFile",
                        "关闭文件流时出现异常");
            }
        }
        // Every failure path ends here with null, which loadLocalConfig treats as having no local
        // config.
        return null;
    }

    /**
     * 判断本地配置文件的内容是否与写入时记录的内容不一致（文件不存在时也视为不一致）
     *
     * @return
     */
    private static boolean isFileModified() {
        // Starts as modified, so a missing file counts as a mismatch. Only an exact match with the
        // content LocalFileWriter recorded clears it.
        boolean isFileModified = true;
        FileInputStream fis = null;
        File file = new File(LOCAL_FILE_PATH);
        if (file.exists()) {
            try {
                fis = new FileInputStream(file);
                String localCfg = Codec.decodeStream(fis);

                String currentCfg = AccountManager.getLocalConfigContent();

                if (StringUtils.isEqual(localCfg, currentCfg)) {
                    isFileModified = false;
                }
            } catch (FileNotFoundException e) {
                Logger.debug(TAG, "isFileModified",
                        LOCAL_FILE_PATH + "文件不存在");
            } finally {
                try {
                    if (fis != null)
                        fis.close();
                } catch (IOException e) {
                    Logger.warn(TAG, "isFileModified",
                            "关闭文件流时出现异常");
                }
            }
        }
        return isFileModified;
    }

    private static boolean isRequesting() {
        // Only the requesting state counts; idle and done both return false, so
        // waitSystemConfigResult sends a new request in either case.
        return requestState == STATE_REQUESTING;
    }

}
