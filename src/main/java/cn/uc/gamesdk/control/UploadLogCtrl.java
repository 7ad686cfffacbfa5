/*
 * Uploads stored error and statistics log files to the SDK server in the background, controlled by
 * the bit flags set through setLogFlags. startUpload starts a worker thread that handles each
 * enabled level on internal storage first and then on the SD card. collectLogFiles picks older
 * files up to a size budget, readLogContent keeps well-formed lines and encodes them, and sendLog
 * posts them as system.sdklog. The picked files are deleted only after a successful reply. Files
 * over 512000 bytes are never sent; a short backtick-joined record about them is reported instead.
 */
package cn.uc.gamesdk.control;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.http.ConfigStore;
import cn.uc.gamesdk.http.SdkHttpWorker;
import cn.uc.gamesdk.http.SdkResponse;
import cn.uc.gamesdk.http.request.SdkLogRequest;
import cn.uc.gamesdk.logging.LogLevel;
import cn.uc.gamesdk.logging.LogStorage;
import cn.uc.gamesdk.logging.LogWriter;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.util.ContentEncoder;
import cn.uc.gamesdk.util.DeviceInfo;
import cn.uc.gamesdk.util.StreamBytes;

public class UploadLogCtrl {
    private static final String TAG = "UploadLogCtrl";
    /**
     * This is the upload budget in kilobytes for each level and storage. collectLogFiles turns it
     * into bytes, so the default of 10 allows 10240 bytes before it stops adding files.
     */
    private static int maxLogSizeKb = 10;
    /**
     * These are the bits of logFlags: setLogFlags(3) enables both error and statistics uploads,
     * and setLogFlags(1) enables only errors.
     */
    public static final int ERROR_LOG_MASK = 1;
    public static final int STAT_LOG_MASK = 2;
    private static int logFlags = 0;
    private static Thread uploadThread = null;
    /**
     * Set before the worker starts and cleared as its last step, so a startUpload call made while
     * an upload runs returns at once.
     */
    static boolean uploading = false;

    public static int getMaxLogSizeKb() {
        return maxLogSizeKb;
    }

    /**
     * Normal batches and too-large reports both go through this one post to the configured server
     * URL; logType is 1 for error logs, 2 for statistics and 0 otherwise.
     */
    private static SdkResponse sendLog(String content, int logType) {
        SdkLogRequest request = new SdkLogRequest();
        request.setContent(content);
        request.setLogType(logType);
        return SdkHttpWorker.post(ConfigStore.getServerUrl(), "system.sdklog", request);
    }

    private static String getLogTypeName(LogLevel logLevel) {
        String retVal;
        switch (logLevel) {
            case STAT:
                retVal = "统计日志";
                break;
            case ERROR:
                retVal = "错误日志";
                break;
            case DEBUG:
                retVal = "调试日志";
                break;
            case WARN:
                retVal = "警告日志";
                break;
            default:
                retVal = "未知日志";
        }
        return retVal;
    }

    /**
     * Builds a record of seven backtick-separated fields, a count that readLogContent accepts. A
     * null device ID becomes an empty field, so the field count stays at seven.
     */
    private static String buildTooLargeErrContent(String errContent) {
        String deviceId = DeviceInfo.getDeviceId(GameConfig2.context);
        if (deviceId == null) {
            deviceId = "";
        }
        String logStr = String.format("%s`%s`%d`%d`%s`%s`%s",//
                TAG, //
                "submitFileTooLargeErr", //
                GameConfig2.appId, //
                2, //
                "large log", //
                deviceId, //
                errContent//
                );
        return ContentEncoder.encode(logStr);
    }

    /**
     * A line is kept only if it splits into 6, 7 or 8 backtick fields: six fields joined by
     * backticks pass, while a five-field line is dropped. Kept lines lose every "cost-" substring
     * and are joined with CRLF before the whole text is encoded.
     */
    private static String readLogContent(ArrayList<File> uploadingFiles, LogLevel logLevel) {
        if (uploadingFiles.size() == 0) {
            return "";
        } else {
            StringBuffer logContent = new StringBuffer();
            for (int i = 0; i < uploadingFiles.size(); i++) {
                File file = uploadingFiles.get(i);
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new FileReader(file), 1024);
                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (line.split("`").length == 8
                                || line.split("`").length == 6
                                || line.split("`").length == 7) {
                            // Statistics lines whose category matches a configured prefix are
                            // dropped; error lines are not filtered here.
                            if (logLevel == LogLevel.STAT && isFilteredLog(line)) {
                                // 过滤掉非法的统计上行
                            } else {
                                // 过滤掉cost-
				String newStr = line.replace("cost-","");
                                logContent.append(newStr + "\r\n");
                            }
                        }
                    }
                } catch (Exception e) {
                    // The error is logged and reading moves on to the next file. The failed file
                    // stays in the list, so it is still deleted with the others after a successful
                    // send.
                    Logger.error(TAG,"genUploadingContent","io", "读取日志文件内容出错",e,
                            3);
                } finally {
                    StreamBytes.closeQuietly(reader);
                }
            }
            return ContentEncoder.encode(logContent.toString());
        }
    }

    /**
     * Skips entries that are not files and the file whose name equals LogWriter.buildFileName for
     * this level.
     */
    private static ArrayList<File> collectLogFiles(File[] logFiles, LogLevel logLevel) {
        long filesTotalSize = 0;
        ArrayList<File> uploadingFiles = new ArrayList<File>();
        long uploadSize = maxLogSizeKb * 1024;
        String fileNameToday = LogWriter.buildFileName(logLevel);
        for (int i = 0; i < logFiles.length; i++) {
            File file = logFiles[i];
            if (file.isFile() && !fileNameToday.equals(file.getName())) {
                long fileSize = file.length();
                // Files above 512000 bytes are not added to the batch. The file is removed when
                // the too-large report returns true; otherwise it stays for a later run.
                if (fileSize > 512000L) {
                    boolean submitSuccess = submitTooLargeLog(logLevel, file.length());
                    if (submitSuccess) {
                        file.delete();
                    }
                } else {
                    uploadingFiles.add(file);
                    filesTotalSize += fileSize;
                }
            }
            // The check runs after each file, so the batch can go past the budget by one file.
            // With a budget of 10240 bytes, files of 6144 and 5120 bytes give a total of 11264,
            // and the loop stops there.
            if (filesTotalSize >= uploadSize) {
                break;
            }
        }
        return uploadingFiles;
    }

    public static void setMaxLogSizeKb(int logSize) {
        maxLogSizeKb = logSize;
    }

    private static void deleteFiles(ArrayList<File> uploadedFiles) {
        if (uploadedFiles.size() == 0) {
            return;
        }
        for (int i = 0; i < uploadedFiles.size(); i++) {
            File logFile = uploadedFiles.get(i);
            Logger.debug(TAG,"deleteUploadedLogFile","delete log file:" + logFile.getName());
            logFile.delete();
        }
    }

    /**
     * Returns true on a successful reply and also when the reply fails or the content is empty.
     * Only an exception makes it false, and that is the only case in which collectLogFiles keeps
     * the oversized file.
     */
    private static boolean submitTooLargeLog(LogLevel logLevel, long fileSize) {
        boolean success = true;
        try {
            String errMsg = buildTooLargeMessage(logLevel, fileSize);
            String content = buildTooLargeErrContent(errMsg);
            if (content != null && content.length() > 0) {
                Logger.debug(TAG,"genLogTooLargeErrContent","upload log " + logLevel.ordinal() + " content:" + content);
                // The report is sent as an error log whatever level the oversized file belonged
                // to.
                SdkResponse response = sendLog(content, ERROR_LOG_MASK);
                if (response.isSuccess()) {
                    return success;
                }
            }
            Logger.debug(TAG,"submitFileTooLargeErr",errMsg);
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * 生成过长提示信息
     */
    private static String buildTooLargeMessage(LogLevel logLevel, long fileSize) {
        String typeName = getLogTypeName(logLevel);
        // For example, an error file of 600000 bytes gives the error-log type name followed by a
        // length of 600000.
        String errMsg = String.format("%s内容过长，长度为：%d", typeName, fileSize);
        return errMsg;
    }

    public static void setLogFlags(int logTypeMask) {
        logFlags = logTypeMask;
    }

    private static void uploadLogs(LogStorage logStorage, LogLevel logLevel) {
        int logType;
        switch (logLevel) {
            case ERROR:
                logType = ERROR_LOG_MASK;
                break;
            case STAT:
                logType = STAT_LOG_MASK;
                break;
            default:
                logType = 0;
                break;
        }
        // 获取日志目录
        String logFilePath = LogWriter.buildLogPath(logLevel, logStorage);
        // A null path means the directory could not be resolved, so this level and storage are
        // skipped.
        if (logFilePath == null) {
            // 获取日志目录出错，不上传
            return;
        }
        File logDir = new File(logFilePath);
        if (logDir == null || !logDir.canWrite()) {
            // 日志目录不可写则返回
            return;
        }
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        // 列出目录下日志文件
        File[] logFiles = logDir.listFiles();
        // 收集要上传的日志文件
        ArrayList<File> uploadingFiles = collectLogFiles(logFiles, logLevel);
        String content = readLogContent(uploadingFiles, logLevel);
        // Files are deleted only after the server accepts the batch; a failed send leaves them on
        // disk for a later startUpload.
        if (content != null && content.length() > 0) {
            SdkResponse response = sendLog(content, logType);
            if (response.isSuccess()) {
                deleteFiles(uploadingFiles);
            }
        } else {
            // When there is no content to send, the collected files are removed without a post.
            deleteFiles(uploadingFiles);
        }
    }

    public static boolean isErrorLogEnabled() {
        return (logFlags & ERROR_LOG_MASK) != 0;
    }

    /**
     * 判断统计日志是否过滤
     */
    private static boolean isFilteredLog(String line) {
        boolean isFiltered = false;
        String[] params = line.split("`");
        // The second field holds the category. Its first five characters are dropped before the
        // prefix check, so a tag abcdeXYZ is compared as XYZ. A tag of exactly five characters
        // leaves an empty string that never matches.
        if (params.length > 2) {
            String tag = params[1];
            // 获取有效的统计类别
            if (tag.length() >= 5) {
                String statTag = tag.substring(5, tag.length());
                for (String prefix : GameConfig2.filterPrefixes) {
                    if (statTag.length() > 0 && statTag.startsWith(prefix)) {
                        isFiltered = true;
                        break;
                    }
                }

            }
        }
        return isFiltered;
    }

    public static boolean isStatLogEnabled() {
        return (logFlags & STAT_LOG_MASK) != 0;
    }

    public static void startUpload() {
        // Returns at once when an upload is already running or when no flag bit is set.
        if (uploading || logFlags <= 0) {
            return;
        }
        uploading = true;
        uploadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    // The order is fixed: error logs before statistics, and internal storage
                    // before the SD card for each.
                    if (isErrorLogEnabled()) {
                        uploadLogs(LogStorage.INTERNAL, LogLevel.ERROR);
                        uploadLogs(LogStorage.SDCARD, LogLevel.ERROR);
                    }
                    if (isStatLogEnabled()) {
                        uploadLogs(LogStorage.INTERNAL, LogLevel.STAT);
                        uploadLogs(LogStorage.SDCARD, LogLevel.STAT);
                    }
                    uploading = false;
                }
            }
        });
        uploadThread.start();
    }
}
