package app.bridge;

import com.rennonia.rennonia.RhodesBridge;

import java.util.Map;

import callbacks.ResultCallback;

/**
 * Mode 0 runs authenticateTask; every other value runs takePhotoTask, so an unexpected mode is
 * never rejected. As a ResultCallback it answers callbackId through the bridge.
 */
public final class BridgeRunnable implements Runnable, ResultCallback {

    public final int mode;

    public final RhodesBridge bridge;

    public final String callbackId;

    public BridgeRunnable(RhodesBridge bridge, String callbackId, int mode) {
        this.mode = mode;
        this.bridge = bridge;
        this.callbackId = callbackId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                RhodesBridge.authenticateTask(this.bridge, this.callbackId);
                break;
            default:
                RhodesBridge.takePhotoTask(this.bridge, this.callbackId);
                break;
        }
    }

    @Override // callbacks.ResultCallback
    public final void onResult(Map result) {
        this.bridge.respond(this.callbackId, result);
    }
}
