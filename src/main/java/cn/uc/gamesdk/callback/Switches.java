/*
 * Static name-to-flag map guarded by the class lock. put replaces earlier values, and isOn treats
 * unknown names as off without unboxing null.
 */
package cn.uc.gamesdk.callback;

import java.util.HashMap;

/**
 * Feature switches from the "switch" section of system.config; a switch never set is off.
 */
public class Switches {
    private static final HashMap<String, Boolean> switches = new HashMap<String, Boolean>();

    public static synchronized void put(String name, boolean on) {
        switches.put(name, on);
    }

    public static synchronized boolean isOn(String name) {
        Boolean on = switches.get(name);
        return on != null && on;
    }
}
