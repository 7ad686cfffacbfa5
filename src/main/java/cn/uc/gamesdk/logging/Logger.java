/*
 * Formats log, error and timing records as backtick-separated lines and hands each one to
 * LogWriter.writeLog for a file and to logcat under a single tag. Debug and warn calls go through
 * log only when minLevel allows. Error calls go through writeError, which adds app version, code,
 * data and device info; update skips the level check. Timing works in pairs on
 * GameConfig2.statCosts: an "enter" call stores a start time, and a later call with another method
 * writes start and end and resets the entry to 0. dumpStatLogs closes every still-open entry
 * matching a prefix.
 */
package cn.uc.gamesdk.logging;

import android.util.Log;

import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.util.StringUtils;
import cn.uc.gamesdk.util.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;
import java.util.Set;

/**
 * <pre>
 * 日志工具类，提供日志收集等服务
 * </pre>
 */
public final class Logger {
    private static final String TAG = "UCLog";

    private static final String LOGCAT_TAG = "UCGameSdk";

    /**
     * Each public level method logs only when minLevel.ordinal() is at least that level's ordinal.
     */
    private static UCLogLevel minLevel = UCLogLevel.DEBUG;

    /**
     * Captures the full printed stack trace so it can be stored inside a single log record.
     */
    private static String stackTraceToString(Exception e) {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        e.printStackTrace(new PrintStream(buf));
        return buf.toString();
    }

    /**
     * Closes every open timer with method "K" and end 0, so these records carry a start time but
     * no real end time.
     */
    public static void flushStats() {
        Logger.dumpStatLogs("", "K", 0);
    }

    public static void setLevel(UCLogLevel level) {
        minLevel = level;
    }

    /**
     * Update and stat records both go to info level.
     */
    private static void logcat(LogLevel level, String content) {
        if (level == LogLevel.DEBUG)
            Log.d(LOGCAT_TAG, content);
        if (level == LogLevel.WARN)
            Log.w(LOGCAT_TAG, content);
        if (level == LogLevel.ERROR)
            Log.e(LOGCAT_TAG, content);
        if (level == LogLevel.UPDATE)
            Log.i(LOGCAT_TAG, content);
        if (level == LogLevel.STAT)
            Log.i(LOGCAT_TAG, content);
    }

    /**
     * The record is "tag`method`message", with null tag or method written as empty; a stack trace
     * is appended after a CRLF, or replaces a blank message.
     */
    private static void log(LogLevel level, String tag, String method, String message, Exception e) {
        if (e != null) {
            if (!StringUtils.isBlank(message))
                message = message + "\r\n" + stackTraceToString(e);
            else
                message = stackTraceToString(e);
        }

        if (tag == null)
            tag = "";
        if (method == null)
            method = "";
        String content = String.format("%s`%s`%s", tag, method, message);

        LogWriter.writeLog(content, level);
        logcat(level, content);
    }

    /**
     * Iterates every entry of statCosts and, for each positive start whose key begins with prefix
     * (an empty prefix matches all), writes it through stat with the given method and end; any
     * exception here becomes a warning.
     */
    private static synchronized void dumpStatLogs(String prefix, String method, long end) {

        try {
            for (Map.Entry entry : (Set<Map.Entry>) GameConfig2.statCosts.entrySet()) {
                String key = (String) entry.getKey();
                long value = (Long) entry.getValue();

                if (value > 0) {
                    if (prefix != null
                            && ((prefix.length() > 0 && key.startsWith(prefix)) || prefix.length() == 0)) {
                        Logger.stat(key, method, "", end);
                        // stat has already reset the entry; this second reset only repeats the 0.
                        LogWriter.clearStatStart(key);
                    }
                }
            }
        } catch (Exception e) {
            Logger.warnWithException(TAG, "dumpStatLogs", "", e);
        }

    }

    public static void debug(String tag, String method, String message) {
        debugWithException(tag, method, message, null);
    }

    /**
     * Method "enter" records the current time as the start; any other method writes
     * "name`method`start`end`version`message" only if a positive start exists, so an unmatched
     * call writes nothing; a null method throws.
     */
    public static void stat(String name, String method, String message, long end) {
        // A second "enter" before the closing call overwrites the earlier start time.
        if (method.equals("enter")) {
            LogWriter.markStatStart(name, System.currentTimeMillis());
        } else if (LogWriter.hasStatStart(name)) {
            int version = GameConfig2.versionCode;
            String content = String.format("%s`%s`%d`%d`%d`%s", name, method,
                    LogWriter.getStatStart(name), end, version, message);

            LogWriter.writeLog(content, LogLevel.STAT);
            logcat(LogLevel.STAT, content);

            // Resetting to 0 makes a repeated closing call for the same name write nothing.
            LogWriter.clearStatStart(name);
        }
    }

    public static void debugWithException(String tag, String method, String message, Exception e) {
        if (minLevel.ordinal() >= UCLogLevel.DEBUG.ordinal())
            log(LogLevel.DEBUG, tag, method, message, e);
    }

    /**
     * The timer is named "cost-" plus function, a dot and event, and data serves as the method:
     * data "enter" starts the timer, any other value closes it.
     */
    public static void cost(String function, String event, String data, String extra) {
        Logger.statNow("cost-" + function + "." + event, data, extra);
    }

    /**
     * code is written as the fourth backtick field of the error record.
     */
    public static void error(String tag, String method, String data, String message, Exception e,
                             int code) {
        if (minLevel.ordinal() >= UCLogLevel.ERROR.ordinal())
            writeError(tag, method, data, message, e, code);
    }

    /**
     * Error without data or exception, reported with code 2.
     */
    public static void error(String tag, String method, String message) {
        error(tag, method, "", message, null, 2);
    }

    /**
     * Closes all open timers whose names start with "page." using the current time as end.
     */
    public static void pageClose() {
        Logger.dumpStatLogs("page.", "close", System.currentTimeMillis());
    }

    public static void warn(String tag, String method, String message) {
        warnWithException(tag, method, message, null);
    }

    public static void warnWithException(String tag, String method, String message, Exception e) {
        if (minLevel.ordinal() >= UCLogLevel.WARN.ordinal())
            log(LogLevel.WARN, tag, method, message, e);
    }

    /**
     * Newlines in the message become "<br>" and carriage returns are removed, so each error, stack
     * traces included, stays on a single line of the file.
     */
    private static void writeError(String tag, String method, String data, String message, Exception e,
                                   int code) {
        if (e != null) {
            if (!StringUtils.isBlank(message))
                message = message + "\r\n" + stackTraceToString(e);
            else
                message = stackTraceToString(e);
        }
        int version = GameConfig2.versionCode;
        String deviceInfo = DeviceInfo.get(GameConfig2.context);

        if (tag == null)
            tag = "";
        if (method == null)
            method = "";
        if (data == null)
            data = "";
        if (deviceInfo == null)
            deviceInfo = "";
        if (message == null)
            message = "";

        LogWriter.writeLog(
                String.format("%s`%s`%d`%d`%s`%s`%s", tag, method, version, code, data, deviceInfo,
                        message.replace("\n", "<br>").replace("\r", "")), LogLevel.ERROR);
        // Logcat gets only the message text, without the tag, data or device fields written to the
        // file.
        logcat(LogLevel.ERROR, message);
    }

    /**
     * Closes every open "cost-" timer, the ones cost started, with method "cost" and the current
     * time.
     */
    public static void endCost() {
        Logger.dumpStatLogs("cost-", "cost", System.currentTimeMillis());
    }

    /**
     * Written whatever minLevel is.
     */
    public static void update(String tag, String method, String message) {
        log(LogLevel.UPDATE, tag, method, message, null);
    }

    public static void statNow(String name, String method, String message) {
        Logger.stat(name, method, message, System.currentTimeMillis());
    }

    /**
     * One-shot record with start and end both 0; it neither checks nor changes statCosts.
     */
    public static void statEvent(String name, String method, String message) {
        int version = GameConfig2.versionCode;
        String content = String.format("%s`%s`%d`%d`%d`%s", name, method, 0, 0, version, message);

        LogWriter.writeLog(content, LogLevel.STAT);
        logcat(LogLevel.STAT, content);
    }
}
