/*
 * One page of friends made of a list of entries, a total count and a status, each filled by its
 * own setter. The list reference is stored as given, not copied.
 */
package cn.uc.gamesdk.info;

import java.util.ArrayList;

/**
 * One page of the friend list handed to the game's listener.
 */
public class UCFriendList {
	private ArrayList<UCFriendInfo> entityList;
	private int totalCount;
	private int status;

	public void setEntityList(ArrayList<UCFriendInfo> entityList) {
		this.entityList = entityList;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
