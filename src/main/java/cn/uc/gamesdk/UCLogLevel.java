/*
 * The ordinals are ERROR 0, WARN 1 and DEBUG 2, so inserting a level shifts every ordinal after
 * it.
 */
package cn.uc.gamesdk;

/**
 * SDK log threshold. Order matters: a level is logged when the set level's ordinal is not below it.
 */
public enum UCLogLevel {
	ERROR, WARN, DEBUG
}
