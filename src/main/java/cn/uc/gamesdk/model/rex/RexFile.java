/*
 * A mutable row of rex_file, holding an id, the owning node id, a name, a path, a valid state and
 * a last-modified time, plus an sdCard flag that is kept only in memory.
 */
package cn.uc.gamesdk.model.rex;

/**
 * 描述: 资源文件(rex_file表的一行)<br>
 */
public class RexFile {

	private Long id;

	/**所属节点id*/
	private Long rexNodeId;

	/**文件名*/
	private String name;

	/**文件路径*/
	private String path;

	/**是否有效(state列)*/
	private boolean valid;

	private long lastModified;

	/**是否在SD卡上(不入库)*/
	private boolean sdCard;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getRexNodeId() {
		return rexNodeId;
	}

	/**
	 * Takes a primitive and boxes it, so once this setter has run the node id is never null;
	 * before that, getRexNodeId returns null.
	 */
	public void setNodeId(long rexNodeId) {
		this.rexNodeId = Long.valueOf(rexNodeId);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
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

	public void setSdCard(boolean sdCard) {
		this.sdCard = sdCard;
	}
}
