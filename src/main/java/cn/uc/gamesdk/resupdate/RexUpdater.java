/*
 * Applies a pending resource project update by unzipping each downloaded node archive into a
 * directory for the project version. It then records nodes and files in the database, deletes the
 * files that each node's node.json marks with action D, drops the previous project version and
 * clears the node task table. syncCheckUpdate drives updateRex when updating is enabled, then
 * under LOCK clears the updating flag and fires any callback stored by registerCallback.
 * registerCallback fires at once with true when no update is running; otherwise the callback waits
 * for syncCheckUpdate's result. startBackgroundCheck runs the same check on a new thread.
 */
package cn.uc.gamesdk.resupdate;

import cn.uc.gamesdk.callback.Callback;
import cn.uc.gamesdk.db.DaoManager;
import cn.uc.gamesdk.d.dao.NodeTaskDao;
import cn.uc.gamesdk.d.dao.RexFileDao;
import cn.uc.gamesdk.d.dao.RexNodeDao;
import cn.uc.gamesdk.d.dao.RexProjDao;
import cn.uc.gamesdk.info.RexInfo;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.model.rex.NodeTask;
import cn.uc.gamesdk.model.rex.RexFile;
import cn.uc.gamesdk.model.rex.RexNode;
import cn.uc.gamesdk.model.rex.RexProj;
import cn.uc.gamesdk.util.FileUtils;
import cn.uc.gamesdk.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新管理器类
 */
public class RexUpdater {

	public static final String LOG_TAG = "UIRexUnzip";

	private static final Object LOCK = new Object();

	private static final String ACTION_DELETE = "D";

	/**
	 * Set true just before an archive is unzipped and reset to false by syncCheckUpdate under
	 * LOCK; registerCallback reads it to decide whether to answer immediately.
	 */
	public static boolean updating = false;

	/**
	 * Holds at most one pending callback; a new registration replaces any earlier one.
	 */
	private static Callback callback = null;

	/**
	 * A thread starts only if the DAO reports a project needing update; syncCheckUpdate queries
	 * the DAO again inside that thread.
	 */
	public static void startBackgroundCheck() {
		if (DaoManager.getRexProjDao().findUpdateNeeded() != null) {
			new Thread(new BackgroundCheck()).start();
		}
	}

	/**
	 * If no update is running, the callback is invoked with true and cleared at once; otherwise it
	 * is kept for syncCheckUpdate to invoke with the real result.
	 */
	public static void registerCallback(boolean force, Callback callback) {
		synchronized (LOCK) {
			RexUpdater.callback = callback;
			if (!updating) {
				callback.callback(true);
				RexUpdater.callback = null;
			}
		}
	}

	/**
	 * 更新解压方法
	 */
	protected static boolean updateRex(RexProj rexProj) {
		boolean ret = false;
		Logger.cost(LOG_TAG, "updateRex", "enter", "");
		long rexProjId = rexProj.getId();
		String rexProjServerVersion = rexProj.getRexProjNbr();
		// The project's isUsingSd flag selects which unzip root getUnzipPath returns for this
		// version.
		boolean isForceInit = rexProj.isUsingSd();
		String unzipPath = FileLoader.getUnzipPath(rexProjServerVersion, isForceInit);

		NodeTaskDao nodeTaskDao = DaoManager.getNodeTaskDao();
		ArrayList nodes = nodeTaskDao.findProjTasks(rexProj);
		RexProjDao rexProjDao = DaoManager.getRexProjDao();

		// With no tasks, the project is marked valid and done (update state 1) and the call counts
		// as success.
		if (nodes.size() == 0) {
			Logger.update(LOG_TAG, "updateRex",
					"资源模块－执行解压更新－：即将更新的资源节点任务列表为空, 检查生成任务列表的代码");

			rexProj.setValid(true);
			rexProj.setUpdateState(1);
			rexProjDao.saveOrUpdate(rexProj);

			Logger
					.cost(LOG_TAG, "updateRex", "cost",
							"即将更新的资源节点任务列表为空, 检查生成任务列表的代码");
			ret = true;
		} else {
			// Every A or U task with a download path must have its archive on disk; otherwise the
			// branch at the end marks the project done without extracting.
			if (isRexNodeTaskDownFileExists(nodes)) {
				Iterator it = nodes.iterator();
				// 存储每个 rexNode 对应的 node.json 文件
				HashMap nodeJsonFileMap = new HashMap(4);

				// 存储 rexFile 的路径集合， 一个 rexNode 对应多个 rexFile
				HashMap tempRexFileMap = new HashMap(4);

				// Starts true, so D tasks and tasks without an archive never fail; only an unzip
				// returning false or a FileNotFoundException sets it false.
				boolean isUnzipSuccess = true;
				while (it.hasNext()) {
					NodeTask nodeTask = (NodeTask) it.next();
					String taskAc = nodeTask.getAction();
					String nodeNbr = nodeTask.getNodeNbr();
					ArrayList rexFiles = new ArrayList();

					// For example, unzipPath "/sd/rex/12" and nodeNbr "n1" give "/sd/rex/12/n1/"
					// on a system whose separator is "/".
					String nodePath = unzipPath + File.separator
							+ nodeNbr + File.separator;

					if ("A".equals(taskAc) || "U".equals(taskAc)) {
						String tmpFilePath = nodeTask.getDownPath();
						if (!StringUtils.isEmpty(tmpFilePath)) {
							File tmpFile = new File(tmpFilePath);
							Logger
									.update(
											LOG_TAG,
											"updateRex",
											"执行解压更新：添加或者更新节点 节点临时文件path＝"
													+ tmpFilePath);
							if (tmpFile.exists()) {
								try {
									updating = true;
									ExtractListener listener = new ExtractListener(
											nodeJsonFileMap, nodeNbr, rexFiles);
									isUnzipSuccess = FileUtils.unzip(
											new FileInputStream(tmpFilePath),
											nodePath, listener);
								} catch (FileNotFoundException e) {
									isUnzipSuccess = false;
									Logger.update(LOG_TAG, "updateRex",
											"执行解压更新：解压失败，解压时候找不到路径");
								} finally {
									// 无论解压成功或者失败，删除解压文件
									Logger.update(LOG_TAG, "updateRex",
											"执行解压更新：删除临时文件 path＝"
													+ tmpFile.getPath());
									// The downloaded archive is removed in the finally block,
									// whether unzip succeeded, returned false or threw.
									tmpFile.delete();
								}
							}
						}
						// Breaking leaves later tasks unprocessed, and the false flag sends
						// control to the failure branch below; nodes already extracted stay on
						// disk.
						if (!isUnzipSuccess) {
							// 解压失败，停止处理后续节点
							break;
						}
					}

					// A delete task removes the node directory at once, before any database work.
					if (ACTION_DELETE.equals(taskAc)) {
						FileUtils.delete(nodePath);
						Logger.update(LOG_TAG, "updateRex",
								"执行解压更新：删除节点，删除路径 ＝ " + nodePath);
					}

					// Every processed task gets an entry; D tasks and tasks without an archive get
					// an empty list.
					tempRexFileMap.put(nodeNbr, rexFiles);
				}
				RexNodeDao nodeDao;
				RexFileDao rexFileDao;
				// 只有添加、修改和删除成功，才执行数据库操作
				if (isUnzipSuccess) {
					Logger.update(LOG_TAG, "updateRex",
							"执行解压更新：文件解压成功，存储数据库数据");
					nodeDao = DaoManager.getRexNodeDao();
					rexFileDao = DaoManager.getRexFileDao();
					// 更新、增加节点
					for (Iterator inIt = nodes.iterator(); inIt.hasNext();) {
						NodeTask nodeTask = (NodeTask) inIt.next();
						String taskAc = nodeTask.getAction();
						String rexNodeNbr = nodeTask.getNodeNbr();
						if ("U".equals(taskAc) || "A".equals(taskAc)) {
							// A new RexNode is built for each task, so oldRevision is read from
							// this fresh object before setVersion, not from a stored record.
							RexNode rexNode = new RexNode();
							rexNode.setNodeNbr(rexNodeNbr);
							rexNode.setValid(true);
							rexNode.setProjId(rexProjId);
							String oldRevision = rexNode.getVersion();
							rexNode.setVersion(nodeTask.getNewVersion());
							rexNode.setEntry(nodeTask.getEntry());

							nodeDao.saveOrUpdate(rexNode);
							// The id read after saveOrUpdate becomes the node id of each file
							// record and is used for the node.json deletion lookups.
							long rexNodeId = rexNode.getId();
							Logger
									.update(
											LOG_TAG,
											"updateRex",
											"执行解压更新－存储数据库－节点更新 old＝"
													+ oldRevision + ", new="
													+ nodeTask.getNewVersion());
							// 保存更新文件的路径集合
							ArrayList rexFiles = (ArrayList) tempRexFileMap
									.get(rexNodeNbr);
							if (rexFiles != null) {
								for (Iterator innerit = rexFiles.iterator(); innerit
										.hasNext();) {
									String rexFileName = (String) innerit.next();
									File rfile = new File(rexFileName);
									RexFile rexFile = new RexFile();
									Logger.update(LOG_TAG, "updateRex",
											"执行解压更新－存储数据库－增加或者更新文件:"
													+ rfile.getAbsolutePath()
													+ "文件修改时间:"
													+ rfile.lastModified());
									rexFile.setLastModified(rfile.lastModified());
									rexFile.setPath(rfile.getAbsolutePath());
									rexFile.setValid(true);
									rexFile.setNodeId(rexNodeId);
									rexFile.setName(rfile.getName());
									rexFileDao.saveOrUpdate(rexFile);
								}
							}

							// 根据 node.json 删除节点中被删除的文件
							File nodeJsonFile = (File) nodeJsonFileMap
									.get(rexNodeNbr);
							// No node.json exists for a node whose archive contained none or whose
							// task had no archive; only a warning is logged then.
							if (nodeJsonFile != null && nodeJsonFile.exists()) {
								try {
									String nodejsonStr = FileUtils
											.readFile(nodeJsonFile);
									Logger.update(LOG_TAG, "updateRex",
											"执行解压更新：node.json文件内容＝"
													+ nodejsonStr);
									JSONObject json = new JSONObject(
											nodejsonStr);
									JSONArray array = (JSONArray) json
											.get("files");
									int length = array.length();
									// 逐条处理文件
									for (int i = 0; i < length; i++) {
										JSONObject fileObj = array
												.getJSONObject(i);
										String file = fileObj
												.getString("file");

										String action = fileObj
												.getString("action");
										// 去掉相对路径前缀
										if (file.startsWith("./")) {
											file = file.substring(2);
										}
										// 如果是 删除文件的动作， 删除文件
										if ("D".equals(action)) {
											String removePath = unzipPath
													+ File.separator
													+ rexNodeNbr
													+ File.separator + file;
											// The file is deleted only if a record with exactly
											// this path string exists for the node; otherwise only
											// a log line is written.
											RexFile rexFile = rexFileDao.findRexFile(
													rexNodeId, removePath);
											if (rexFile != null) {
												FileUtils.delete(removePath);
												rexFileDao.deleteRexFile(rexFile);
											} else {
												Logger.update(LOG_TAG,
														"updateRex",
														"执行解压更新：删除的文件在数据库找不到记录"
																+ " rexNodeNbr= "
																+ rexNodeNbr
																+ ",toDelPath = "
																+ removePath);
											}
										}
									}
									// node.json is deleted only after all entries are processed;
									// an IO or JSON exception skips this and any remaining
									// entries, but the outer loop goes on to the next task.
									nodeJsonFile.delete();
									Logger.update(LOG_TAG, "updateRex",
											"执行解压更新：node.json文件执行成功");
								} catch (IOException e) {
									Logger.error(LOG_TAG, "updateRex", "io",
											"FileUtil readFile异常。文件找不到或者读取异常",
											null,
											63);
								} catch (JSONException e) {
									Logger.error(LOG_TAG, "updateRex", "json",
											"node.json 解析异常", null,
											62);
								}
							} else {
								Logger.warn(LOG_TAG, "updateRex",
										"执行解压更新：rexNodeNbr=" + rexNodeNbr
												+ "找不到对应的node.json文件");
							}
						}

						// The node is looked up by project id and node number, then the node
						// record and all file records with its id are deleted.
						if ("D".equals(taskAc)) {
							RexNode rexNode = nodeDao.findRexNode(rexProjId, rexNodeNbr);
							nodeDao.deleteRexNode(rexNode);
							rexFileDao.deleteByNodeId(rexNode.getId());
						}
					}

					// A previous valid project with a different version loses its unzip directory
					// and record; for example, old "11" and new "12" deletes the "11" directory,
					// while the same version keeps it.
					boolean isPreInstall = UiRexController.isForceInit();
					RexProj oldRexProj = rexProjDao.findCurValid(isPreInstall);
					if (oldRexProj != null) {
						String oldVersion = oldRexProj.getRexProjNbr();
						if (!StringUtils.isEqual(oldVersion, rexProjServerVersion)) {
							String oldUnzipPath = FileLoader.getUnzipPath(oldVersion,
									isPreInstall);
							// 删除旧版本资源的所有缓存数据
							Logger.debug(LOG_TAG, "updateRex",
									"删除旧项目的H5资源，路径=" + oldUnzipPath);
							FileUtils.delete(oldUnzipPath);
							rexProjDao.deleteRexProj(oldRexProj);
						}
					}
					// 将rexProj 标识为完成
					rexProj.setValid(true);
					rexProj.setUpdateState(1);
					rexProjDao.saveOrUpdate(rexProj);

					// 清空RexNodeTask 临时表
					nodeTaskDao.deleteAll();

					// The total size of the new unzip directory is stored in RexInfo.
					long rexSize = FileUtils.getSize(unzipPath);

					// 将解压生成的文件的大小记录下来
					RexInfo.setRexSize(rexSize);

					Logger.debug(LOG_TAG, "updateRex",
							"执行解压更新，成功解压后的资源工程文件大小＝" + rexSize);
					ret = true;
				} else {
					Logger.update(LOG_TAG, "updateRex",
							"执行解压更新：文件解压失败，");
					// On failure, a project that was already valid is only marked done, while one
					// that never became valid has its record deleted; the task table is cleared in
					// both cases.
					if (rexProj.isValid()) {
						rexProj.setUpdateState(1);
						rexProjDao.saveOrUpdate(rexProj);
					} else {
						rexProjDao.deleteRexProj(rexProj);
					}

					// 清空RexNodeTask 临时表
					nodeTaskDao.deleteAll();
				}
				Logger.update(LOG_TAG, "updateRex", "执行解压更新：方法结束");
				Logger.cost(LOG_TAG, "updateRex", "cost", "执行解压更新完成,完成状态:"
						+ ret);
				// resourceReady is set only on this path; the empty-task and missing-archive
				// branches return without changing it.
				UiRexController.resourceReady = ret;
				return ret;
			} else {
				Logger
						.update(LOG_TAG, "updateRex",
								"资源模块－资源节点任务下载文件不存在。清空节点任务数据表。重置当前需要更新的项目为不需要更新");
				// 需要执行解压但是下载的文件不存在
				rexProj.setUpdateState(1);
				rexProjDao.saveOrUpdate(rexProj);
				// 清空RexNodeTask 临时表
				nodeTaskDao.deleteAll();
				Logger.cost(LOG_TAG, "updateRex", "cost", "没有执行解压");
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * 检查下载的文件是否都存在
	 */
	public static boolean isRexNodeTaskDownFileExists(ArrayList nodes) {
		// Only A and U tasks with a non-empty download path are checked, and the first missing
		// file returns false; an empty list or a list of only D tasks gives true.
		Logger.debug(LOG_TAG, "isRexNodeTaskDownFileExists", "执行资源节点任务检查文件检查");
		for (Iterator it = nodes.iterator(); it.hasNext();) {
			NodeTask nodeTask = (NodeTask) it.next();
			String taskAc = nodeTask.getAction();
			String tmpFilePath = nodeTask.getDownPath();
			if ("A".equals(taskAc) || "U".equals(taskAc)) {
				if (StringUtils.isEmpty(tmpFilePath)) {
					continue;
				}
				File tmpFile = new File(tmpFilePath);
				if (tmpFile.exists()) {
					continue;
				} else {
					Logger.debug(LOG_TAG, "isRexNodeTaskDownFileExists",
							"path = " + tmpFilePath + " 不存在");
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Returns true only when a pending project was updated successfully; it is false when updating
	 * is disabled, when no project needs updating, and when updateRex fails.
	 */
	public static boolean syncCheckUpdate(boolean isForceInit) {
		boolean ret = false;
		// 如果不开启更新模块，直接不检查更新机制
		if (!UiRexController.updateEnabled) {
			Logger.update(LOG_TAG, "syncCheckUpdate", "执行解压更新-没有启用更新机制");
		} else {
			RexProj dbRexProj = DaoManager.getRexProjDao().findUpdateNeeded();
			if (null != dbRexProj) {
				// 执行解压更新
				boolean updateResult = updateRex(dbRexProj);
				if (updateResult) {
					ret = true;
				} else {
					Logger.update(LOG_TAG, "syncCheckUpdate",
							"解压更新失败，清空资源，以使用 assets 中的默认资源");
					// The clear uses the controller's force-init flag, not the isForceInit
					// parameter.
					UiRexController
							.clearRexData(UiRexController.isForceInit());
				}

				FileLoader.cleanUp();
			}

			// 通知等待中的回调
			synchronized (LOCK) {
				updating = false;
				if (callback != null) {
					callback.callback(ret);
					callback = null;
				}
			}

		}
		return ret;
	}

	public static boolean isUpdating() {
		return updating;
	}

}
