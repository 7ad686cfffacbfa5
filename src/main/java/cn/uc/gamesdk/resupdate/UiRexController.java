/*
 * Public entry point for the UI resource module. Its first job is to copy the bundled asset
 * project into storage and record project, node and file rows. On later starts it compares the
 * stored project with the asset pack time and the saved folder size, and clears everything on a
 * mismatch. Init runs through the shared RexInitTask, which then registers UpdateFreqListener;
 * frequency updates reach checkAndDownload, where isUpdateDue decides whether a background
 * download starts. Download state lives in RexDownloader's static fields, guarded by
 * RexDownloader.LOCK, while resourceReady, initEnabled and updateEnabled are static flags shared
 * across calls.
 */
package cn.uc.gamesdk.resupdate;

import cn.uc.gamesdk.callback.AppContext;
import cn.uc.gamesdk.callback.Callback;
import cn.uc.gamesdk.callback.GameConfig2;
import cn.uc.gamesdk.common.UCSingleTask;
import cn.uc.gamesdk.db.DaoManager;
import cn.uc.gamesdk.d.dao.RexFileDao;
import cn.uc.gamesdk.d.dao.RexNodeDao;
import cn.uc.gamesdk.d.dao.NodeTaskDao;
import cn.uc.gamesdk.d.dao.RexProjDao;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.model.rex.RexFile;
import cn.uc.gamesdk.model.rex.RexNode;
import cn.uc.gamesdk.model.rex.RexProj;
import cn.uc.gamesdk.http.SdkResponse;
import cn.uc.gamesdk.account.AccountManager;
import cn.uc.gamesdk.util.DbRouter;
import cn.uc.gamesdk.util.FileUtils;
import cn.uc.gamesdk.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * UI 资源控制类,对外提供的资源模块API
 */
public class UiRexController {

	public static final String TAG = "UIRexCtrl";
	/**
	 * Milliseconds in one hour (60 * 60 * 1000), used to turn an update frequency in hours into a
	 * time span.
	 */
	private static final long ONE_HOUR_MILLIS = 3600000L;
	public static final String EMPTY = "";
	public static final String ENV_DEV = "dev";
	public static final String ENV_TEST = "test";
	public static final String ENV_BETA = "beta";

	// 资源初始化回调
	public static Callback initCallback = null;
	/**
	 * Holds the last frequency that passed isUpdateDue; it stays -1 until checkAndDownload has
	 * started a download check.
	 */
	public static int updateFreq = -1;// 资源更新频率
	/**
	 * Starting capacity of the per-node maps built while copying.
	 */
	public static final int INITIAL_CAPACITY = 4;

	/**
	 * Both switches default to true and change only when the config passed to applyConfig carries
	 * the matching key; updateEnabled is the guard at the start of checkAndDownload.
	 */
	public static boolean initEnabled = true;
	public static boolean updateEnabled = true;
	// 标志资源目录可用
	public static boolean resourceReady = false;

	public static final String UI_URL_KEY = "ui_url_key";

	/**
	 * 资源初始化后台任务
	 */
	public static final UCSingleTask initTask = new RexInitTask();

	/**
	 * 
	 * 启动资源初始化逻辑
	 * 
	 */
	public static void startAssetsInit() {
		boolean forceInit = isForceInit();
		// The copy runs only when no init run is in progress and resources are not already marked
		// ready, so repeated calls do not copy twice.
		if (initTask.isRunning()) {
			if (GameConfig2.debug) {
				Logger.debug(TAG, "assetsCopy", "资源初始化逻辑已经在运行");
			}
		} else if (!resourceReady) {
			initTask.execute(forceInit);
		}
	}

	/**
	 * 
	 * 是否强制资源初始化逻辑执行初始化。
	 * 
	 * @return
	 */
	public static boolean isForceInit() {
		return false;
	}

	/**
	 * 复制assets目录下的ui资源并更新数据库
	 * 
	 * @param forceInit
	 */
	static void copyAssetsWithCheck(boolean forceInit) {
		if (AppContext.hasFreeSpace(2)) { // 系统空间大于2M
			boolean result = copyAssetsUi(forceInit);
			// On a failed copy clearRexData removes the partial folder and all resource tables and
			// resets resourceReady, so startAssetsInit will attempt the copy again.
			if (!result) {
				Logger.update(TAG, "assetsUICopy", "资源拷贝失败，清空数据库和机身存储记录");
				clearRexData(forceInit);
			}
		} else {
			Logger.warn(TAG, "assetsUICopy", "系统空间不足2MB，不进行初始化");
		}
	}

	/**
	 * 注册UI资源更新频率监听器
	 * 
	 * @param forceInit
	 */
	public static void registerUpdateListener(final boolean forceInit) {
		// 注册资源更新频率监听器
		SdkResponse.setListener(new UpdateFreqListener(forceInit));
	}

	/**
	 * Copies each node folder of the bundled project from assets to the project path, collecting
	 * the copied files per node. Only if every node copied does it save the project row, one row
	 * per node and one row per collected file, then store the folder size for checkIntegrity. It
	 * returns false on a copy failure or on a node save failure, and callers then clear the data.
	 */
	protected static boolean copyAssetsUi(boolean isForceInit) {
		Logger.cost(TAG, "doAssetsUICopy", "enter", "");
		// 资源项目基本信息
		RexProj assetsProj = FileLoader.getAssetsProj();
		// 记录资源打包时间
		AccountManager.setPackTime(assetsProj.getPackTime());
		String projName = assetsProj.getRexProjNbr();
		final String fromPath = FileLoader.getAssetsProjPath(projName);
		// The destination depends on isForceInit, and the same flag is later stored on the project
		// row through setUsingSd.
		final String toPath = FileLoader.getProjPath(projName, isForceInit);

		Logger.update(TAG, "doAssetsUICopy",
				"检查初始化－执行初始化，拷贝文件，资源项目asset目录源路径：" + fromPath + "，目的路径：" + toPath);

		long start = System.currentTimeMillis();

		List<RexNode> nodes = assetsProj.getNodes();
		Map<String, ArrayList<File>> assetsToSyncFilesMap = new HashMap<String, ArrayList<File>>(
				INITIAL_CAPACITY);
		// Starts false, so a project with no nodes is treated as a failed copy and resourceReady
		// ends up false.
		boolean isCopySuccess = false;
		// 开始全部拷贝，然后入库
		for (int i = 0, size = nodes.size(); i < size; i++) {
			RexNode node = nodes.get(i);
			final String fromTmpPath = fromPath + File.separator + node.getNodeNbr();
			final String toTmpPath = toPath + File.separator + node.getNodeNbr();
			final ArrayList<File> assetsFileList = new ArrayList<File>();
			isCopySuccess = DbRouter.copyAssets(GameConfig2.context.getAssets(),
					fromTmpPath, toTmpPath, new FileCollector(assetsFileList));
			// The list is stored even for a node whose copy failed, but the map is read only after
			// every node copied.
			assetsToSyncFilesMap.put(node.getNodeNbr(), assetsFileList);
			if (!isCopySuccess) {
				Logger.update(TAG, "doAssetsUICopy", "检查初始化－执行初始化失败，文件操作异常");
				// Stops at the first failing node; nodes copied before it stay on disk until the
				// caller clears them.
				break;
			}
		}
		Logger.update(TAG,
				"doAssetsUICopy",
				"检查初始化－执行初始化，拷贝文件耗时="
						+ ((System.currentTimeMillis() - start) / 1000.0F)
						+ "s");

		if (isCopySuccess) { // 拷贝成功

			Logger.update(TAG, "doAssetsUICopy", "检查初始化－执行初始化成功，保存资源项目及资源节点数据库记录");
			Map<String, Long> nodeIdMap = new HashMap<String, Long>(
					INITIAL_CAPACITY);

			RexProjDao projDao = DaoManager.getRexProjDao();
			start = System.currentTimeMillis();
			Logger.update(TAG, "doAssetsUICopy",
					"检查初始化－执行初始化成功，保存数据库记录， 资源项目绝对路径：" + toPath);
			// The project row records the storage choice, is marked valid with update state 1, and
			// takes the destination folder's modification time.
			assetsProj.setUsingSd(isForceInit);
			assetsProj.setValid(true);
			assetsProj.setUpdateState(1);
			assetsProj.setLastModified(FileUtils.getLastModified(toPath));
			projDao.saveOrUpdate(assetsProj);

			RexNodeDao nodeDao = DaoManager.getRexNodeDao();
			Iterator<RexNode> iterator = nodes.iterator();
			while (iterator.hasNext()) {
				RexNode node = iterator.next();
				// Each node row uses the project id read after saveOrUpdate, so the project has to
				// be saved before its nodes.
				node.setProjId(assetsProj.getId());
				node.setSdCard(true);
				node.setLastModified(FileUtils.getLastModified(toPath + File.separator + node.getNodeNbr()));
				long nodeId = nodeDao.saveOrUpdate(node);
				// A result of -1 means the node row was not saved; the remaining nodes and all
				// file rows are skipped.
				if (nodeId == -1) {
					Logger.cost(TAG, "doAssetsUICopy", "cost", "保存失败");
					return false; // 返回false，上层保存失败逻辑会删除资源图片和记录
				}
				nodeIdMap.put(node.getNodeNbr(), nodeId);
			}

			// File rows are written per node with the ids gathered above, one saveAll batch per
			// node; two nodes holding 3 and 5 files give batches of 3 and 5 rows.
			Iterator<String> nodeIdMapKeyItr = nodeIdMap.keySet().iterator();
			RexFileDao fileDao = DaoManager.getRexFileDao();
			while (nodeIdMapKeyItr.hasNext()) {
				String name = nodeIdMapKeyItr.next();
				long nodeId = nodeIdMap.get(name);
				Iterator<File> it = assetsToSyncFilesMap.get(name).iterator();
				ArrayList<RexFile> rexlist = new ArrayList<RexFile>();
				while (it.hasNext()) {
					File file = it.next();
					RexFile rexFile = new RexFile();
					rexFile.setLastModified(file.lastModified());
					rexFile.setPath(file.getAbsolutePath());
					rexFile.setSdCard(true);
					rexFile.setNodeId(nodeId);
					rexFile.setName(file.getName());
					rexlist.add(rexFile);
				}
				fileDao.saveAll(rexlist);
			}
			long end = System.currentTimeMillis();

			// 这个就是拷贝的资源目录大小，这里取值主要用于后面的一致性校验
			long size = FileUtils
					.getSize(FileLoader.getProjPath(projName, false));
			Logger.debug(TAG, "doAssetsUICopy", "检查初始化－执行初始化后的资源项目文件大小＝" + size);
			// This non-forced path size is the value checkIntegrity compares against on the next
			// start.
			AccountManager.setProjSize(size);
			Logger.update(TAG, "doAssetsUICopy",
					"检查初始化－执行初始化成功，保存数据库耗时＝" + (end - start)
							/ 1000.0F + "s");

			Logger.cost(TAG, "doAssetsUICopy", "cost", "");
			// Set only after every row is written; while it is true startAssetsInit skips its
			// copy.
			resourceReady = true;
			return true;
		}

		resourceReady = false;
		Logger.cost(TAG, "doAssetsUICopy", "cost", "拷贝失败");
		return false;
	}

	/**
	 * 清理资源数据库和删除数据目录下的资源目录
	 */
	public static void clearRexData(boolean forceInit) {
		Logger.cost(TAG, "clearRexData", "enter", "");
		Logger.update(TAG, "clearRexData", "清理资源数据库-清理条件，sd卡是否可用＝" + forceInit);

		// The resource root for the given storage is deleted first, then the project, node, file
		// and node-task tables are emptied, and resourceReady is reset.
		RexProjDao projDao = DaoManager.getRexProjDao();
		RexNodeDao nodeDao = DaoManager.getRexNodeDao();
		RexFileDao fileDao = DaoManager.getRexFileDao();
		NodeTaskDao taskDao = DaoManager.getNodeTaskDao();
		// 删除文件目录
		FileUtils.delete(FileLoader.getRexRootPath(forceInit));

		// 清空数据库
		projDao.deleteAll();
		nodeDao.deleteAll();
		fileDao.deleteAll();
		taskDao.deleteAll();
		Logger.cost(TAG, "clearRexData", "cost", "");
		resourceReady = false;
	}

	/**
	 * 
	 * <p>
	 * 资源模块特殊处理，不对assets目录进行拷贝
	 * 
	 * 
	 * 直接将assets目录下的ui资源目录设置到GameConfig.D中.
	 * 
	 */
	public static void initFromAssetsOnly() {
		Logger.update(
				TAG,
				"checkInitialized",
				"仅仅使用assets目录下的资源，如果上次运行时，已经进行资源的拷贝或者资源的更新，将会清空数据库及data目录中的UI资源");
		// Clears with the non-forced root before pointing GameConfig2.uiRexDir at the directory
		// loadRexDir returns.
		clearRexData(false);
		GameConfig2.uiRexDir = FileLoader.loadRexDir();
	}

	/**
	 * 检查资源初始化状态，必要时清理资源，完成后回调
	 * 
	 * @param forceInit
	 * @param callback
	 *            初始化回调
	 */
	public static void checkInitialized(boolean forceInit, Callback callback) {
		// Keeps the callback so release can drop it, and resets download state so a listener left
		// from an earlier run is not called.
		initCallback = callback;
		RexDownloader.downloading = false;
		RexDownloader.downloadListener = null;
		Logger.update(TAG, "checkInitialized", "检查初始化开始");
		RexProj curProj = DaoManager.getRexProjDao().findCurValid(forceInit);
		// With a valid project the checks run in order: a changed asset pack time clears the
		// non-forced data, otherwise a folder size mismatch clears the forceInit data. Either
		// clear turns resourceReady back to false, and in both branches loadRexDir runs before the
		// callback receives an empty string.
		if (curProj != null) {
			resourceReady = true;
			String packTime = FileLoader.getAssetsProj().getPackTime();
			String lastPackTime = AccountManager.getPackTime();
			if (!packTime.equals(lastPackTime)) {
				Logger.update(TAG, "checkInitialized",
						"检查初始化－默认资源打包时间不一致，执行初始化，当前打包时间："
								+ packTime + "上次打包时间:" + lastPackTime);
				clearRexData(false);
			} else if (!checkIntegrity(curProj)) {
				Logger.update(TAG, "checkInitialized", "检查初始化－完整性校验失败");
				clearRexData(forceInit);
			} else {
				Logger.update(TAG, "checkInitialized", "检查初始化－完整性校验成功");
			}
			FileLoader.loadRexDir();
			if (initCallback != null) {
				initCallback.callback("");
			}
		} else {
			resourceReady = false;
			FileLoader.loadRexDir();
			if (initCallback != null) {
				initCallback.callback("");
			}
		}
	}

	/**
	 * 检查资源项目完整性
	 * 
	 * @param lastProj
	 *            当前项目
	 * @return boolean 项目是否完整
	 */
	private static boolean checkIntegrity(RexProj lastProj) {
		// Measures the folder through the non-forced path, the same path copyAssetsUi measured
		// when it stored the size.
		long newProjSize = FileUtils.getSize(FileLoader.getProjPath(
				lastProj.getRexProjNbr(), false));// 项目整体大小
		// The first size seen is stored and passes. Later checks fail only when the stored size is
		// nonzero and differs: stored 0 with current 5000 passes, stored 4000 with current 5000
		// fails.
		if (!AccountManager.hasProjSize()) {
			// 首次取得项目大小值，暂存于帐号
			AccountManager.setProjSize(newProjSize);
		} else {// 非首次，与存储值比较，得到校验结果
			long lastProjSize = AccountManager.getProjSize();
			Logger.update(TAG, "rexProjIntegrityCheckByFileSize",
					"资源完整性校验，资源项目文件夹大小比较: old=" + lastProjSize + ", new ="
							+ newProjSize);

			if (newProjSize != lastProjSize && lastProjSize != 0) {
				Logger.update(
						TAG,
						"rexProjIntegrityCheckByFileSize",
						"资源完整性校验，资源项目文件夹大小不一致: old=" + lastProjSize
								+ ", new =" + newProjSize);
				Logger.debug(TAG, "rexProjIntegrityCheckByFileSize",
						"资源完整性校验，资源项目文件夹大小不一致: old=" + lastProjSize
								+ ", new =" + newProjSize);
				return false;
			}
		}
		return true;
	}

	/**
	 * 重置资源目录,更新资源
	 * 
	 * @param forceInit
	 */
	public static void resetRex(boolean forceInit) {
		Logger.update(TAG, "resetRex", "资源重置开始");
		// Clears before copying so the copy starts from empty tables, and a failed copy clears
		// again. With under 2MB free the data stays cleared and nothing is copied.
		clearRexData(forceInit);
		boolean isCopySuccess = false;
		if (AppContext.hasFreeSpace(2)) { // 系统空间大于2M
			isCopySuccess = copyAssetsUi(forceInit);
			if (!isCopySuccess) {
				clearRexData(forceInit);
			}
			Logger.update(TAG, "resetRex", "资源重置结束");
		} else {
			Logger.warn(TAG, "resetRex", "系统空间不足2MB，不进行初始化");
		}
	}

	/**
	 * 异步加载Rex初始化模块，并回调给APP
	 * 
	 * @param force
	 * @param callback
	 */
	public static void initAsync(boolean force, final Callback callback) {
		// Runs init and the callback on a new thread, so the caller returns at once.
		new Thread(new RexInitCallbackTask(force, callback)).start();
	}

	/**
	 * 检查更新频率，满足时在后台下载资源
	 * 
	 * @param forceUpdateFreq
	 *            更新频率(小时)
	 * @param forceDownload
	 */
	public static void checkAndDownload(int forceUpdateFreq,
			final boolean forceDownload) {

		if (!updateEnabled) {
			return;
		}

		Logger.update(TAG, "checkDownload", "检查下载－开始执行");

		// updateFreq is recorded and the download thread started only when isUpdateDue passes.
		if (isUpdateDue(forceUpdateFreq)) {
			Logger.update(TAG, "checkDownload", "更新频率满足下载条件");
			updateFreq = forceUpdateFreq;
			new Thread(new DownloadCheckTask(forceDownload, forceUpdateFreq))
					.start();
		} else {
			Logger.update(TAG, "checkDownload", "检查下载－更新频率未满足下载更新条件");
		}
	}

	/**
	 * 检测资源更新频率是否满足
	 * 
	 * @param updateFreq
	 * @return boolean
	 */
	private static boolean isUpdateDue(int updateFreq) {
		long lastUpdateTime = AccountManager.getLastUpdateTime();
		final long now = System.currentTimeMillis();
		Logger.update(TAG, "checkUpdateFreq", "检查下载－上次更新时间："
				+ lastUpdateTime + ",当前更新频率：" + updateFreq + "(小时), 当前系统时间："
				+ now);
		// Due when the clock is behind the last update time or when more than updateFreq hours
		// have passed; the product is computed as a long because ONE_HOUR_MILLIS is long. With
		// freq 24 (86,400,000 ms) a gap of 90,000,000 ms is due and a gap of 3,600,000 ms is not.
		// With freq 0 any positive gap is due.
		return now - lastUpdateTime < 0 || (now - lastUpdateTime) > updateFreq
				* ONE_HOUR_MILLIS;
	}

	/**
	 * 设置资源下载回调
	 * 
	 * @param listener
	 *            下载监听器
	 */
	public static synchronized void setRexDownloadListener(
			final Callback listener) {
		// Under the lock the listener is either kept for the running download or told false at
		// once and not kept.
		synchronized (RexDownloader.LOCK) {
			if (RexDownloader.downloading) {
				RexDownloader.downloadListener = listener;
			} else {
				// 回调监听器
				RexDownloader.downloadListener = null;
				listener.callback(false);
			}
		}
		// Every call starts a RexDownloadTimeout thread, which after 60 seconds reports false to
		// any listener still set and clears the downloading flag.
		new Thread(new RexDownloadTimeout()).start();
	}

	/**
	 * 删除资源
	 * 
	 * @param resName
	 *            资源名
	 */
	public static void removeResource(String resName) {
		FileLoader.removeResource(resName);
	}

	/**
	 * 取配置值
	 * 
	 * @param config
	 *            配置源
	 */
	public static void applyConfig(JSONObject config) {
		// Only keys present in the config change a setting; a null config or a missing key keeps
		// the current value.
		if (config != null) {
			if (config.has("rexInitEnable")) {
				initEnabled = config.optBoolean("rexInitEnable", true);
			}
			if (config.has("rexUpdateEnable")) {
				updateEnabled = config.optBoolean("rexUpdateEnable", true);
			}
			if (config.has("initRexConfigOption")) {
				GameConfig2.initRexConfigOption = config.optString("initRexConfigOption", EMPTY);
			}
		}
	}

	/**
	 * 界面关闭时释放界面持有的回调
	 */
	public static void release() {
		initCallback = null;
		// Cleared under LOCK because RexDownloadTimeout reads and clears the same field under that
		// lock.
		synchronized (RexDownloader.LOCK) {
			RexDownloader.downloadListener = null;
		}
	}

	public static boolean isRexDownloading() {
		return RexDownloader.downloading;
	}

	public static boolean matchesEmpty(String str) {
		return StringUtils.isEqual(str, EMPTY);
	}

	public static boolean hasPendingUpdate(boolean forceInit) {
		// Reports whether findUpdateNeeded returns any project, using a new RexProjDao instead of
		// the one from DaoManager.
		RexProjDao projDao = new RexProjDao();
		RexProj rp = projDao.findUpdateNeeded();
		if (rp != null) {
			return true;
		}
		return false;
	}

	public static String getResourcePath(String resource) {
		return FileLoader.getResourcePath(resource);
	}

	public static boolean existsResource(String resourceName) {
		return StringUtils.exists(getResourcePath(resourceName));
	}
}
