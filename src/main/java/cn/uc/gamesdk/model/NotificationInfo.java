/*
 * Holds one notification message as it moves between NotificationInfoDao and the rest of the
 * program. Each field has a getter and a setter, and toString prints them all.
 */
package cn.uc.gamesdk.model;

/**
 * NotificationInfo 记录消息的内容
 */
public class NotificationInfo {
	
	//各种字段的默认值
	public static final int INVALID_ID = -1;
	/**
	 * This class does not assign these defaults itself; a new instance starts with 0 and null in
	 * every field.
	 */
	public static final String DEFAULT_CONTENT = "";
	public static final String DEFAULT_CONTENT_URL = "";
	public static final int DEFAULT_PRIORITY = 1;
	public static final int DEFAULT_MSG_RATE = 1;
	public static final int DEFAULT_DISPLAY_TIME = 5;
	public static final long DEFAULT_START_TIME = 0;
	public static final long DEFAULT_END_TIME = 0;
	public static final int DEFAULT_GAME_ID = 1;
	public static final int DEFAULT_MSG_TYPE = 1;

	/**
	 * Row _ID from msg_tips_info, filled by readNotificationInfos and passed back to
	 * removeNotificationInfo.
	 */
	private int id;     //该消息的id

	/**
	 * Together with the current ucid, the key that insertTipsInfos uses to skip duplicates; it
	 * also breaks ties in the read order.
	 */
	private int msgId;  //消息的Id

	private int ucid;    //消息所属的ucid

	private String content;   //消息的内容
	
	private String contentUrl;   //消息的Url地址
	
	/**
	 * Messages are read in ascending order, so a smaller value is returned earlier.
	 */
	private int priority;   //消息的优先级别
	
	private int msgRate;     //消息显示次数
	
	private int displayTime; //消息的显示时间
	
	/**
	 * Milliseconds, compared with System.currentTimeMillis; a message is returned only once this
	 * time has been reached.
	 */
	private long startTime;  //消息开始生效的时间
	
	/**
	 * A row is deleted once this time is at or before the current time, so a value of 0 expires
	 * the message at the next read.
	 */
	private long endTime;    //消息结束生效的时间
	
	private int gameId;     //游戏类型ID
	
	private int msgType;    //该消息的类型

	

	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public int getUcid() {
		return ucid;
	}

	public void setUcid(int ucid) {
		this.ucid = ucid;
	}

	public String getContent() {
		return content;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public void setMsgRate(int msgRate) {
		this.msgRate = msgRate;
	}

	public int getPriority() {
		return priority;
	}

	public void setDisplayTime(int displayTime) {
		this.displayTime = displayTime;
	}

	public int getMsgRate() {
		return msgRate;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public int getDisplayTime() {
		return displayTime;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getGameId() {
		return gameId;
	}

	public int getMsgType() {
		return msgType;
	}

	/**
	 * Prints every field, including null for strings that were never set.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("NotificationInfo").append(" [");
		sb.append("id=").append(id).append(", ");
		sb.append("msgId=").append(msgId).append(", ");
		sb.append("ucid=").append(ucid).append(", ");
		sb.append("content=").append(content).append(", ");
		sb.append("contentUrl=").append(contentUrl).append(", ");
		sb.append("priority=").append(priority).append(", ");
		sb.append("msgRate=").append(msgRate).append(", ");
		sb.append("dispalyTime=").append(displayTime).append(", ");
		sb.append("startTime=").append(startTime).append(", ");
		sb.append("endTime=").append(endTime).append(", ");
		sb.append("gameId=").append(gameId).append(", ");
		sb.append("msgType=").append(msgType);
		sb.append("]");
		return sb.toString();
	}

}
