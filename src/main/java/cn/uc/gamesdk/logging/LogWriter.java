/*
 * Appends timestamped lines to per-level log files on external or internal storage, deletes files
 * older than each level's retention period, and keeps stat start times in the shared
 * GameConfig2.statCosts map. writeLog drives the flow: on its first call it purges expired files
 * for every rule, then resolves a directory through resolveLogPath and buildLogPath, names the
 * file with buildFileName and appends one line. The cleanedUp and filterLoaded flags make cleanup
 * and filter loading run at most once per process. The rules table fixes which directories are
 * purged and how many days each one keeps.
 */
package cn.uc.gamesdk.logging;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import cn.uc.gamesdk.callback.AppContext;
import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.resupdate.FileLoader;
import cn.uc.gamesdk.util.DbRouter;
import cn.uc.gamesdk.util.StreamBytes;
import cn.uc.gamesdk.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class LogWriter {

    /**
     * Fallback copy bundled in the APK assets, opened only when the updated-resource copy below
     * cannot be opened.
     */
    private static final String FILTER_ASSET_PATH = "ucgamesdk/config/statcost_filter.ini";

    /**
     * Relative path handed to FileLoader.open, which openFilterStream tries first.
     */
    private static final String FILTER_FILE_PATH = "conf/statcost_filter.ini";

    /**
     * First %s is the storage root and %d the game id, so root "/sdcard" with game id 123 gives
     * "/sdcard/ucgamesdk/123/logs/errlog"; the other four SD formats follow the same layout.
     */
    private static final String ERROR_LOG_FORMAT = "%s/ucgamesdk/%d/logs/errlog";

    private static final String WARN_LOG_FORMAT = "%s/ucgamesdk/%d/logs/warnlog";

    private static final String DEBUG_LOG_FORMAT = "%s/ucgamesdk/%d/logs/debuglog";

    private static final String UPDATE_LOG_FORMAT = "%s/ucgamesdk/%d/logs/updatelog";

    private static final String STAT_LOG_FORMAT = "%s/ucgamesdk/%d/logs/statlog";

    /**
     * Internal-storage layout: the directory sits directly under the app files dir and carries no
     * game id, so all games share one directory per level.
     */
    private static final String ERROR_LEGACY_FORMAT = "%s/errlog";

    private static final String UPDATE_LEGACY_FORMAT = "%s/updatelog";

    private static final String STAT_LEGACY_FORMAT = "%s/statlog";

    /**
     * Set at the end of cleanupOldLogs so the directory scan happens once per process, not on
     * every write.
     */
    private static boolean cleanedUp = false;

    private static boolean filterLoaded = false;

    /**
     * Becomes true only when openFilterStream falls back to the asset copy, and writeLog loads the
     * filter list only while it is true.
     */
    private static boolean usingAssetFilter = false;

    /**
     * Retention table walked by cleanupOldLogs; levels with internal set to true are also purged
     * in their internal-storage directory.
     */
    private static ArrayList<LogRule> rules = new ArrayList<LogRule>();

    static {
        // Debug files keep 7 days and warn files 15, both on external storage only; error, update
        // and stat keep 30 days in both locations.
        rules.add(new LogRule(LogLevel.DEBUG, 7, false));
        rules.add(new LogRule(LogLevel.WARN, 15, false));
        rules.add(new LogRule(LogLevel.ERROR, 30, true));
        rules.add(new LogRule(LogLevel.UPDATE, 30, true));
        rules.add(new LogRule(LogLevel.STAT, 30, true));
    }

    /**
     * Returns null when both sources fail; the caller must handle that, since nothing is thrown
     * from here.
     */
    public static InputStream openFilterStream() {
        InputStream stream = null;
        try {
            stream = FileLoader.open(FILTER_FILE_PATH);
        } catch (IOException ex) {
            usingAssetFilter = true;
            Log.w("Logger", "更新资源中无statcost_filter.ini文件");
            try {
                stream = AppContext.openAsset(FILTER_ASSET_PATH);
            } catch (Exception ex2) {
                Log.w("Logger", "statcost_filter.ini在asset默认配置中找不到");
            }
        }
        return stream;
    }

    /**
     * Returns null when external storage is missing or not writable, or when no Context is given
     * for INTERNAL; buildLogPath then yields null and writeLog drops the line.
     */
    private static String resolveRoot(Context ctx, LogStorage storage) {
        String root = null;
        switch (storage) {
            case SDCARD:
                File sd = Environment.getExternalStorageDirectory();
                if (sd != null && sd.canWrite())
                    root = sd.getAbsolutePath();
                break;
            case INTERNAL:
                if (ctx != null)
                    root = ctx.getFilesDir().getPath();
                break;
        }
        return root;
    }

    /**
     * The name is the level prefix, an underscore and the current time; deleteExpiredLogs relies
     * on the eight characters after the first underscore being yyyyMMdd.
     */
    public static String buildFileName(LogLevel level) {
        String datetime = StringUtils.formatNow("yyyyMMddkk");
        // Error and stat files start a new file every minute (12 time digits), the others every
        // hour (10 digits).
        if (level == LogLevel.ERROR || level == LogLevel.STAT)
            datetime = StringUtils.formatNow("yyyyMMddkkmm");
        String filename = null;
        switch (level) {
            case DEBUG:
                filename = "debug_" + datetime + ".log";
                break;
            case WARN:
                filename = "warn_" + datetime + ".log";
                break;
            case ERROR:
                filename = "error_" + datetime + ".log";
                break;
            case UPDATE:
                filename = "update_" + datetime + ".log";
                break;
            case STAT:
                filename = "stat_" + datetime + ".log";
                break;
            default:
                filename = "unknown_" + datetime + ".log";
                break;
        }
        return filename;
    }

    /**
     * Returns null when resolveRoot finds no usable root, and callers treat null as "do not
     * write".
     */
    public static String buildLogPath(LogLevel level, LogStorage storage) {
        String path = null;

        Context ctx = GameConfig2.context;
        String root = resolveRoot(ctx, storage);

        // A missing gameParams puts logs under game id 0 rather than failing.
        int gameId = 0;
        if (GameConfig2.gameParams != null)
            gameId = GameConfig2.gameParams.getGameId();

        if (root != null)
            switch (level) {
                case DEBUG:
                    path = String.format(DEBUG_LOG_FORMAT, root, gameId);
                    break;
                case WARN:
                    path = String.format(WARN_LOG_FORMAT, root, gameId);
                    break;
                // Error, update and stat use the game-scoped layout on external storage and the
                // flat legacy layout internally; debug and warn always use the game-scoped layout.
                case ERROR:
                    if (storage == LogStorage.SDCARD)
                        path = String.format(ERROR_LOG_FORMAT, root, gameId);
                    else
                        path = String.format(ERROR_LEGACY_FORMAT, root);
                    break;
                case UPDATE:
                    if (storage == LogStorage.SDCARD)
                        path = String.format(UPDATE_LOG_FORMAT, root, gameId);
                    else
                        path = String.format(UPDATE_LEGACY_FORMAT, root);
                    break;
                case STAT:
                    if (storage == LogStorage.SDCARD)
                        path = String.format(STAT_LOG_FORMAT, root, gameId);
                    else
                        path = String.format(STAT_LEGACY_FORMAT, root);
                    break;
            }

        return path;
    }

    /**
     * Deletes each entry in the directory whose date, read from its name, falls before now minus
     * retentionDays; it does nothing when the directory is missing, not a directory or not
     * writable.
     */
    private static void deleteExpiredLogs(String path, int retentionDays) {
        Calendar expireBefore = Calendar.getInstance();
        // The cutoff keeps the current time of day, and logTime below does too, so a file dated
        // exactly on the cutoff day is kept.
        expireBefore.add(Calendar.DATE, -retentionDays);

        Calendar logTime = Calendar.getInstance();

        File root = new File(path);
        if (root.exists() && root.isDirectory() && root.canWrite()) {
            File[] list = root.listFiles();
            for (int i = 0; i < list.length; ++i) {
                File file = list[i];
                if (file != null) {
                    String filename = file.getName();

                    // For "debug_" followed by the date, indexOf gives 5, so dateBegin is 6 and
                    // dateEnd 14; a name without an underscore gives dateBegin 0 and skips
                    // parsing.
                    int dateBegin = filename.indexOf("_") + 1;
                    int dateEnd = dateBegin + 8;

                    // Reset for every file because the Calendar is reused; a name that cannot be
                    // parsed keeps this 1970 date and is therefore deleted.
                    logTime.set(1970, 1, 1);

                    if (dateBegin > 0 && dateEnd <= filename.length()) {
                        String dateStr = filename.substring(dateBegin, dateEnd);
                        String yearStr = dateStr.substring(0, 4);
                        String monthStr = dateStr.substring(4, 6);
                        String dayStr = dateStr.substring(6, 8);
                        try {
                            int year = Integer.parseInt(yearStr);
                            int month = Integer.parseInt(monthStr);
                            // File names use months 1 to 12 while Calendar months are zero-based;
                            // "00" stays 0.
                            if (month > 0)
                                --month;
                            int day = Integer.parseInt(dayStr);
                            logTime.set(year, month, day);
                        } catch (Exception ex) {
                        }
                    }

                    if (logTime.before(expireBefore))
                        file.delete();
                }
            }
        }
    }

    /**
     * Synchronized with clearStatStart so stores of start times and resets do not interleave.
     */
    public static synchronized void markStatStart(String name, long start) {
        GameConfig2.statCosts.put(name, start);
    }

    /**
     * Failures while opening or writing the file are printed and swallowed, so callers never see
     * an exception from a failed write.
     */
    public static void writeLog(String content, LogLevel level) {

        cleanupOldLogs();

        // Loads the filter prefixes only after openFilterStream has already fallen back to the
        // asset copy.
        if (usingAssetFilter)
            loadFilterList();

        String path = resolveLogPath(level);
        if (path == null)
            return;

        File folder = new File(path);
        // Creates every missing parent, so the first write for a game id builds the whole
        // ucgamesdk tree.
        if (!folder.exists())
            folder.mkdirs();

        String filename = buildFileName(level);
        StringBuffer sb = new StringBuffer();

        RandomAccessFile outputFp = null;
        try {
            // Mode "rw" creates the file if absent; an existing file is opened without truncation.
            outputFp = new RandomAccessFile(path + "/" + filename, "rw");
            // Each record is "timestamp`content" ending in CRLF, and the backtick separates the
            // timestamp from the content.
            sb.append(StringUtils.formatNow("yyyy-MM-dd kk:mm:ss.SSS") + "`");
            sb.append(content + "\r\n");

            // Seeking to the current length makes the write an append.
            outputFp.seek(outputFp.length());
            // Encoded with the platform default charset.
            byte[] bytes = sb.toString().getBytes();
            outputFp.write(bytes);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputFp != null)
                    outputFp.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * True only for a positive start time. clearStatStart stores 0, so a cleared entry reads as not
     * running.
     */
    public static boolean hasStatStart(String name) {
        return GameConfig2.statCosts != null && GameConfig2.statCosts.containsKey(name)
                && (Long) GameConfig2.statCosts.get(name) > 0;
    }

    /**
     * Returns the stored start time, which is 0 for an entry that clearStatStart has reset, and 0
     * for a name never started.
     */
    public static long getStatStart(String name) {
        if (GameConfig2.statCosts.containsKey(name))
            return (Long) GameConfig2.statCosts.get(name);

        return 0;
    }

    /**
     * Error, update and stat move to internal storage when DbRouter reports no SD card; debug and
     * warn stay on external storage and are dropped if it is unusable.
     */
    private static String resolveLogPath(LogLevel level) {
        LogStorage storage = LogStorage.SDCARD;

        if (level == LogLevel.ERROR || level == LogLevel.UPDATE || level == LogLevel.STAT) {
            if (!DbRouter.isSdCardAvailable())
                storage = LogStorage.INTERNAL;
        }

        return buildLogPath(level, storage);
    }

    /**
     * Walks every rule and purges both its external directory and, for internal rules, its
     * internal one; a rule whose root cannot be resolved is skipped.
     */
    private static void cleanupOldLogs() {
        if (cleanedUp)
            return;
        Iterator<LogRule> rule_iter = rules.iterator();
        while (rule_iter.hasNext()) {
            LogRule rule = rule_iter.next();

            String path = buildLogPath(rule.getLevel(), LogStorage.SDCARD);
            if (path != null)
                deleteExpiredLogs(path, rule.getRetentionDays());

            if (rule.isInternal()) {
                path = buildLogPath(rule.getLevel(), LogStorage.INTERNAL);
                if (path != null)
                    deleteExpiredLogs(path, rule.getRetentionDays());
            }
        }
        // Set even when directories were missing, so cleanup is not retried later in the process.
        cleanedUp = true;
    }

    /**
     * Appends each line of the filter file to GameConfig2.filterPrefixes, with no trimming and no
     * check for duplicates.
     */
    private static void loadFilterList() {
        if (filterLoaded)
            return;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(openFilterStream()), 1024);
            String line = null;
            while ((line = reader.readLine()) != null) {
                GameConfig2.filterPrefixes.add(line);
            }
        } catch (Exception e) {
            System.err.print("读取关键环节统计忽略列表错误,exception:" + e.getMessage());
            e.printStackTrace();
        } finally {
            StreamBytes.closeQuietly(reader);
        }
        // Set after success or failure alike, so a failed load is not retried.
        filterLoaded = true;
    }

    /**
     * Stores 0 instead of removing the key; hasStatStart then reports the name as not running.
     */
    public static synchronized void clearStatStart(String name) {
        GameConfig2.statCosts.put(name, 0L);
    }

}
