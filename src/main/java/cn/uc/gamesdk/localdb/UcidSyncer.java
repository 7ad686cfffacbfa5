/*
 * Mirrors the ucid login history between its two locations through UcidHistoryDao, in the same
 * shape as GameUserSyncer. loadRecords fills primaryRecords and secondaryRecords, and doSyncJob
 * writes each difference to the location it did not come from. The overridden hooks treat records
 * with equal account strings as the same record and order them by last login time, oldest first.
 * Location 1 is read only when the DAO reports it available.
 */
package cn.uc.gamesdk.localdb;

import android.content.Context;

import cn.uc.gamesdk.db.DaoManager;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.model.AccountInfo;

import java.util.ArrayList;

public class UcidSyncer extends SyncBase {

    /**
     * Resolved once when the syncer is built; the constructor does not use its context.
     */
    private UcidHistoryDao dao = DaoManager.getUcidHistoryDao();

    public UcidSyncer(Context applicationContext) {
    }

    @Override
    protected int compare(Object t1, Object t2) {
        return compareByTime((AccountInfo)t1, (AccountInfo)t2);
    }

    @Override
    protected void loadRecords() {
        primaryRecords = dao.getAllHistories(0);
        if (dao.isSecondaryAvailable()) {
          secondaryRecords = dao.getAllHistories(1);
        } else {
          // Reset to null so records from an earlier load are not reused.
          secondaryRecords = null;//assign empty
        }
    }

    @Override
    protected void doSyncJob(ArrayList differSets) {
        Logger.debug("SyncBase<T>", "doSyncJob", "differ set size:" + differSets.size());

        for (int i=0; i<differSets.size(); i++) {
          DifferItem differ = (DifferItem)differSets.get(i);

          // 来自位置0的差异写入位置1，来自位置1的写入位置0
          if (differ.action.equals("insert")) {
              if (differ.location == 0) {
                  dao.insertHistoryRecord((AccountInfo)differ.record, 1);
              }
              else if (differ.location == 1) {
                  dao.insertHistoryRecord((AccountInfo)differ.record, 0);
              }
          } else if (differ.action.equals("update")) {

              if (differ.location == 0) {
                  dao.updateHistoryRecord((AccountInfo)differ.record, 1);
              }
              else if (differ.location == 1) {
                  dao.updateHistoryRecord((AccountInfo)differ.record, 0);
              }
          }

        }
    }

    /**
     * key字段相同即为同一记录.
     */
    protected boolean sameKey(AccountInfo t1, AccountInfo t2) {
        // Exact, case-sensitive match, unlike the migrators' equalsIgnoreCase check, so "Abc" and
        // "abc" are different keys here.
        return t1.getAccount().equals(t2.getAccount());
    }

    /**
     * 时间正序排列.
     */
    protected int compareByTime(AccountInfo t1, AccountInfo t2) {
        // Explicit comparisons instead of a long subtraction cast to int avoid overflow; for
        // example 5000 against 3000 gives 1, so older logins sort first.
        if (t1.getLastLoginTime() > t2.getLastLoginTime()) {
            return 1;
        } else if (t1.getLastLoginTime() < t2.getLastLoginTime()) {
            return -1;
        } else {
            return 0;
        }
    }

    @Override
    protected boolean isSameKey(Object t1, Object t2) {
        return sameKey((AccountInfo)t1, (AccountInfo)t2);
    }

}
