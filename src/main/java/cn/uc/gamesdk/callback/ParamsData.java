/*
 * Subclasses expose their request data only through toJson.
 */
package cn.uc.gamesdk.callback;

import org.json.JSONObject;

/**
 * Base of every request payload: the data part of a request as JSON.
 */
public abstract class ParamsData {
    public abstract JSONObject toJson();
}
