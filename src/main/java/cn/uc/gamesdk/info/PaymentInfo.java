/*
 * A mutable pay request the game fills through setters with an amount, custom info, a server id,
 * and a role id and name. Each field keeps its Java default, null or 0, until its setter runs.
 */
package cn.uc.gamesdk.info;

/**
 * A pay request from the game.
 */
public class PaymentInfo {
	/**
	 * An int, so the requested amount carries no fraction; it reads 0 when never set.
	 */
	private int amount;
	private String customInfo;
	private int serverId;
	private String roleId;
	private String roleName;
	private String grade;

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getCustomInfo() {
		return customInfo;
	}

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}

	public int getServerId() {
		return serverId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getGrade() {
		return grade;
	}
}
