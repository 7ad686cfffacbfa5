/*
 * A mutable row of rex_node: a node belongs to a project through projId, and its number doubles as
 * its directory name. FileLoader maps nodeNbr to entry to build entry-page URLs, and for the
 * assets project it builds these objects from proj.json without ids.
 */
package cn.uc.gamesdk.model.rex;

/**
 * 描述: 资源节点(rex_node表的一行)。节点编号同时是节点在项目中的目录名<br>
 */
public class RexNode {

	private long id;

	private boolean valid;

	private long lastModified;

	/**所属项目id*/
	private Long projId;

	/**节点编号(目录名)*/
	private String nodeNbr;

	/**入口页面*/
	private String entry;

	private String version;

	/**是否在SD卡上(不入库)*/
	private boolean sdCard;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public Long getProjId() {
		return projId;
	}

	/**
	 * Boxes the primitive argument; until this is called, getProjId returns null.
	 */
	public void setProjId(long projId) {
		this.projId = Long.valueOf(projId);
	}

	public String getNodeNbr() {
		return nodeNbr;
	}

	public void setNodeNbr(String nodeNbr) {
		this.nodeNbr = nodeNbr;
	}

	public String getEntry() {
		return entry;
	}

	public void setEntry(String entry) {
		this.entry = entry;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setSdCard(boolean sdCard) {
		this.sdCard = sdCard;
	}
}
