// Stand-in for the SIP SDK's registration callback: AbtoPhone reports on the main thread whether the SIP server
// took the account's registration, and when it ended (another registration of the same account replaced it).
package org.welrivel.sdk;

public interface OnRegistrationListener {

    void onRegistered(long accountId);

    /** statusCode and statusText are the server's SIP-style answer, e.g. 403 "Forbidden" for a wrong password. */
    void onRegistrationFailed(long accountId, int statusCode, String statusText);

    void onUnRegistered(long accountId);
}
