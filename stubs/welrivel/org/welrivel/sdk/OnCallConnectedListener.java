// Stand-in for the SIP SDK's call-connected callback: fired on the main thread on both phones once the call is answered.
package org.welrivel.sdk;

public interface OnCallConnectedListener {

    void onCallConnected(int callId, String remoteContact);
}
