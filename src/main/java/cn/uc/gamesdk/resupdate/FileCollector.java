/*
 * Item callback that appends each File it receives to a list the caller owns, so a copy routine
 * can hand back the files it handled.
 */
package cn.uc.gamesdk.resupdate;

import cn.uc.gamesdk.util.ItemCallback;

import java.io.File;
import java.util.ArrayList;

final class FileCollector implements ItemCallback {
	final ArrayList files;

	FileCollector(ArrayList files) {
		this.files = files;
	}

	public void addFile(final File file) {
		files.add(file);
	}

	@Override
	public void onItem(Object obj) {
		addFile((File) obj);
	}

}
