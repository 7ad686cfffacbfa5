/*
 * Keeps saved login accounts in one SQLite table, one row per username, through whichever database
 * DbManager picked at construction. The public save, update, remove and list methods turn a
 * ResourceItem into ContentValues, or back, and pass them to private insert, update, delete and
 * query helpers. Passwords go through Codec.encode on write and Codec.decode on read. A location
 * of 0 always uses the internal helper database. Any other value uses getWritableDatabase or
 * getReadableDatabase, which may point at external storage.
 */
package cn.uc.gamesdk.d.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.model.ResourceItem;
import cn.uc.gamesdk.util.codec.Codec;

import java.util.ArrayList;

public class AccountStore extends DbManager{
	
	private static final String EMPTY = "";

	/**
	 * Returns the number of rows changed, or 0 when the update fails. A null username throws
	 * inside the try, is logged, and also yields 0.
	 */
	private int updateRecords(String username,ContentValues cv, int location){
		
		int updateRecordsCount = 0;
		if(cv != null){
			
			cv = new ContentValues(cv);
			
		}else{
			
			cv = new ContentValues();
		}

		try {
		
			SQLiteDatabase db = null;

			//0表示使用内部存储的helper
			if (location == 0) {			
				db = getHelperWritableDatabase();
			} else {			
				db = getWritableDatabase();
			}
		
			// A non-empty username limits the update to that row. An empty one updates every row,
			// so updateAccount with title "" rewrites lastlogin on all accounts.
			if(username.length() > 0){
				
				updateRecordsCount = db.update(
						tableName, cv, "username=?", new String[] { username });
				
			}else{
				
				updateRecordsCount = db.update(tableName, cv,null,null);
			}
			Logger.debug(EMPTY,"update","update records @"+username+",records count:"+updateRecordsCount);
		} catch (Exception e) {
			
			Logger.error(EMPTY,"update",EMPTY,
					"更新操作异常,where条件:"+username,e,2);
		}

		return updateRecordsCount;
	}
	
	/**
	 * Maps autologin to level, the decoded password to url, _id to id, username to title and
	 * lastlogin to timestamp. Any failure is logged, for example a column missing from the
	 * projection. Rows read before the failure are still returned.
	 */
	private ArrayList queryRecords(String[] columns,String orderby, int location){
		
			ArrayList result = new ArrayList();
			
			Cursor cursor = null;
			try {
					SQLiteDatabase db = null;
					
					if (location == 0) {
						
						db = getHelperReadableDatabase();
					} else {
						
						db = getReadableDatabase();
					}
					
					SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
					
					qb.setTables(tableName);

					cursor = qb.query(db, columns, null, null, null, null,orderby);
					
					if(cursor != null){
						Logger.debug(EMPTY,"query","open cursor");
					}

					while(cursor.moveToNext()){
						
						ResourceItem item = new ResourceItem();
						
						item.setLevel(cursor.getInt(cursor.getColumnIndex("autologin")));
						
						item.setTimestamp(cursor.getInt(cursor.getColumnIndex("lastlogin")));
						
						String pwdContent = cursor.getString(cursor.getColumnIndex("password"));
						
						// A null password becomes an empty string, so Codec.decode is never handed
						// null.
						pwdContent = pwdContent == null ? EMPTY : pwdContent;
						
						item.setUrl(Codec.decode(pwdContent,EMPTY));
						
						item.setId(cursor.getInt(cursor.getColumnIndex("_id")));	
						item.setTitle(cursor.getString(cursor.getColumnIndex("username")));						
						item.setTimestamp(cursor.getLong(cursor.getColumnIndex("lastlogin")));
						result.add(item);
						
					}
			
			} catch (Exception e) {
				
				Logger.error(EMPTY,"query",EMPTY,"查询操作异常",e,2);
			} finally{
				
				if(cursor != null){
					cursor.close();
					Logger.debug(EMPTY,"query","close cursor");
				}
			}
			
			return result;
	}
	
	private boolean insertRecord(ContentValues values, int location){
		
		boolean insertSucceed = false;
		ContentValues cv;
		if(values != null){
			cv = new ContentValues(values);
		}else{
			cv = new ContentValues();
		}
		
		// The check sits outside the try, so the exception reaches the caller instead of being
		// logged.
		if(!cv.containsKey("username")){
			
			throw new IllegalArgumentException("null contents to insert exception :"+values);
		}
		
		try {
			
			SQLiteDatabase db = null;
			
			if (location == 0) {
				
				db = getHelperWritableDatabase();
			} else {
				db = getWritableDatabase();
			}
	
			long insertRecordsCount = db.insert(tableName,null,cv);
		
			// SQLiteDatabase.insert returns -1 on failure and the new row id otherwise.
			insertSucceed = insertRecordsCount != -1;
			
			Logger.debug(EMPTY,"insert","insert tables @"+insertRecordsCount+",new records");
		} catch (Exception e) {
			Logger.error(EMPTY,"insert",EMPTY,"插入操作异常",e,2);
		}
		
		return insertSucceed;
	}
	
	/**
	 * Always uses getWritableDatabase, so deletes take no location. String.valueOf turns a null
	 * username into the text "null", which matches only a row with that literal name.
	 */
	private int deleteRecord(String username){
		
		int result = 0;
		try {
			
			SQLiteDatabase db = getWritableDatabase();
			result =  db.delete(tableName, "username=?", new String[] { String.valueOf(username) });
			Logger.debug(EMPTY,"delete","delete records @"+username+",records count:"+result);
		} catch (Exception e) {
			Logger.error(EMPTY,"delete",EMPTY,"删除操作异常",e,2);
		}
		
		return result;
	}
	
	/**
	 * Always asks DbManager to try external storage (useSdCard true) with the AccountConfig
	 * settings.
	 */
	public AccountStore(){
			super(AccountConfig.DB_NAME,
			AccountConfig.SD_DIR_NAME,
			AccountConfig.DEFAULT_PATH,
			AccountConfig.VERSION,
			AccountConfig.TABLE_NAME,
			AccountConfig.CREATE_SQL, true,AccountConfig.NAME);
		
	}
	
	public ArrayList listByLastLogin(int location){
		return queryRecords(AccountConfig.COLUMNS,"lastlogin DESC", location);
	}
	
	public boolean saveAccount(final ResourceItem item){
		
		return saveAccount(item,1);
	}
	
	/**
	 * getUrl must not be null here, because its length is read outside any try.
	 */
	public boolean saveAccount(final ResourceItem item,int location){
		
		ContentValues cv = new ContentValues();
		
		cv.put("username", item.getTitle());
		// An empty url is stored as an empty string without going through Codec.
		if(item.getUrl().length() > 0){
			cv.put("password", Codec.encode(item.getUrl(), EMPTY));
		}else{
			cv.put("password", EMPTY);
		}
		
		cv.put("autologin", item.getLevel());
		cv.put("lastlogin", item.getTimestamp());
		
		return insertRecord(cv, location);
	}
	
	public boolean removeAccount(final String title){
		return deleteRecord(title) > 0;
	}
	
	public boolean updateAccount(final ResourceItem item){
		
		return updateAccount(item,1);
	}
	
	/**
	 * The password is written only when the url is non-empty, so an empty or null url keeps the
	 * stored one. lastlogin and autologin are always overwritten. Returns true when at least one
	 * row changed.
	 */
	public boolean updateAccount(final ResourceItem item,int location){
		ContentValues cv = new ContentValues();
		cv.put("lastlogin", item.getTimestamp());
		if(item.getUrl() != null && item.getUrl().length() > 0){
			cv.put("password", Codec.encode(item.getUrl(), EMPTY));
		}
		cv.put("autologin", item.getLevel());
		
		return updateRecords(item.getTitle(),cv,location) > 0;
	}

	public ArrayList listAccounts(){
		return listByLastLogin(1);
	}
	

}
