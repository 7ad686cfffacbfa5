/*
 * A one-method callback, which FloatButton uses to close its menu.
 */
package cn.uc.gamesdk.view.menu;

/**
 * Told after a menu item was clicked and its page opened.
 */
public interface MenuListener {
    void onMenuChanged();
}
