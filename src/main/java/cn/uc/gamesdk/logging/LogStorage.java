/*
 * Two constants naming where logs go, with ordinals SDCARD 0 and INTERNAL 1.
 */
package cn.uc.gamesdk.logging;

/**
 * Where log files are kept.
 */
public enum LogStorage {
    SDCARD, INTERNAL
}
