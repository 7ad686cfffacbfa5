/*
 * Collects the files reported while a node archive is unzipped: the node's node.json file goes
 * into a map keyed by node number, and every other file's absolute path is added to a list.
 */
package cn.uc.gamesdk.resupdate;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import cn.uc.gamesdk.util.ObjectCallback;

/**
 * 解压文件监听类，用于记录node.json文件路径，以及解压后的文件路径集合
 */
final class ExtractListener implements ObjectCallback {

	final HashMap map;

	final String nodeNbr;

	final ArrayList files;

	ExtractListener(HashMap map, String nodeNbr, ArrayList files) {
		this.map = map;
		this.nodeNbr = nodeNbr;
		this.files = files;
	}

	public void onFile(File file) {
		if (file != null) {
			if ("node.json".equals(file.getName())) {
				// A later node.json for the same node number replaces the earlier map entry.
				map.put(nodeNbr, file);
			} else {
				files.add(file.getAbsolutePath());
			}
		}
	}

	@Override
	public void onResult(Object obj) {
		// Every result is cast to File, so the unzip callback must deliver File objects or null.
		onFile((File) obj);
	}

}
