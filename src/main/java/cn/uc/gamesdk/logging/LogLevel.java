/*
 * Five log kinds whose ordinals follow the declared order, from DEBUG at 0 to STAT at 4.
 */
package cn.uc.gamesdk.logging;

/**
 * Kind of a log line; each kind is written to its own file.
 */
public enum LogLevel {
    DEBUG, WARN, ERROR, UPDATE, STAT
}
