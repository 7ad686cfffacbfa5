/*
 * Keeps two copies of the account store in step. loadRecords reads the lists at locations 0 and 1
 * from AccountStore, each ordered by last login, into SyncBase's primaryRecords and
 * secondaryRecords. The overridden hooks give SyncBase its rules: records with an equal title are
 * the same record, and they are ordered by timestamp, oldest first. doSyncJob then writes each
 * difference to the opposite location, as an insert or an update through AccountStore.
 */
package cn.uc.gamesdk.localdb;

import android.content.Context;

import cn.uc.gamesdk.db.DaoManager;
import cn.uc.gamesdk.d.cache.AccountStore;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.model.ResourceItem;

import java.util.ArrayList;

/**
 * 第三方游戏老账号(游戏用户名)的同步器.
 *
 */
public class GameUserSyncer extends SyncBase {
    /**
     * Resolved once when the syncer is built; the constructor does not use its context.
     */
    private AccountStore dao = DaoManager.getAccountStore();

    /**
     * 构造函数.
     *
     * @param applicationContext 上下文对象
     */
    public GameUserSyncer(Context applicationContext) {
    }

    @Override
    protected int compare(Object t1, Object t2) {
        // Items must be ResourceItem; any other type fails with ClassCastException.
        return compareByTime((ResourceItem)t1, (ResourceItem)t2);
    }

	@Override
	protected void loadRecords() {
        primaryRecords = dao.listByLastLogin(0);
        // UC沙盒数据对比
        if (dao.isSdCardAvailable()) {
          secondaryRecords = dao.listByLastLogin(1);
        } else {
          // The secondary list is reset to null when the SD card is unavailable, so records from
          // an earlier load are not reused.
          secondaryRecords = null;
        }
	}

	@Override
	protected void doSyncJob(ArrayList differSets) {
        Logger.debug("SyncBase<T>", "doSyncJob", "1.x differsets:" + differSets.size());

        for (int i=0; i<differSets.size(); i++) {
          DifferItem differ = (DifferItem)differSets.get(i);

          // 来自位置0的差异写入位置1，来自位置1的写入位置0
          if (differ.action.equals("insert")) {

              if (differ.location == 0) {
                  dao.saveAccount((ResourceItem)differ.record, 1);
                  Logger.debug("SyncBase<T>", "genDifferSets", "" + ((ResourceItem)differ.record).getTitle() + "");
              }
              else if (differ.location == 1) {
                  dao.saveAccount((ResourceItem)differ.record, 0);
                  Logger.debug("SyncBase<T>", "genDifferSets", "" + ((ResourceItem)differ.record).getTitle() + "");
              }
          } else if (differ.action.equals("update")) {

              if (differ.location == 0) {
                  dao.updateAccount((ResourceItem)differ.record, 1);
                  Logger.debug("SyncBase<T>", "genDifferSets", "" + ((ResourceItem)differ.record).getTitle() + "");
              }
              else if (differ.location == 1) {
                  dao.updateAccount((ResourceItem)differ.record, 0);
                  Logger.debug("SyncBase<T>", "genDifferSets", "" + ((ResourceItem)differ.record).getTitle() + "");
              }
          }

        }
	}

    /**
     * key字段相同即为同一记录.
     */
    protected boolean sameKey(ResourceItem t1, ResourceItem t2) {
        // Exact, case-sensitive title match; a null title on t1 throws NullPointerException.
        return t1.getTitle().equals(t2.getTitle());
    }

    /**
     * 时间正序排列.
     */
    protected int compareByTime(ResourceItem t1, ResourceItem t2) {
        // Explicit comparisons instead of subtracting the longs avoid overflow when a difference
        // is cast to int; for example 200 against 100 gives 1, so older records sort first.
        if (t1.getTimestamp() > t2.getTimestamp()) {
            return 1;
        } else if (t1.getTimestamp() < t2.getTimestamp()) {
            return -1;
        } else {
            return 0;
        }
    }

    @Override
    protected boolean isSameKey(Object t1, Object t2) {
        return sameKey((ResourceItem)t1, (ResourceItem)t2);
    }

}
