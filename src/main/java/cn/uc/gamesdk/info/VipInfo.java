/*
 * A write-only VIP record made of a status, a grade, a validity window kept as two strings and a
 * list of PrivilegeInfo entries. The list is stored by reference, so later changes the caller
 * makes to it show through.
 */
package cn.uc.gamesdk.info;

import java.util.ArrayList;

public class VipInfo {
	private int status;
	private int grade;
	private String validFrom;
	private String validTo;
	private ArrayList<PrivilegeInfo> privilegeList;

	public void setStatus(int status) {
		this.status = status;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public void setValidFrom(String validFrom) {
		this.validFrom = validFrom;
	}

	public void setValidTo(String validTo) {
		this.validTo = validTo;
	}

	public void setPrivilegeList(ArrayList<PrivilegeInfo> privilegeList) {
		this.privilegeList = privilegeList;
	}
}
