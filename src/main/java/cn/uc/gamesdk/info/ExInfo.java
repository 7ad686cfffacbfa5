package cn.uc.gamesdk.info;

/**
 * Extra information the game may pass along with enterUserCenter.
 */
public class ExInfo {
}
