package cn.uc.gamesdk.model;

/**
 * 描述: 资源下载项信息<br>
 */
public class ResourceItem {

	/** 项目Id */
	private int id;
		
	/** 项目名称 */
	private String title; 
	
	/** 资源下载地址 */
	private String url;
	
	/** 任务优先级 */
	private int level;
	
	/** 时间戳 */
	private long timestamp; 
	
	/**
	 * 描述:获取资源项目名称<br>
	 * @return 资源项目名称
	 */
	public String getTitle() {
		// Plain holder: setters check nothing. A new item has a null title and url, and zero id,
		// level and timestamp.
		return title;
	}
	
	/**
	 * 描述:设置资源项目的级别<br>
	 * @param level
	 */
	public void setLevel(int level) {
		this.level = level;
	}
	
	/**
	 * 描述:设置资源的时间戳<br>
	 * @param timestamp the timestamp to set
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	/**
	 * 描述:设置资源的Title<br>
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * 描述:返回资源项目的URL地址<br>
	 * @return 资源项目的URL地址
	 */
	public String getUrl() {
		return url;
	}
	
	/**
	 * 描述:设置资源项目ID<br>
	 * @param id
	 */
	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * 描述:设置资源的URL地址<br>
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 描述:返回资源项目的级别<br>
	 * @return 资源项目的级别
	 */
	public int getLevel() {
		return level;
	}
	
	/**
	 * 描述:返回资源项目的时间戳<br>
	 * @return 资源项目的时间戳
	 */
	public long getTimestamp() {
		return timestamp;
	}
	
	/**
	 * 描述:返回资源项目的Id<br>
	 * @return 资源项目的Id
	 */
	public int getId(){
		return id;
	}
}
