/*
 * Static map from activity to float button, not synchronized; it keeps each activity referenced
 * until its entry is removed.
 */
package cn.uc.gamesdk.callback;

import android.app.Activity;

import java.util.HashMap;

import cn.uc.gamesdk.view.floating.FloatButton;

/**
 * The float button created for each game activity.
 */
public class FloatButtonRegistry {
    public static final HashMap<Activity, FloatButton> buttons = new HashMap<Activity, FloatButton>();
}
