/*
 * Plain mutable holder for one state's level, code, name, visibility, URL and enabled flag, with
 * no checks in any setter.
 */
package cn.uc.gamesdk.state;

public class StateHolder {
	/**
	 * Starts at 1, while code is 0, visible and enabled are false, and name and url are null until
	 * set.
	 */
	private int level = 1;
	private int code;
	private String name;
	private boolean visible;
	private String url;
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	private boolean enabled;
	public void setName(String name) {
		this.name = name;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public boolean isVisible(){
		return visible;
	}
	public String getName() {
		return name;
	}
	public String getUrl() {
		return url;
	}
	public int getCode() {
		return code;
	} 
	public boolean isEnabled() {
		return enabled;
	}
}
