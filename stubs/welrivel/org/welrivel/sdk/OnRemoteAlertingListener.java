// Stand-in for the SIP SDK's remote-ringing callback: fired on the main thread when the called phone rings.
package org.welrivel.sdk;

public interface OnRemoteAlertingListener {

    void onRemoteAlerting(int callId, String remoteContact);
}
