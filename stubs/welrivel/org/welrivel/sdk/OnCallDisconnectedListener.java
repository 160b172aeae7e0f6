// Stand-in for the SIP SDK's call-ended callback: fired on the main thread once for every call that ends or fails,
// with a SIP-style status: 200 normal hang-up, 404 callee not registered, 486 busy, 487 caller gave up while it
// rang, 603 declined, 480 this phone's registration was replaced, 503 server not reached.
package org.welrivel.sdk;

public interface OnCallDisconnectedListener {

    void onCallDisconnected(int callId, String remoteContact, int statusCode, String statusText);
}
