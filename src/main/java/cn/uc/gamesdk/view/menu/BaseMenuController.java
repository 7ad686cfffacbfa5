package cn.uc.gamesdk.view.menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.callback.CallbackDispatcher;
import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.control.MenuCtrl;
import cn.uc.gamesdk.control.PlatformCtrl;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.model.ui.menu.MenuData;
import cn.uc.gamesdk.model.ui.menu.MenuItem;
import cn.uc.gamesdk.model.ui.menu.PageRoute;
import cn.uc.gamesdk.view.bubble.BubbleView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * 基础菜单显示控制基类
 * 
 */
public abstract class BaseMenuController {
    private static final String TAG = "BasicMenuViewCtrl";
    // 消息常量
    // 选中菜单项
    public static final int MSG_SELECT_ACTION = 2310691;
    // 更新气泡信息
    public static final int MSG_UPDATE_BUBBLE = 2310708;

    // 用户中心
    public static final int ACTION_USER_CENTER_ID = 3277968;
    // 论坛
    public static final int ACTION_BBS_ID = 3277970;
    // 游戏攻略
    public static final int ACTION_STRATEGY_ID = 3277974;
    // 气泡视图
    public static final int BUBBLE_VIEW_ID = 3293988;

    protected Context context;
    protected MenuBarView menuView;
    protected MenuData menuData;

    /**
     * itemViews maps each item's PageRoute to its MenuItemView and is rebuilt by populateMenuView.
     * actionNames maps a service name to the statistics event name from getServiceNameMap.
     */
    protected HashMap itemViews = null;
    protected HashMap actionNames = null;

    private String menuType;

    MenuListener menuListener;

    /**
     * One listener is shared by all items. The view tag, set in populateMenuView, is the item's
     * MenuItem.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // 获取点击的Tag对象
            Object item = view.getTag();
            MenuCtrl.start("menu", false);
            if (item != null) {
                MenuItem menuItem = (MenuItem) item;
                // Float mode marks the SDK as open and posts -700 before entering the platform, so
                // the close callback below can tell the two menus apart.
                if (isFloatMode()) {
                    GameConfig2.sdkOpened = true;
                    CallbackDispatcher.postSdkResult(-700, "SdkOpen");
                }
                // Only full-width menus mark the clicked item as selected; other menus leave the
                // selection as it is.
                if (menuData.widthMode() == LayoutParams.FILL_PARENT) {
                    selectAction(menuItem.route());
                    setMenuSelection(menuItem.route());
                }

                // 在点击平台项之前先判断平台项是否存在
                boolean existPage = PlatformCtrl.enterPlatform(menuItem.route()
                        .serviceName(), new UCCallbackListener() {
                    // On close, float mode posts -701; the other menu posts the user-center result
                    // instead.
                    public void onResult(int code, String result) {
                        if (GameConfig2.sdkOpened) {
                            CallbackDispatcher.postSdkResult(-701, "SdkClose");
                            Logger.debug(TAG, "itemClickListener",
                                    "trigger Float button callback,sdk close");
                        } else {
                            CallbackDispatcher.postUserCenterResult(0, "");
                        }
                    }

                    @Override
                    public void callback(int code, Object result) {
                        onResult(code, (String) result);
                    }
                });

                // item切换
                if (existPage) {
                    // The map holds only the keys from getServiceNameMap, so get returns null for
                    // any other service name.
                    Logger.statEvent(
                            (String) actionNames.get(menuItem.route().serviceName()), "",
                            "");

                    // Runs only when enterPlatform reported that the page exists.
                    PlatformCtrl.openPage(menuItem.route().serviceName(), menuItem
                            .route().pageName(), menuItem.route().pageParams(), menuItem
                            .label());

                }
                // 触发当前Menu菜单项点击动作
                if (menuListener != null) {
                    menuListener.onMenuChanged();
                }
            }
        }
    };

    /**
     * Holds the controller through a WeakReference, so queued messages do not keep it alive.
     * Messages that arrive after it has been collected are dropped.
     */
    static class MenuHandler extends Handler {

        private final WeakReference controller;

        MenuHandler(BaseMenuController menuController) {
            controller = new WeakReference(menuController);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseMenuController menuController = (BaseMenuController) controller.get();
            if (menuController == null) {
                return;
            }
            switch (msg.what) {
            // obj must be a PageRoute; a null obj is ignored.
            case MSG_SELECT_ACTION:
                if (msg.obj != null) {
                    menuController.selectAction((PageRoute) msg.obj);
                }
                break;
            // obj is the service key of one bubble; null refreshes every bubble.
            case MSG_UPDATE_BUBBLE:
                if (msg.obj != null) {
                    menuController.updateBubble((String) msg.obj);
                } else {
                    menuController.refreshAllBubbles();
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Created on the thread that constructs the controller, which therefore needs a Looper.
     */
    private Handler handler = new MenuHandler(this);

    /**
     * Any "uc.bubble.update.action" broadcast refreshes every bubble; the intent contents are not
     * read.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 刷新所有气泡
            refreshAllBubbles();
        }
    };

    /**
     * 创建菜单，选择对应的执行项
     * 
     * @param context
     */
    public BaseMenuController(Context context) {
        // Order matters: menuType and actionNames must be set before initMenu builds the items.
        // The abstract methods run before subclass constructors finish, so overrides must not
        // depend on subclass fields.
        this.context = context;
        menuType = getMenuType();
        actionNames = getServiceNameMap();
        initMenu();
        // The receiver stays registered until unregisterUpdateReceiver is called.
        registerUpdateReceiver();
    }

    /**
     * 根据条目的Action，选择对应的条目
     * 
     * @param route
     */
    public void selectAction(PageRoute route) {
        // A route with no item falls back to PlatformCtrl.lastRoute. If that route has no item
        // either, nothing changes.
        if (!itemViews.containsKey(route) && PlatformCtrl.lastRoute != null) {
            route = PlatformCtrl.lastRoute;
        }

        // 当前条目处理
        if (itemViews.containsKey(route)) {
            PageRoute selectAction = menuView.getSelectedAction();
            // With no previous selection, or the same route again, only the new item is
            // highlighted. Otherwise the old item is cleared first.
            if (selectAction == null || selectAction.equals(route)) {
                // 选中当前Service
                updateItemSelected(route, true);
            } else {
                // 取消上一个Service的选中
                updateItemSelected(selectAction, false);
                // 选中当前Service
                updateItemSelected(route, true);
            }

            // Only the first selection is stored here; later changes rely on callers using
            // setMenuSelection, as the click handler does.
            if (selectAction == null) {
                // 记录选中Service
                setMenuSelection(route);
            }
        }
    }

    public void setListener(MenuListener listener) {
        menuListener = listener;
    }

    /**
     * 根据路由，更新菜单项状态
     * 
     * @param route
     * @param selected
     */
    private void updateItemSelected(PageRoute route, boolean selected) {
        if (itemViews.containsKey(route)) {
            Logger.debug(TAG, "updateImageViewStatus", "contains service item:"
                    + route.toString());
            MenuItemView itemView = (MenuItemView) itemViews.get(route);
            if (itemView != null) {
                Logger.debug(TAG, "updateImageViewStatus", "set action:"
                        + route.toString() + ",selected:" + selected);
                itemView.setSelectedState(selected);
            }
        }
    }

    /**
     * 填充菜单内容，填充菜单项
     * 
     * @param view
     * @param items
     */
    private void populateMenuView(MenuBarView view, List items) {
        // Clearing children and replacing itemViews lets the menu be repopulated without duplicate
        // items.
        view.removeAllViews();

        // Wrap-content menus get a bar width of 30dp per item, e.g. 4 items give 120dp.
        if (menuData.widthMode() == LayoutParams.WRAP_CONTENT) {
            view.setItemCount(items.size());
        }
        itemViews = new HashMap();

        for (int i = 0; i < items.size(); i++) {
            MenuItem mi = (MenuItem) items.get(i);
            MenuItemView itemView;
            // Full-width items receive the item count, which gives their content layout a fixed
            // 60dp width.
            if (menuData.widthMode() == LayoutParams.FILL_PARENT) {
                itemView = new MenuItemView(context, mi, items.size());
            } else {
                // Both constructors used below leave itemCount at 0, so these items keep a
                // FILL_PARENT content width.
                int itemCount = items.size();
                // 首尾两项使用单独的构造
                if (i != 0 && i != (itemCount - 1)) {
                    itemView = new MenuItemView(context, mi);
                } else {
                    itemView = new MenuItemView(context, mi, "float");
                }
                decorateItem(itemView, mi);
            }
            itemView.setOrientation(LinearLayout.VERTICAL);
            itemView.setTag(mi);
            itemView.setOnClickListener(itemClickListener);
            // 当前Action选中
            if (mi.route().equals(view.getSelectedAction())) {
                itemView.setSelectedState(true);
            }

            // 添加未读消息气泡
            BubbleView bubbleView = new BubbleView(context,
                    itemView.getChildAt(0), mi.bubbleInfo());
            // Every bubble shares BUBBLE_VIEW_ID; updateBubble locates bubbles by their tag, the
            // service key.
            bubbleView.setId(BUBBLE_VIEW_ID);
            bubbleView.setTag(mi.bubbleInfo().serviceKey());
            // A count of 0 or less hides the bubble.
            int count = MenuCtrl.getCount(menuType,mi.bubbleInfo().serviceKey());
            bubbleView.setCount(count);
            if (count > 0) {
                bubbleView.show();
            } else {
                bubbleView.hide();
            }
            itemView.setOrientation(LinearLayout.VERTICAL);
            view.addView(itemView, new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // Keyed by route, so items with equal routes keep only the last view in the map.
            itemViews.put(mi.route(), itemView);
        }

    }

    /**
     * 初始化Menu菜单
     */
    private void initMenu() {
        // 1 构造Menu数据
        menuData = createMenuData();

        // 2 构造Menu-View
        menuView = new MenuBarView(context, menuData);

        // 3 填充菜单项
        populateMenuView(menuView, menuData.items());
    }

    /**
     * 注册更新气泡的广播
     */
    public void registerUpdateReceiver() {
        IntentFilter bubbleUpdateFilter = new IntentFilter();
        bubbleUpdateFilter.addAction("uc.bubble.update.action");
        context.registerReceiver(updateReceiver, bubbleUpdateFilter);
    }

    /**
     * Hook for menus that are not full-width; by default it does nothing.
     */
    public void decorateItem(MenuItemView itemView, MenuItem mi) {

    }

    /**
     * 创建对应类型的菜单
     * 
     * @return
     */
    protected abstract MenuData createMenuData();

    protected abstract String getMenuType();

    /**
     * 构造条目和Service的对应MAP表
     * 
     * @return
     */
    protected abstract HashMap getServiceNameMap();

    /**
     * 是否是悬浮模式
     * 
     * @return
     */
    protected abstract boolean isFloatMode();

    /**
     * 更新对应的气泡信息
     * 
     * @param serviceName
     */
    public void updateBubble(String serviceName) {
        // 更新气泡信息
        BubbleView bubbleView = (BubbleView) menuView.findViewWithTag(serviceName);
        // A service key with no matching bubble is ignored.
        if (bubbleView != null) {
            int count = MenuCtrl.getCount(menuType, serviceName);
            Logger.debug(TAG, "updateBubbleStatus", "menutype:" + menuType
                    + ",service:" + serviceName + ",count:" + count);
            bubbleView.setCount(count);
            if (count > 0) {
                bubbleView.show();
            } else {
                bubbleView.hide();
            }
        }
    }

    /**
     * 全部更新气泡信息
     */
    public void refreshAllBubbles() {
        List<MenuItem> menuItems = menuData.items();
        for (MenuItem menuItem : menuItems) {
            updateBubble(menuItem.bubbleInfo().serviceKey());
        }
    }

    /**
     * 取消注册更新气泡的广播
     */
    public void unregisterUpdateReceiver() {
        // Android throws IllegalArgumentException if the receiver is not registered, e.g. on a
        // second call.
        context.unregisterReceiver(updateReceiver);
    }

    public MenuBarView getMenuView() {
        return menuView;
    }

    /**
     * Only stores the route. Item highlighting is done through selectAction.
     */
    protected void setMenuSelection(PageRoute route) {
        menuView.setSelectedAction(route);
    }

    public MenuData getMenuData() {
        return menuData;
    }

    /**
     * Post MSG_SELECT_ACTION or MSG_UPDATE_BUBBLE here to run the update on the handler's thread.
     */
    public Handler getHandler() {
        return this.handler;
    }

}
