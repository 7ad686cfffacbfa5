/*
 * The constructor copies the given links into its own list, so later changes to the caller's list
 * don't show here. getLinks returns that internal list itself, and the interval is final.
 */
package cn.uc.gamesdk.model.data.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单未读数配置：要轮询的链接和刷新间隔(分钟，0为不定时刷新)。
 */
public class MenuConfig {
	private final List<String> links = new ArrayList<String>();
	private final int intervalMinutes;

	public MenuConfig(List<String> links, int intervalMinutes) {
		this.links.addAll(links);
		this.intervalMinutes = intervalMinutes;
	}

	public List<String> getLinks() {
		return links;
	}

	public int getIntervalMinutes() {
		return intervalMinutes;
	}
}
