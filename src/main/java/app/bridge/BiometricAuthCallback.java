/*
 * Relays the outcome of a biometric prompt to the page request named by callbackId through
 * RhodesBridge.respond. An error answers with success false plus the error text, and a success
 * answers with success true. A single rejected attempt sends nothing, so the request is answered
 * only by a later error or success callback.
 */
package app.bridge;

import androidx.biometric.BiometricPrompt;

import collections.MapUtilsKt;

import com.rennonia.rennonia.RhodesBridge;

import core.KeyValuePair;
import intrinsics.NullChecks;

public final class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {

    public final RhodesBridge bridge;

    public final String callbackId;

    public BiometricAuthCallback(RhodesBridge bridge, String callbackId) {
        this.bridge = bridge;
        this.callbackId = callbackId;
    }

    @Override // androidx.biometric.BiometricPrompt.AuthenticationCallback
    public final void onAuthenticationError(int errorCode, CharSequence errString) {
        NullChecks.checkNotNullParameter("errString", errString);
        // Only errString reaches the page; the error code errorCode is not sent.
        this.bridge.respond(this.callbackId, MapUtilsKt.mapOf(new KeyValuePair("success", Boolean.FALSE), new KeyValuePair("error", "Auth failed: " + errString)));
    }

    @Override // androidx.biometric.BiometricPrompt.AuthenticationCallback
    public final void onAuthenticationFailed() {
    }

    @Override // androidx.biometric.BiometricPrompt.AuthenticationCallback
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult authenticationResult) {
        NullChecks.checkNotNullParameter("result", authenticationResult);
        // The result is checked for null, but none of its contents, such as a crypto object, are
        // sent to the page.
        this.bridge.respond(this.callbackId, MapUtilsKt.mapOf(new KeyValuePair("success", Boolean.TRUE)));
    }
}
