/*
 * Immutable record of one level's retention in days and whether its internal-storage directory is
 * purged as well; LogWriter builds its cleanup table from these.
 */
package cn.uc.gamesdk.logging;

class LogRule {
    private LogLevel level;

    private int retentionDays;

    private boolean internal;

    public LogRule(LogLevel level, int retentionDays, boolean internal) {
        this.level = level;
        this.retentionDays = retentionDays;
        this.internal = internal;
    }

    public LogLevel getLevel() {
        return level;
    }

    public int getRetentionDays() {
        return retentionDays;
    }

    public boolean isInternal() {
        return internal;
    }
}
