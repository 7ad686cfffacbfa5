/*
 * Empties CommonService's shared page parameter map, dropping what every page stored in it.
 */
package cn.uc.gamesdk.view;

import cn.uc.gamesdk.service.CommonService;

/**
 * 页面间传递的参数(桥接setPageParams保存)，界面关闭时清空。
 */
final class PageRegistry {
	static void clear() {
		CommonService.pageParamsMap.clear();
	}
}
