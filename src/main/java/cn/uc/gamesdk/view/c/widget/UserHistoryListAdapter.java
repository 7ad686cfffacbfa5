/*
 * Turns a list of maps into history rows. getView builds a fresh LoginHistoryItem for a position,
 * hands it the shared callback, and binds each column key's value from that position's map.
 */
package cn.uc.gamesdk.view.c.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import cn.uc.gamesdk.view.login.WidgetCallback;

import java.util.List;
import java.util.Map;

/**
 * 历史账号列表Adapter
 */
public class UserHistoryListAdapter extends BaseAdapter implements
		ListAdapter {

	public static final int VIEW_TYPE_1 = 1;
	public static final int VIEW_TYPE_2 = 2;
	public static final int VIEW_TYPE_3 = 3;

	private static final String TAG = "UserHistorylistAdapter";

	private Context context;

	/**
	 * Cached size of items, refreshed only by the constructor and setItems. Elements added to or
	 * removed from the list afterwards are not reflected in getCount.
	 */
	private int count = 0;
	/** 选择列表 List<Map<X,Object>> */
	private List items;

	/** 键值 */
	private int[] columnKeys;
	private WidgetCallback listener;

	public UserHistoryListAdapter(Context context, List items, int[] columnKeys,WidgetCallback listener) {
		super();
		this.context = context;
		this.items = items;
		this.columnKeys = columnKeys;
		this.listener = listener;
		this.count = items.size();
	}

	public void setItems(List items) {
		this.items = items;
		count = this.items.size();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so a new row view is created on every call.
		LoginHistoryItem item = new LoginHistoryItem(context,position);
		item.setListener(listener);
		
		Map row = (Map) items.get(position);
		// The loop runs row.size() times over columnKeys, so columnKeys must have at least as many
		// entries as each map has, or indexing past its end throws.
		for (int i = 0; i < row.size(); i++)
			item.bind(columnKeys[i], row.get(columnKeys[i]));
		return item;
	}
}
