/*
 * Resolves the active Rex resource project and serves its files. loadRexDir picks the current
 * valid installed project from the DAOs, or falls back to the assets manifest when there is none
 * or its directory is missing. It then stores the chosen directory in GameConfig2.uiRexDir and the
 * node-to-entry map in entries. getResourcePath, open and readJson all call prepare first, so the
 * first access triggers loading, and cleanUp reselects the project after an update.
 */
package cn.uc.gamesdk.resupdate;

import android.os.Environment;

import cn.uc.gamesdk.callback.AppContext;
import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.db.DaoManager;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.model.rex.RexNode;
import cn.uc.gamesdk.model.rex.RexProj;
import cn.uc.gamesdk.util.FileUtils;
import cn.uc.gamesdk.util.StreamBytes;
import cn.uc.gamesdk.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rex资源项目的路径。
 * <ul>
 * <li>assets内的默认项目：清单 ucgamesdk/ui/proj.json =
 * {"name":项目名,"packTime":打包时间,"nodes":[{"name":节点名,"entry":入口页,"version":版本}]}，
 * 节点文件在 ucgamesdk/ui/&lt;项目名&gt;/&lt;节点名&gt;/</li>
 * <li>安装后的项目：&lt;filesDir 或 SD卡&gt;/ucgamesdk/rex/&lt;项目名(版本)&gt;/&lt;节点名&gt;/，
 * 下载的临时文件在 ucgamesdk/rex/.tmp/</li>
 * </ul>
 * 界面入口key即节点名，入口页地址为 file://&lt;项目目录&gt;/&lt;key&gt;/&lt;entry&gt;。
 * GameConfig2.uiRexDir 为当前项目目录：绝对路径(已安装)或assets内的相对路径。
 */
public class FileLoader {
	private static final String TAG = "FileLoader";
	public static final String ASSETS_DIR = "ucgamesdk/ui";
	public static final String MANIFEST = ASSETS_DIR + "/proj.json";
	private static final String ASSET_URL = "file:///android_asset/";

	/** 当前项目的界面入口：节点名 -> 入口页 */
	private static Map<String, String> entries = new HashMap<String, String>();

	public static void prepare() {
		// Reloads when no directory has been chosen yet or the map is empty, so a project with no
		// nodes is resolved again on every call.
		if (GameConfig2.uiRexDir == null || entries.isEmpty()) {
			loadRexDir();
		}
	}

	/** 选用当前有效的已安装项目，没有时用assets内的项目 */
	public static synchronized String loadRexDir() {
		// Fills a local map and assigns it to entries only at the end, so readers of entries never
		// see a half-filled map.
		Map<String, String> map = new HashMap<String, String>();
		String dir = null;
		RexProj proj = DaoManager.getRexProjDao().findCurValid(UiRexController.isForceInit());
		if (proj != null) {
			dir = getProjPath(proj.getRexProjNbr(), proj.isUsingSd());
			for (RexNode node : DaoManager.getRexNodeDao().findProjValidNodes(proj)) {
				map.put(node.getNodeNbr(), node.getEntry());
			}
		}
		// Falls back to assets when no valid project exists or its directory was removed;
		// map.clear drops the nodes of the missing installed project.
		if (dir == null || !new File(dir).isDirectory()) {
			proj = getAssetsProj();
			dir = getAssetsProjPath(proj.getRexProjNbr());
			map.clear();
			for (RexNode node : proj.getNodes()) {
				map.put(node.getNodeNbr(), node.getEntry());
			}
		}
		entries = map;
		// Assigned after entries; prepare and the path helpers read it, and it holds an absolute
		// path for an installed project and a relative path for assets.
		GameConfig2.uiRexDir = dir;
		Logger.update(TAG, "loadRexDir", "当前资源项目目录：" + dir);
		return dir;
	}

	/** 界面入口页地址，业务不存在时为空串 */
	public static String getResourcePath(String entryKey) {
		prepare();
		String entry = entries.get(entryKey);
		if (StringUtils.isEmpty(entry)) {
			return "";
		}
		return toUrl(GameConfig2.uiRexDir) + "/" + entryKey + "/" + entry;
	}

	/** 项目目录的url前缀 */
	public static String toUrl(String dir) {
		return dir.startsWith("/") ? "file://" + dir : ASSET_URL + dir;
	}

	/** 打开当前项目内的文件，如 conf/menu.json */
	public static InputStream open(String relPath) throws IOException {
		prepare();
		String dir = GameConfig2.uiRexDir;
		if (dir.startsWith("/")) {
			return new FileInputStream(dir + "/" + relPath);
		}
		return AppContext.openAsset(dir + "/" + relPath);
	}

	/** 读当前项目内的json文件，读不到时为null */
	public static JSONObject readJson(String relPath) {
		try {
			// Any failure, including a missing file or bad JSON, is logged and returns null, so
			// callers must check the result.
			return parse(open(relPath));
		} catch (Exception e) {
			Logger.warnWithException(TAG, "readJson", "读取" + relPath + "失败", e);
			return null;
		}
	}

	private static JSONObject parse(InputStream in) throws Exception {
		try {
			return new JSONObject(new String(StreamBytes.readBytes(in), "UTF-8"));
		} finally {
			in.close();
		}
	}

	/** assets内默认项目的清单 */
	public static RexProj getAssetsProj() {
		RexProj proj = new RexProj();
		List<RexNode> nodes = new ArrayList<RexNode>();
		try {
			JSONObject json = parse(AppContext.openAsset(MANIFEST));
			// getString throws when name, packTime or nodes is missing; the catch then returns the
			// project with the fields and nodes read before the failure.
			proj.setRexProjNbr(json.getString("name"));
			proj.setPackTime(json.getString("packTime"));
			JSONArray array = json.getJSONArray("nodes");
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				RexNode node = new RexNode();
				node.setNodeNbr(item.getString("name"));
				node.setEntry(item.optString("entry", ""));
				node.setVersion(item.optString("version", ""));
				node.setValid(true);
				nodes.add(node);
			}
		} catch (Exception e) {
			Logger.error(TAG, "getAssetsProj", "assets", "资源清单读取失败", e, 2);
		}
		proj.setNodes(nodes);
		return proj;
	}

	public static String getAssetsProjPath(String projName) {
		return ASSETS_DIR + "/" + projName;
	}

	public static String getRexRootPath(boolean sd) {
		// SD selects external storage; otherwise the path is the app's files directory from
		// GameConfig2.context, which must already be set.
		File base = sd ? Environment.getExternalStorageDirectory() : GameConfig2.context.getFilesDir();
		return base.getAbsolutePath() + "/ucgamesdk/rex";
	}

	public static String getProjPath(String projName, boolean sd) {
		return getRexRootPath(sd) + "/" + projName;
	}

	/** 新版本解压的目录，即以版本为名的项目目录 */
	public static String getUnzipPath(String version, boolean sd) {
		return getProjPath(version, sd);
	}

	/** 下载节点包的临时目录 */
	public static String getTempPath() {
		// Always under internal storage, whatever the project's SD setting is.
		return getRexRootPath(false) + "/.tmp";
	}

	public static void removeResource(String name) {
		if (StringUtils.isNotEmpty(name)) {
			// Deletes only the internal-storage copy of the project, never an SD one.
			FileUtils.delete(getProjPath(name, false));
		}
	}

	/** 一次更新之后：删除临时文件，重新选用项目目录 */
	public static void cleanUp() {
		// Deletes the temp files first, then loadRexDir refreshes entries and uiRexDir so that a
		// newly installed project is picked up.
		FileUtils.delete(getTempPath());
		loadRexDir();
	}
}
