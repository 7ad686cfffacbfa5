/*
 * An immutable result of comparing one record across the two locations; SyncBase.genDifferSets
 * builds these and doSyncJob consumes them.
 */
package cn.uc.gamesdk.localdb;

/**
 * 两个位置之间的一条差异：action为"insert"(另一位置没有该记录)或"update"(另一位置的记录较旧)，
 * location为记录所在(较新)的位置，record为该记录。
 */
public class DifferItem {

    public final String action;

    public final int location;

    public final Object record;

    public DifferItem(String action, int location, Object record) {
        this.action = action;
        this.location = location;
        this.record = record;
    }
}
