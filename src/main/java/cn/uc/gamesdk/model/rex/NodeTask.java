/*
 * A mutable row of the rex_node_task table describing one node change: its project and node, the
 * A/U/D action, the entry page, the new version, the downloaded archive path, an id and a valid
 * flag. The setters do no checks, so the action string is stored exactly as given.
 */
package cn.uc.gamesdk.model.rex;

/**
 * 描述: 节点更新任务(rex_node_task表的一行)<br>
 */
public class NodeTask {

	private long id;

	/**所属项目id*/
	private Long projId;

	/**节点编号*/
	private String nodeNbr;

	/**操作(oper列)：A添加，U更新，D删除*/
	private String action;

	/**入口页面*/
	private String entry;

	/**新版本号*/
	private String newVersion;

	/**下载的节点压缩包路径*/
	private String downPath;

	private boolean valid;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Long getProjId() {
		return projId;
	}

	public void setProjId(Long projId) {
		this.projId = projId;
	}

	public String getNodeNbr() {
		return nodeNbr;
	}

	public void setNodeNbr(String nodeNbr) {
		this.nodeNbr = nodeNbr;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getEntry() {
		return entry;
	}

	public void setEntry(String entry) {
		this.entry = entry;
	}

	public String getNewVersion() {
		return newVersion;
	}

	public void setNewVersion(String newVersion) {
		this.newVersion = newVersion;
	}

	public String getDownPath() {
		return downPath;
	}

	public void setDownPath(String downPath) {
		this.downPath = downPath;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}
}
