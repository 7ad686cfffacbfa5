/*
 * Callback that receives one result as a plain Object; FileUtils.unzip passes each extracted File.
 */
package cn.uc.gamesdk.util;

/**
 * 结果回调(如解压出的每个文件)
 */
public interface ObjectCallback {
	void onResult(Object obj);
}
