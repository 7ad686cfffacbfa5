/*
 * Base for one-time imports from an old database file that can sit in two places: PRIMARY under
 * external storage and SECONDARY under the app's data directory. The constructor builds both paths
 * from one file name. deleteLegacyFiles holds a lock shared by every subclass and calls the
 * subclass's migrate for each location whose file exists. It deletes a file only when migrate
 * returned true and the caller asked for deletion. Subclasses open the file through openDatabase,
 * which returns null when that location has no file.
 */
package cn.uc.gamesdk.localdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import cn.uc.gamesdk.db.DbConnectionPool;

import java.io.File;

/**
 * Legacy Database.
 */
public abstract class LegacyDatabase {
    // Database Constants
    protected static final int PRIMARY = 0;
    protected static final int SECONDARY = 1;

    private static String SEPARATOR_PATH = ""
            + File.separator
            + "";

    // Instances
    private File primaryFile;
    private File secondaryFile;
    /**
     * Static, so at most one deleteLegacyFiles call runs at a time across all instances, including
     * GameAccountMigrator and UcidMigrator.
     */
    private static byte[] LOCK = new byte[0];
    protected Context context;

    /**
     * Either file stays null when its base directory is unavailable, and every method below treats
     * a null file as absent.
     */
    public LegacyDatabase(String filename, Context field) {
        this.context = field;

        // Primary location locates in the Directory of the External Storage
        String filePath = buildExternalPath(filename);
        if (filePath != null) {
            this.primaryFile = new File(filePath);
        }

        // Secondary location locates in the Data Directory
        filePath = buildDataPath(filename);
        if (filePath != null) {
            this.secondaryFile = new File(filePath);
        }
    }

    private String buildExternalPath(String filename) {
        File sdDir = Environment.getExternalStorageDirectory();
        // Null only when no external storage directory is reported; primaryFile then stays null.
        if (sdDir != null) {
            return sdDir.getAbsolutePath() + File.separator
                    + SEPARATOR_PATH + File.separator
                    + filename + "";
        } else {
            return null;
        }
    }

    private String buildDataPath(String filename) {
        // getFilesDir needs a context; with a null context the secondary location is never used.
        if (this.context != null) {
            return this.context.getFilesDir().getParent() + ""
                    + filename + "";
        } else {
            return null;
        }
    }

    // Dispatch the migration Action.
    public void deleteLegacyFiles(boolean deleteLegDBFile) {
        synchronized (LOCK) {
            if(fileExists(PRIMARY)) {
                // migrate runs whether or not deletion was requested; the && means a failed
                // migrate, or deleteLegDBFile false, leaves the file in place.
                if(migrate(PRIMARY)&& deleteLegDBFile ) {
                    deleteFile(PRIMARY);
                }
            }

            // Each location is handled on its own; the result at PRIMARY does not affect
            // SECONDARY.
            if(fileExists(SECONDARY)) {
                if(migrate(SECONDARY) && deleteLegDBFile) {
                    deleteFile(SECONDARY);
                }
            }
        }
    }

    // 导入操作,子类必须实现.
    public abstract boolean migrate(int type);

    protected boolean fileExists(int type) {
        if (type == PRIMARY && primaryFile != null) {
            return primaryFile.exists();
        } else if (type == SECONDARY && secondaryFile != null){
            return secondaryFile.exists();
        }
        // An unknown type or a null file counts as absent.
        return false;
    }

    /**
     * 涉及到两个地方删除的文件.
     *
     * @param type PRIMARY/SECONDARY
     */
    protected boolean deleteFile(int type) {
        // Returns File.delete's result, or false for a null file or an unknown type.
        boolean deleted = false;

        if(type == PRIMARY && primaryFile != null) {
            deleted = primaryFile.delete();
        } else if(type == SECONDARY && secondaryFile != null) {
            deleted = secondaryFile.delete();
        }

        return deleted;
    }

    /**
     * Opens the database at the given location.
     */
    protected SQLiteDatabase openDatabase(int locate) {
        SQLiteDatabase db = null;

        // Existence is checked again here; if the file is gone, the path stays null and no
        // connection is opened.
        String dbPath = null;
        if (locate == PRIMARY && primaryFile != null) {
            boolean ext = primaryFile.exists();
            if (ext) {
                dbPath = primaryFile.getAbsolutePath();
            }
        }
        if (locate == SECONDARY && secondaryFile != null) {
            boolean secondary = secondaryFile.exists();
            if (secondary) {
                dbPath = secondaryFile.getAbsolutePath();
            }
        }

        if(dbPath != null) {
            // The connection comes from the shared pool, opened writable.
            db = DbConnectionPool.openWritable(dbPath);
        }
        return db;
    }

}
