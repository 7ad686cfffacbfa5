/*
 * Runs one resource-update round at a time. download() blocks overlapping rounds with LOCK and the
 * downloading flag, then fetch() reports the valid node versions and downloads each added or
 * updated node zip into the temp directory. It then saves a pending project record with one
 * NodeTask per node. downloadListener is answered once and cleared whatever the outcome.
 */
package cn.uc.gamesdk.resupdate;

import cn.uc.gamesdk.callback.Callback;
import cn.uc.gamesdk.d.dao.NodeTaskDao;
import cn.uc.gamesdk.db.DaoManager;
import cn.uc.gamesdk.http.ConfigStore;
import cn.uc.gamesdk.http.SdkHttpWorker;
import cn.uc.gamesdk.http.SdkResponse;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.model.rex.NodeTask;
import cn.uc.gamesdk.model.rex.RexNode;
import cn.uc.gamesdk.model.rex.RexProj;
import cn.uc.gamesdk.account.AccountManager;
import cn.uc.gamesdk.util.StreamBytes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rex资源更新的下载。
 * <p>
 * 请求：服务 system.rex 发往 ConfigStore.getServerUrl()，data =
 * {"proj":当前项目版本,"nodes":{节点名:版本},"force":bool,"updateFreq":小时}。<br>
 * 应答data：{"version":项目版本,"nodes":[{"nbr":节点名,"oper":"A"|"U"|"D","ver":版本,"entry":入口页,
 * "url":节点zip地址}]}，nodes为空即无更新。版本与当前相同时只列变化的节点；版本不同时列出全部节点
 * (应用后旧版本目录删除)。<br>
 * 节点zip的根目录即节点目录的内容，可带node.json：{"files":[{"file":"./相对路径","action":"D"}]}
 * 删除节点内的旧文件。zip下载到临时目录后，保存state=2的项目记录和节点任务，由RexUpdater解压应用。
 */
public class RexDownloader {
	private static final String TAG = "RexDownloader";
	public static final String SERVICE = "system.rex";

	/**
	 * Guards downloading and downloadListener together, so no two threads can both see the flag
	 * clear and start a round.
	 */
	public static final Object LOCK = new Object();
	public static volatile boolean downloading = false;
	/** 下载结束时以Boolean(是否有更新下载成功)回调一次 */
	public static Callback downloadListener = null;

	/**
	 * Returns false at once, without waiting, if a round is already running; otherwise returns
	 * whether an update was downloaded.
	 */
	public static boolean download(boolean force, RexProj proj, int freqHours) {
		synchronized (LOCK) {
			if (downloading) {
				return false;
			}
			downloading = true;
		}
		boolean ok = false;
		try {
			// The time is stamped before the request, so a round that fails still counts as an
			// attempt.
			AccountManager.setLastUpdateTime(System.currentTimeMillis());
			ok = fetch(force, proj, freqHours);
		} catch (Exception e) {
			Logger.warnWithException(TAG, "download", "资源下载失败", e);
		} finally {
			// The flag is cleared and the listener answered in one locked step, and the listener
			// is nulled so it fires only once.
			synchronized (LOCK) {
				downloading = false;
				if (downloadListener != null) {
					downloadListener.callback(Boolean.valueOf(ok));
					downloadListener = null;
				}
			}
		}
		return ok;
	}

	private static boolean fetch(boolean force, RexProj proj, int freqHours) throws Exception {
		JSONObject versions = new JSONObject();
		HashMap<String, String> entries = new HashMap<String, String>();
		// Only the project's valid nodes are reported; their entries are kept so a reply item
		// without an entry keeps the current one.
		for (RexNode node : DaoManager.getRexNodeDao().findProjValidNodes(proj)) {
			versions.put(node.getNodeNbr(), node.getVersion());
			entries.put(node.getNodeNbr(), node.getEntry());
		}
		JSONObject request = new JSONObject();
		request.put("proj", proj.getRexProjNbr());
		request.put("nodes", versions);
		request.put("force", force);
		request.put("updateFreq", freqHours);
		SdkResponse response = SdkHttpWorker.post(ConfigStore.getServerUrl(), SERVICE, request.toString());
		JSONObject data = response.isSuccess() ? response.getDataObject() : null;
		JSONArray nodes = data == null ? null : data.optJSONArray("nodes");
		// A failed response, a missing data object and an empty nodes list all end the round as no
		// update.
		if (nodes == null || nodes.length() == 0) {
			Logger.update(TAG, "download", "没有资源更新");
			return false;
		}
		// Without a version field the current project number is reused, which marks the pending
		// record valid below.
		String version = data.optString("version", proj.getRexProjNbr());
		File tmpDir = new File(FileLoader.getTempPath());
		tmpDir.mkdirs();
		List<NodeTask> tasks = new ArrayList<NodeTask>();
		for (int i = 0; i < nodes.length(); i++) {
			JSONObject item = nodes.getJSONObject(i);
			// A missing nbr, or a missing url on a non-D item, throws and fails the whole round
			// before any record is saved.
			String nbr = item.getString("nbr");
			NodeTask task = new NodeTask();
			task.setNodeNbr(nbr);
			// A missing oper counts as an update; a D item downloads nothing, and its task has no
			// download path.
			task.setAction(item.optString("oper", "U"));
			task.setEntry(item.optString("entry", entries.containsKey(nbr) ? entries.get(nbr) : ""));
			task.setNewVersion(item.optString("ver", ""));
			task.setValid(true);
			if (!"D".equals(task.getAction())) {
				File zip = new File(tmpDir, nbr + ".zip");
				save(item.getString("url"), zip);
				task.setDownPath(zip.getAbsolutePath());
			}
			tasks.add(task);
		}
		RexProj pending = new RexProj();
		pending.setRexProjNbr(version);
		pending.setUsingSd(proj.isUsingSd());
		// 同一版本沿用当前项目的记录，仍然有效；新版本应用完成后才有效
		pending.setValid(version.equals(proj.getRexProjNbr()));
		pending.setUpdateState(2);
		pending.setLastModified(System.currentTimeMillis());
		// The project is saved first because each task needs its id.
		DaoManager.getRexProjDao().saveOrUpdate(pending);
		NodeTaskDao taskDao = DaoManager.getNodeTaskDao();
		for (NodeTask task : tasks) {
			task.setProjId(pending.getId());
			taskDao.saveOrUpdate(task);
		}
		Logger.update(TAG, "download", "资源下载完成，版本：" + version + "，节点数：" + tasks.size());
		return true;
	}

	private static void save(String url, File file) throws IOException {
		// The whole body is read into memory and written in one call, and both streams are closed
		// even if reading or writing throws.
		InputStream in = new URL(url).openStream();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(StreamBytes.readBytes(in));
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
