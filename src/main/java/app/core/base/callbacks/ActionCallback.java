/*
 * A callback with a single no-argument method to call when an action completes.
 */
package app.core.base.callbacks;

public interface ActionCallback {
    void onComplete();
}
