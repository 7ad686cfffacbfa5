/*
 * Chooses where one table's SQLite database lives and hands out handles to it. init runs from the
 * constructor. It picks a directory on writable external storage when allowed and otherwise the
 * internal default path. For an external path it opens the file through DbConnectionPool and
 * creates or rebuilds the table by its stored version. An SqliteOpener for the default path is set
 * in every case and cached statically by path, so the getHelper methods always reach the internal
 * copy.
 */
package cn.uc.gamesdk.d.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.db.DbConnectionPool;
import cn.uc.gamesdk.logging.Logger;

import java.io.File;
import java.util.HashMap;

public class DbManager{

	private static final String EMPTY = "";
	
	/**
	 * Shared by all instances. A cached opener keeps the version, create SQL and table name of the
	 * DbManager that first built it for that path.
	 */
	private static final HashMap<String,SqliteOpener> helperCache = new HashMap<String,SqliteOpener>(2);
	
	protected String dbName;
	
	private String sdDirName;
	
	private String defaultPath;
	
	private int version;

	protected String tableName;
	
	private String createSql;
	
	protected Context context;
	
	private SqliteOpener helper;
	
	private boolean useExternal;
	
	private boolean useSdCard;
	
	private String dbPath;
	
	private SQLiteDatabase database;
	
	//对SQLiteOpenHelper的扩展类，以传入参数作为db名称
	class SqliteOpener extends SQLiteOpenHelper {

		/**
		 * As an inner class it reads version, createSql, tableName and dbName from the enclosing
		 * DbManager.
		 */
		SqliteOpener(Context context, String dbPath) {
			super(context, dbPath, null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(createSql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(dbName, "Upgrading database from version " + oldVersion + ""
					+ newVersion + ", which will destroy all old data");
			// Upgrading drops the table and rebuilds it, so all existing rows are lost.
			db.execSQL("DROP TABLE IF EXISTS " + tableName);
			onCreate(db);
		}
	}
	
	public DbManager(String dbName, String sdDirName, String defaultPath,
			int version, String tableName, String createSql, boolean useSdCard,String name) {
		this.dbName = dbName;
		this.sdDirName = sdDirName;
		this.defaultPath = defaultPath;
		this.version = version;
		this.tableName = tableName;
		this.createSql = createSql;
		//获取上下文对象
		this.context = GameConfig2.context;
		this.useSdCard = useSdCard;
		init();
	}
	
	/**
	 * 执行创建表操作
	 */
	private void createTable(){
		
		database.execSQL(createSql);
		database.setVersion(version);
	}
	
	/**
	 * 删除并重新创建表
	 */
	private void recreateTable(){
		
		database.execSQL("DROP TABLE IF EXISTS " + tableName);
		createTable();
	}
	
	private void init(){
		
		//不使用外部名称标识
		dbPath = defaultPath;
		
		File sdDir = Environment.getExternalStorageDirectory();
		
		// Internal storage is kept when there is no external directory, it is not writable, or
		// useSdCard is false.
		if(sdDir == null || !sdDir.canWrite() || !useSdCard){
			
			this.dbPath = defaultPath;
		}else{
			
			// sdDirName is appended with no separator, while a slash is added before defaultPath.
			// For example, storage /s, sdDirName /d and defaultPath a.db give /s/d/a.db.
			File dirFile = new File(sdDir.getAbsolutePath() + sdDirName);
			
			boolean bMkDirResult = false;
			
			if(!dirFile.exists()){
				
				bMkDirResult = dirFile.mkdirs();
			}else{
				
				bMkDirResult = true;
			}
			
			if(bMkDirResult){
				//使用外部名称标识
				dbPath = sdDir.getAbsolutePath() + sdDirName + "/" + defaultPath;
			}else{
				
				//不使用外部名称标识
				dbPath = defaultPath ;
			}
		}
		
		Logger.debug(EMPTY,"checkSDCfg","DB Path:"+dbPath);
			
		// A path equal to the default means internal storage: only the helper is set and database
		// stays null.
		if(dbPath.equalsIgnoreCase(defaultPath.toLowerCase())){
			//如果路径标识相同，表示使用内部存储
			helper = getHelper(context, dbPath);
			useExternal = false;
		}else{
			useExternal = true;
			//使用SD卡同步
			database = DbConnectionPool.openWritable(dbPath);
			//获取内部存储的默认值
			helper = getHelper(context, defaultPath);
			if (database != null) {
				try {				
					// Version 0 means the file has no schema yet. A lower version drops and
					// recreates the table, losing its rows. Errors are only logged, and no table
					// setup happens when the pool returns null.
					if (database.getVersion() == 0) {
						createTable();
					} else if (database.getVersion() < version){
						//需要重建表
						recreateTable();
					}
				} catch (Exception e){
					Logger.error(EMPTY,"checkSDCfg",
							EMPTY,""+dbPath,e,2);
				}
			}
			}
	}
	
	public SqliteOpener getHelper(Context context,String dbPath) {
		SqliteOpener helper = null;
		if(helperCache.containsKey(dbPath)){
			helper = helperCache.get(dbPath);
		}else{
			helper = new SqliteOpener(context,dbPath);
			helperCache.put(dbPath,helper);
		}
		return helper;
	}
	
	public boolean isSdCardAvailable(){
		
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) && Environment.getExternalStorageDirectory().canWrite();
	}
	
	/**
	 * 为了数据库同步使用
	 */
	protected SQLiteDatabase getWritableDatabase() {
		// The external branch asks DbConnectionPool for dbPath on every call; otherwise the
		// helper's handle is used.
		return (useExternal && useSdCard) ? DbConnectionPool.openWritable(dbPath) : helper.getWritableDatabase();
	}
	
	/**
	 * 为了数据库同步使用
	 */
	protected SQLiteDatabase getHelperWritableDatabase() {
		return  helper.getWritableDatabase();
	}
	
	/**
	 * 为了数据库同步使用
	 */
	protected SQLiteDatabase getReadableDatabase() {
		return (useExternal && useSdCard) ? DbConnectionPool.openReadable(dbPath) : helper.getReadableDatabase();
	}
	
	/**
	 * 为了数据库同步使用
	 */
	protected SQLiteDatabase getHelperReadableDatabase() {
		return  helper.getReadableDatabase();
	}
	
	public boolean isSdCardEnabled(){
		
		return useSdCard;
	}

}
