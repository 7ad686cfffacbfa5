/*
 * Holds one table's create statement, a second statement, a version range and flags. There are no
 * setters, so an instance is fixed once built. Each constructor chains down to the four-argument
 * one and then sets its extra fields.
 */
package cn.uc.gamesdk.db;

/**
 * 	表规划配置
 */
public class TableMigration {
	
	private String createSql;
	private String dropSql;
	/**
	 * Every constructor chains to the first one, so this 0 is always overwritten by the fromVersion
	 * argument, and toVersion by the toVersion argument.
	 */
	private int fromVersion = 0;
	private int toVersion;
	private boolean rebuildOnUpgrade = false;
	private String tableName = "";
	/**
	 * Set only by the constructor that takes both a table and a column name; the others leave it
	 * empty.
	 */
	private String columnName  = "";
	/**
	 * Only the overload with a second boolean can make this false.
	 */
	private boolean enabled = true;

	public TableMigration(String createSql,String dropSql, int fromVersion, int toVersion){
		this.createSql = createSql;
		this.dropSql = dropSql;
		this.fromVersion = fromVersion;
		this.toVersion = toVersion;
	}
	
	public TableMigration(String createSql,String dropSql, int fromVersion, int toVersion,boolean rebuildOnUpgrade){
		this(createSql, dropSql, fromVersion, toVersion);
		this.rebuildOnUpgrade = rebuildOnUpgrade;
	}
	
	public TableMigration(String createSql,String dropSql, int fromVersion, int toVersion,boolean rebuildOnUpgrade,String tableName,String columnName){
		this(createSql, dropSql, fromVersion, toVersion,rebuildOnUpgrade);
		this.tableName = tableName;
		this.columnName = columnName;
	}
	
	/**
	 * Chains to the four-argument constructor, so it sets rebuildOnUpgrade itself; it differs from
	 * the overload above by taking a boolean, not a String, before the table name.
	 */
	public TableMigration(String createSql,String dropSql, int fromVersion, int toVersion,boolean rebuildOnUpgrade,boolean enabled,String tableName){
		this(createSql, dropSql, fromVersion, toVersion);
		this.rebuildOnUpgrade = rebuildOnUpgrade;
		this.enabled = enabled;
		this.tableName = tableName;
	}
	public String getDropSql() {
		return dropSql;
	}
	public String getCreateSql() {
		return createSql;
	}
	public int getToVersion() {
		return toVersion;
	}
	public int getFromVersion() {
		return fromVersion;
	}
	public boolean isRebuildOnUpgrade() {
		return rebuildOnUpgrade;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public String getTableName() {
		return tableName;
	}

	public String getColumnName() {
		return columnName;
	}
}
