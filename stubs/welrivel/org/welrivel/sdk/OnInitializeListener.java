// Stand-in for the SIP SDK's start-up callback: AbtoPhone.initialize() reports through it on the main thread.
package org.welrivel.sdk;

public interface OnInitializeListener {

    enum InitializeState {
        SUCCESS
    }

    void onInitializeState(InitializeState state, String message);
}
