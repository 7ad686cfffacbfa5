/*
 * Single-method callback whose untyped data the receiver must cast.
 */
package cn.uc.gamesdk.callback;

/**
 * One-argument asynchronous callback used inside the SDK.
 */
public interface Callback {
    void callback(Object data);
}
