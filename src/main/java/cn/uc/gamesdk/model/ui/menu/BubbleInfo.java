/*
 * Holds one final service key; MenuItem builds it from the item's bubble field, which is an empty
 * string when that field is absent.
 */
package cn.uc.gamesdk.model.ui.menu;

/**
 * 菜单项的未读数气泡：serviceKey为取未读数的链接，MenuCtrl按它保存数目。
 */
public class BubbleInfo {
	private final String serviceKey;

	public BubbleInfo(String serviceKey) {
		this.serviceKey = serviceKey;
	}

	public String serviceKey() {
		return serviceKey;
	}
}
