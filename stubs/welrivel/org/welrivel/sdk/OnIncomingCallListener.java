// Stand-in for the SIP SDK's incoming-call callback, fired on the main thread when another account calls this one.
package org.welrivel.sdk;

public interface OnIncomingCallListener {

    /** remoteContact is the caller as a SIP URI, e.g. <sip:523002@host>; SipUri.getSipNumberSimpleContact gives 523002. */
    void onIncomingCall(int callId, String remoteContact, long accountId);
}
