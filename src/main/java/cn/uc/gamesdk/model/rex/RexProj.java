/*
 * A mutable row of rex_proj whose number is both its version and its directory name; FileLoader
 * passes that number and usingSd to getProjPath to locate an installed project. For the assets
 * project, FileLoader fills only the number, packTime and nodes.
 */
package cn.uc.gamesdk.model.rex;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 资源项目(rex_proj表的一行)。项目编号同时是版本号和项目目录名<br>
 */
public class RexProj {

	private Long id;

	/**项目编号(版本)*/
	private String rexProjNbr;

	/**是否使用SD卡*/
	private boolean usingSd;

	/**是否为当前有效(已完成)的项目*/
	private boolean valid;

	/**状态：1已应用，2待更新*/
	private int state;

	private long lastModified;

	/**资源打包时间(仅assets中的项目)*/
	private String packTime;

	/**项目的节点(仅assets中的项目)*/
	private List<RexNode> nodes = new ArrayList<RexNode>();

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getRexProjNbr() {
		return rexProjNbr;
	}

	public void setRexProjNbr(String rexProjNbr) {
		this.rexProjNbr = rexProjNbr;
	}

	public boolean isUsingSd() {
		return usingSd;
	}

	public void setUsingSd(boolean usingSd) {
		this.usingSd = usingSd;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public int getState() {
		return state;
	}

	public void setUpdateState(int state) {
		this.state = state;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public String getPackTime() {
		return packTime;
	}

	public void setPackTime(String packTime) {
		this.packTime = packTime;
	}

	public List<RexNode> getNodes() {
		return nodes;
	}

	public void setNodes(List<RexNode> nodes) {
		this.nodes = nodes;
	}
}
