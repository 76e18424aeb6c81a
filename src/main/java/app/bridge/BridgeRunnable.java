package app.bridge;

import com.rennonia.rennonia.RhodesBridge;

import java.util.Map;

import callbacks.ResultCallback;

/**
 * Mode 0 runs callbackTask; every other value runs callbackFollowUpTask, so an unexpected mode is
 * never rejected. As a ResultCallback it answers argument, the callbackId, through the bridge.
 */
public final class BridgeRunnable implements Runnable, ResultCallback {

    public final int mode;

    public final RhodesBridge bridge;

    public final String argument;

    public BridgeRunnable(RhodesBridge rhodesBridge, String str, int i2) {
        this.mode = i2;
        this.bridge = rhodesBridge;
        this.argument = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                RhodesBridge.callbackTask(this.bridge, this.argument);
                break;
            default:
                RhodesBridge.callbackFollowUpTask(this.bridge, this.argument);
                break;
        }
    }

    @Override // callbacks.ResultCallback
    public final void onResult(Map result) {
        this.bridge.respond(this.argument, result);
    }
}
