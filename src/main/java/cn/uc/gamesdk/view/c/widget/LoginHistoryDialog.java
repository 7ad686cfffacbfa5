/*
 * Shows the saved login accounts as a list in an AlertDialog and reports selections and deletions
 * through a WidgetCallback. Each show call builds a new dialog from the stored builder and turns
 * every record from LoginCtrl.getRecordList into a keyed row (account, game name, current flag)
 * for UserHistoryListAdapter. A delete passes through canDelete and then removes the same index
 * from both the rows and the records, which keeps the two lists aligned so an item click can pick
 * its record by position. show sets the showing flag after the dialog appears, and the dismiss
 * listener clears it.
 */
package cn.uc.gamesdk.view.c.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.control.LoginCtrl;
import cn.uc.gamesdk.db.DaoManager;
import cn.uc.gamesdk.localdb.UcidHistoryDao;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.model.AccountInfo;
import cn.uc.gamesdk.util.ScreenUtil;
import cn.uc.gamesdk.view.login.WidgetCallback;
import cn.uc.gamesdk.view.resource.DrawableUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户登录历史对话框
 * 
 */
public class LoginHistoryDialog {
	/**
	 * Passed as the callback action when a row is tapped, with the chosen AccountInfo as the
	 * value.
	 */
	public static final int ACTION_SELECT = 1;
	private final static String TAG = "LoginHistoryDialog";
	private final static String SCROLL_IMAGE_PATH = "ucgamesdk/loginwidget/images/scroll.9.png";
	private Context context;
	private AlertDialog.Builder builder;
	/**
	 * 左边距
	 */
	int marginLeft = 25;
	/**
	 * 右边距
	 */
	int marginRight = 25;
	/**
	 * 上边距
	 */
	int marginTop = 30;
	/**
	 * 下边距
	 */
	int marginBottom = 30;

	/**
	 * 可见列表项数目，超过则卷动
	 */
	private int maxVisibleItems = 5;

	/**
	 * 事件响应接口
	 */
	WidgetCallback listener;

	AlertDialog dialog = null;
	LinearLayout container = null;
	ListView listView = null;
	UserHistoryListAdapter adapter = null;
	/**
	 * True from the moment show() finishes displaying until the dialog is dismissed by any route.
	 */
	public boolean showing = false;

	/**
	 * @param context
	 * @param listener
	 *            事件回调，action==ACTION_SELECT时为选择操作，value为选中的帐号信息
	 */
	public LoginHistoryDialog(Context context, WidgetCallback listener) {
		this.context = context;
		builder = new AlertDialog.Builder(this.context);
		this.listener = listener;
	}

	/**
	 * Marks the account as deleted in the history table first, then allows removal from the list
	 * if at least one row was marked or the session reports the account as current; the mark is
	 * written even when this returns false.
	 */
	final boolean canDelete(String account) {
		UcidHistoryDao ucidHistoryDao = DaoManager.getUcidHistoryDao();
		AccountInfo accountInfo = new AccountInfo();
		accountInfo.setAccount(account);
		int markedRows = ucidHistoryDao.markHistoryDeleted(accountInfo);//标记为已经删除
		return DaoManager.getSession().isCurrent(account) || markedRows > 0;
	}

	/**
	 * 获取对话框构建器
	 * 
	 * @return
	 */
	public AlertDialog.Builder getBuilder() {
		return builder;
	}

	public void show(final String account) {
		// A new dialog is created on every show; only the builder is reused.
		dialog = builder.create();
		// 设置对话框关闭事件
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				showing = false;
			}
		});
		// Touching outside dismisses the dialog, which also runs the dismiss listener above.
		dialog.setCanceledOnTouchOutside(true);
		this.dialog.getWindow().setBackgroundDrawable(DrawableUtil.loadDrawableFromAsset(context, "ucgamesdk/loginwidget/images/bg.9.png"));
		this.dialog.show();
		showing = true;
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		// Width is 460 passed through ScreenUtil.scale.
		lp.width = ScreenUtil.scale(460);
		// Zero clears every window flag the dialog had.
		lp.flags = 0;
		dialogWindow.setAttributes(lp); // 设置生效
		listView = new ListView(this.context);
		final List<Map<Integer, Object>> items = new ArrayList<Map<Integer, Object>>();
		// These keys match the cases handled by LoginHistoryItem.bind.
		final int[] keys = new int[] { 1, 2, 3 };// 列表项键名
		final ArrayList<AccountInfo> recordList = LoginCtrl.getRecordList();
		for (int i = 0; i < recordList.size(); i++) {
			Map<Integer, Object> item = new HashMap<Integer, Object>();
			AccountInfo accountInfo=recordList.get(i);
			String accountName=accountInfo.getAccount();
			item.put(keys[0],accountInfo.getAccount());
			item.put(keys[1],accountInfo.getGameName());
			// Only the record whose account equals the argument gets the flag; account must be
			// non-null because equals is called on it.
			if (account.equals(accountName)) {
				item.put(keys[2],true);
			}else{
				item.put(keys[2],false);
			}
			items.add(item);
		}

		adapter = new UserHistoryListAdapter(context, items, keys, new WidgetCallback() {

			@Override
			public void onResult(Object action, Object value) {
				switch ((Integer) action) {
				// Action 1 is LoginHistoryItem's ID_DELETE, and the value is the row position.
				case 1:// 删除
					int pos = (Integer) value;
					if (canDelete(items.get(pos).get(keys[0]).toString())) {
						items.remove(pos);
						// The same index is removed from recordList so that positions in items and
						// recordList keep pointing at the same account.
						AccountInfo accountInfo=recordList.remove(pos);

						adapter.setItems(items);
						adapter.notifyDataSetChanged();
						if (items.size() <= 0) {// 若无数据，返回输入界面
							// Action 2 with the remaining count (0 here) tells the caller the
							// history is now empty, then the dialog closes.
							listener.onResult(2, items.size());
							dialog.dismiss();
						}
						// 调整尺寸
						else if (items.size() < maxVisibleItems) {

							// With fewer than maxVisibleItems rows the list height returns to
							// WRAP_CONTENT; with 6 records the height stays fixed after one delete
							// (5 rows) and only wraps after a second (4 rows).
							LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
							listParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
							container.updateViewLayout(listView, listParams);
						}
						//判断是否删除了游客
						if(GameConfig2.GUEST_ACCOUNT.equals(accountInfo.getAccount())){
							// Action 3 with a null value reports that the guest account was
							// removed.
							listener.onResult(3, null);
						}
					}
					break;
				}
			}
		}); // 添加事件

		// 通过反射替换列表滚动条图片
		try {

			// Walks View's private scroll cache, then its scrollBar, then that object's
			// mVerticalThumb, and puts the asset in place of the thumb drawable.
			Field field = View.class.getDeclaredField("mScrollCache");
			field.setAccessible(true);// 设置些属性是可以访问的
			// If a field is missing or any step yields null, the next call throws, and the catch
			// below only logs, leaving the default thumb.
			Object mScrollCache = field.get(listView);// 得到此属性的值
			// 上面的mScrollCache实际是
			// android.view.View.ScrollabilityCache类型的,
			// 因此我们要继续反射
			field = field.getType().getDeclaredField("scrollBar");
			field.setAccessible(true);
			mScrollCache = field.get(mScrollCache);

			field = field.getType().getDeclaredField("mVerticalThumb");
			field.setAccessible(true);
			Drawable drawable = (Drawable) field.get(mScrollCache);
			field.set(mScrollCache, DrawableUtil.loadDrawableFromAsset(context, SCROLL_IMAGE_PATH));
			
		} catch (Exception e) {
			Logger.warn(TAG, "show", "替换对话框滚动条出错");
		}
		listView.setAdapter(adapter);
		listView.cancelLongPress();
		// A cache color hint of 0 keeps scrolling from painting a solid color behind the rows.
		listView.setCacheColorHint(0);
		listView.setSmoothScrollbarEnabled(true);
		listView.setBackgroundColor(0xFFFFFFFF); // 设置背景
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView adapter, final View view, final int position, final long rowid) {
				// position indexes recordList directly; this stays valid only because deletes
				// remove the same index from both lists.
				listener.onResult(ACTION_SELECT, recordList.get(position));
				dialog.dismiss();
			}
		});
		container = new LinearLayout(this.context);
		int listHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
		// 超过可见数目时固定列表高度
		if (recordList.size() > maxVisibleItems) {
			// With more than 5 records the list is fixed at 5 scaled item heights (5 × scale(65)
			// by default), and the remaining rows scroll.
			listHeight = ScreenUtil.scale(LoginHistoryItem.ITEM_HEIGHT) * maxVisibleItems;
		}
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, listHeight, Gravity.CENTER);
		listParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
		container.addView(listView, listParams);
		// 设置布局
		dialog.setContentView(container);
	}

	public View getView() {
		// Null until show() has run.
		return this.container;
	}

	public void showWithoutCurrent(){
		// An empty account string matches no saved account in the usual case, so no row is marked
		// current.
		show("");
	}
}
