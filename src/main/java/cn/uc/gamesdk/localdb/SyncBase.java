/*
 * Compares the local (0) and shared (1) record lists in both directions. sync calls loadRecords,
 * stops if either list is null, and otherwise passes the result of genDifferSets to doSyncJob.
 * Subclasses fill both lists and supply the key match and the newer-than order. Pairing uses a
 * linear find, so a full sync grows with the product of the two record counts.
 */
package cn.uc.gamesdk.localdb;

import cn.uc.gamesdk.logging.Logger;

import java.util.ArrayList;

/**
 * 两个存储位置(0: 本地，1: 共享)之间的记录同步。
 * 子类在loadRecords中读出两处的记录(共享位置不可用时secondaryRecords为null，不做同步)，
 * 按isSameKey配对、compare比较新旧，得到的差异由doSyncJob写到另一位置。
 */
public abstract class SyncBase<T> {

    private static final String TAG = "SyncBase<T>";

    protected ArrayList primaryRecords;

    protected ArrayList secondaryRecords;

    /**
     * t1比t2新时返回正数，旧时返回负数，相同返回0
     */
    protected abstract int compare(Object t1, Object t2);

    protected abstract void loadRecords();

    protected abstract void doSyncJob(ArrayList differSets);

    protected abstract boolean isSameKey(Object t1, Object t2);

    /**
     * 执行一次同步
     */
    public void sync() {
        loadRecords();
        // Checks both lists, so a failed load on the local side also skips the sync instead of
        // throwing inside genDifferSets.
        if (primaryRecords == null || secondaryRecords == null) {
            Logger.debug(TAG, "sync", "secondary location not available, no sync");
            return;
        }
        doSyncJob(genDifferSets());
    }

    /**
     * 只在一处有的记录为"insert"，两处都有而一处较新的为"update"(location为较新的一处)
     */
    protected ArrayList genDifferSets() {
        ArrayList differSets = new ArrayList();
        for (int i = 0; i < primaryRecords.size(); i++) {
            Object primary = primaryRecords.get(i);
            // Pairs records by isSameKey, not equals; if a key appears twice, only the first match
            // in the other list is used.
            Object secondary = find(secondaryRecords, primary);
            if (secondary == null) {
                differSets.add(new DifferItem("insert", 0, primary));
            } else {
                // Example: if compare returns 1, the local copy is newer and an update at location
                // 0 is emitted; if it returns 0, the records are equal and nothing is added.
                int c = compare(primary, secondary);
                if (c > 0) {
                    differSets.add(new DifferItem("update", 0, primary));
                } else if (c < 0) {
                    differSets.add(new DifferItem("update", 1, secondary));
                }
            }
        }
        for (int i = 0; i < secondaryRecords.size(); i++) {
            Object secondary = secondaryRecords.get(i);
            if (find(primaryRecords, secondary) == null) {
                differSets.add(new DifferItem("insert", 1, secondary));
            }
        }
        return differSets;
    }

    private Object find(ArrayList records, Object record) {
        for (int i = 0; i < records.size(); i++) {
            if (isSameKey(records.get(i), record)) {
                return records.get(i);
            }
        }
        return null;
    }
}
