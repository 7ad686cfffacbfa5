/*
 * Callback that receives each produced item as a plain Object, such as a copied File.
 */
package cn.uc.gamesdk.util;

/**
 * 逐项回调(如复制出的每个文件)
 */
public interface ItemCallback {
	void onItem(Object item);
}
