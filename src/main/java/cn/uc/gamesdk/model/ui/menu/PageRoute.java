/*
 * An immutable key made of a service, a page hash and params; equals compares all three with
 * StringUtils.isEqual, and hashCode hashes the joined toString form.
 */
package cn.uc.gamesdk.model.ui.menu;

import cn.uc.gamesdk.util.StringUtils;

/**
 * 页面路由：业务(界面入口key)、页面hash和get参数。用作菜单项的键，按三个值比较。
 */
public class PageRoute {
	private final String serviceName;
	private final String pageName;
	private final String pageParams;

	public PageRoute(String serviceName, String pageName, String pageParams) {
		this.serviceName = serviceName;
		this.pageName = pageName;
		this.pageParams = pageParams;
	}

	public String serviceName() {
		return serviceName;
	}

	public String pageName() {
		return pageName;
	}

	public String pageParams() {
		return pageParams;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof PageRoute)) {
			return false;
		}
		PageRoute r = (PageRoute) o;
		return StringUtils.isEqual(serviceName, r.serviceName) && StringUtils.isEqual(pageName, r.pageName)
				&& StringUtils.isEqual(pageParams, r.pageParams);
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public String toString() {
		// Joins the parts as service#!page?params: for example, ("user", "home", "a=1") gives
		// user#!home?a=1, and a null part appears as the text null.
		return serviceName + "#!" + pageName + "?" + pageParams;
	}
}
