/*
 * Stores and reads the SIP client's settings, and manages SIP accounts through the application's
 * content provider. The constructor builds two preference wrappers over the same context and, on a
 * first run, resets every setting to its default. Most getters and setters map one-to-one onto a
 * preference key, some through preferencesWrapper and some through mConfig. addAccount combines
 * the saved transport and SRTP settings with the caller's credentials into a new SipProfile row,
 * after deleting every row already there. The nested enum maps each transport to the integer code
 * kept in the "signaling_transport" preference.
 */
package org.welrivel.sdk;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.welrivel.api.SipConfigManager;
import org.welrivel.api.SipProfile;
import org.welrivel.api.SipUri;
import org.welrivel.db.DBProvider;
import org.welrivel.utils.Log;
import org.welrivel.utils.PreferencesProviderWrapper;
import org.welrivel.utils.PreferencesWrapper;
import org.welrivel.utils.codec.Codec;
import org.welrivel.utils.network.NetworkType;
import org.apache.http.conn.util.InetAddressUtils;

/**
 * Class encapsulates work with SIP service settings.
 */
public final class AbtoPhoneCfg {

    /**
     * Tag passed to Log for this class's messages.
     */
    private static final String THIS_FILE = "AbtoPhoneConfiguration";

    /**
     * Serves ringtone, codec, STUN/TURN, ICE, SRTP, log level, transport and network-selection
     * settings, and the codec type lookup.
     */
    private PreferencesWrapper preferencesWrapper;
    /**
     * Serves the first-run flag, timeouts, keep-alive intervals, per-contact ringtones, video and
     * SIP port reads; getConfigService exposes it to subclasses and the package.
     */
    private PreferencesProviderWrapper mConfig;

    /**
     * Band key used by setCodecPriority; the three-argument overload accepts only this value or
     * CODEC_WB, in any letter case.
     */
    public static String CODEC_NB = "nb";
    public static String CODEC_WB = "wb";

    /**
     * Internal settings context.
     */
    Context mContext;

    /**
     * AbtoPhoneCfg constructor.
     *
     * @param context The context to work with preferences.
     */
    public AbtoPhoneCfg(Context context) {

        // Kept for later calls that reach the content provider, the connectivity service and the
        // account lookups.
        mContext = context;

        preferencesWrapper = new PreferencesWrapper(mContext);
        mConfig = new PreferencesProviderWrapper(mContext);

        // Must run after both wrappers exist, because it reads and resets through mConfig.
        firsStart();
    }

    /**
     * While "has_already_setup_service" reads false, or is absent (false is the default), every
     * setting is reset to its default. An exception is only logged, so building the object never
     * fails here.
     */
    private void firsStart() {
        try {
            boolean hasServiceBeenSetup = mConfig.getPreferenceBooleanValue(
                    "has_already_setup_service", false);

            Log.d(THIS_FILE, "Service has been setup ? " + hasServiceBeenSetup);

            if (!hasServiceBeenSetup) {
                Log.d(THIS_FILE, "RESET SETTINGS !!!!");
                mConfig.resetAllDefaultValues();
            }
        } catch (Exception e) {
            Log.e(THIS_FILE, e.getMessage());
        }
    }

    /**
     * Walks every network interface and returns the first non-loopback address of the requested
     * family, in upper case. With useIPv4 false, an IPv6 scope suffix is cut off, so
     * "FE80::1%WLAN0" becomes "FE80::1". When nothing matches, or enumeration throws, the empty
     * string is returned.
     */
    private String getIPAddress(boolean useIPv4) {
        String addr = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress inetAddress : addrs) {
                    if (!inetAddress.isLoopbackAddress()) {
                        String sAddr = inetAddress.getHostAddress().toUpperCase();
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
                        if (useIPv4) {
                            if (isIPv4)
                                return sAddr;
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop IPv6 scope id suffix
                                return delim < 0 ? sAddr : sAddr.substring(0, delim);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        } // for now eat exceptions
        return addr;
    }

    /**
     * Accepts 0 through 65534; getSipPort falls back to the default port for anything else.
     */
    private boolean isValidPort(int p) {
        if (p >= 0 && p < 65535) {
            return true;
        }

        return false;
    }

    public boolean LoadFromDb() {

        return false;
    }

    public boolean SaveToDb() {

        return false;
    }

    /**
     * Add SIP account, using the domain as proxy
     *
     * @param domain              SIP Domain
     * @param userName            SIP User Name
     * @param password            SIP Password
     * @param authName            SIP Auth Name
     * @param displayName         Display Name
     * @param expires             Register Timeout expire
     * @param allowContactRewrite Allow contact rewrite
     * @return Account ID
     */
    public long addAccount(String domain, String userName, String password, String authName,
                           String displayName, int expires, boolean allowContactRewrite) {
        // The domain is passed twice, so it also becomes the proxy, which is then stored as "sip:"
        // followed by the domain.
        return addAccount(domain, domain, userName, password, authName, displayName, expires, allowContactRewrite);
    }

    /**
     * Add SIP account, replacing the existing ones
     *
     * @param domain              SIP Domain
     * @param proxy               SIP Proxy
     * @param userName            SIP User Name
     * @param password            SIP Password
     * @param authName            SIP Auth Name
     * @param displayName         Display Name
     * @param expires             Register Timeout expire
     * @param allowContactRewrite Allow contact rewrite
     * @return Account ID, or -1 if no domain could be resolved
     */
    public long addAccount(String domain, String proxy, String userName, String password, String authName,
                           String displayName, int expires, boolean allowContactRewrite) {

        // Existing accounts are removed only when user name, password and domain are all
        // non-empty. When domain is empty, the insert below still runs, but the old rows stay.
        if ((userName.length() != 0) && (password.length() != 0) && (domain.length() != 0)) {
            // Queries every account row with the full projection, so that each row can be rebuilt
            // as a SipProfile to get its id.
            Cursor c = ((AbtoApplication) mContext.getApplicationContext())
                    .getContentProvider()
                    .query(SipProfile.ACCOUNT_URI, DBProvider.ACCOUNT_FULL_PROJECTION, null,
                            null, null);
            if (c != null) {
                try {
                    // moveToFirst is needed before reading. The do/while then deletes each row by
                    // its id URI, one delete per account.
                    if (c.getCount() > 0) {
                        c.moveToFirst();
                        do {
                            SipProfile acc = new SipProfile(c);
                            ((AbtoApplication) mContext.getApplicationContext())
                                    .getContentProvider()
                                    .delete(ContentUris
                                                    .withAppendedId(SipProfile.ACCOUNT_ID_URI_BASE, acc.id),
                                            null, null);
                        } while (c.moveToNext());

                    }
                } catch (Exception e) {
                    Log.e("Login Screen", "Error on looping over sip profiles", e);
                } finally {
                    // The cursor is closed even if building a profile or deleting throws; such
                    // errors are only logged, and the insert still goes ahead.
                    c.close();
                }
            }
        }

        // An empty domain is replaced by the device's first non-loopback IPv4 address. With no
        // such address, -1 is returned and nothing is inserted.
        if (domain == null || domain.equals("")) {
            domain = getIPAddress(true);
            if (domain == null || domain.equals("")) {
                return -1;
            }
        }
        SipProfile acc = new SipProfile();
        acc.display_name = displayName;
        // The transport comes from the saved "signaling_transport" setting, not from a parameter,
        // so setSignallingTransport must run first to take effect here.
        acc.transport = getSignalingTransport().getValue();

        String prefix = "sip";

        // The TLS transport (code 3) switches the scheme to "sips" for both acc_id and reg_uri.
        if (SignalingTranspotrType.getTypeByValue(acc.transport) == SignalingTranspotrType.TLS) {
            prefix = "sips";
        }

        acc.acc_id = "<" + String.format("%1$s:%2$s@%3$s", prefix,
                SipUri.encodeUser(userName), domain) + ">";

        // Same example gives "sip:example.com", the form getAccountDomain later splits on ':'.
        acc.reg_uri = String.format("%1$s:%2$s", prefix, domain);

        if (proxy != null && proxy.length() > 0) {
            String proxyFull = proxy;
            // A proxy of "proxy.example.com:5060" is stored as "sip:proxy.example.com:5060"; one
            // already starting with "sip:" is kept as it is.
            if (!proxyFull.startsWith("sip:"))
                proxyFull = "sip:" + proxyFull;
            acc.proxies = new String[]{proxyFull};
        }

        acc.allow_contact_rewrite = allowContactRewrite;

        acc.contact_rewrite_method = 2;

        // The "*" realm with Digest scheme lets one set of credentials answer any realm.
        acc.realm = "*";
        // Auth name falls back to the user name when it is null or empty.
        acc.username = authName == null || authName.equals("") ? userName : authName;
        // With datatype 0, the password itself is stored in data.
        acc.data = password;
        acc.scheme = "Digest";
        acc.datatype = 0;
        // An expiry of 0 marks the account with the "LOCAL" wizard; reg_timeout is still stored as
        // 0.
        if (expires == 0) {
            acc.wizard = "LOCAL";
        }
        acc.reg_timeout = expires;
        acc.use_rfc5626 = false;

        // SRTP is stored as 2 when enabled and 0 otherwise, following isUseSRTP.
        acc.use_srtp = isUseSRTP() ? 2 : 0;
        // The id is parsed from the URI returned by the insert.
        return ContentUris.parseId(((AbtoApplication) mContext.getApplicationContext())
                                              .getContentProvider()
                                              .insert(SipProfile.ACCOUNT_URI, acc.getDbContentValues())
        );
    }

    /**
     * Get Account
     *
     * @param id Account ID
     * @return SipProfile Account
     */
    public SipProfile getAccount(long id) {
        // Null when no row matches; each getter below maps that to an empty string, 0 or false.
        return SipProfile.getProfileFromDbId(mContext, id, DBProvider.ACCOUNT_FULL_PROJECTION);
    }

    public String getAccountCallURL(int id) {
        SipProfile account = getAccount(id);
        return (account != null ? account.acc_id : "");
    }

    public String getAccountDisplayName(int id) {
        SipProfile account = getAccount(id);
        return (account != null ? account.display_name : "");
    }

    public String getAccountDomain(int id) {
        SipProfile account = getAccount(id);
        String regUri = "";
        try {
            // Takes the part after the first ':', so "sip:example.com" gives "example.com" and
            // "sip:example.com:5080" also gives "example.com". A reg_uri without ':' is caught,
            // logged, and returns "".
            regUri = (account != null ? account.reg_uri.split(":")[1] : "");
        } catch (IndexOutOfBoundsException e) {
            Log.w(THIS_FILE, "account domain wrong or not setted");
        }
        return regUri;
    }

    public int getAccountExpire(int id) {
        SipProfile account = getAccount(id);
        return (account != null ? account.reg_timeout : 0);
    }

    public String getAccountUserName(int id) {
        SipProfile account = getAccount(id);
        return (account != null ? account.username : "");
    }

    public int getAccountsCount() {

        return 1;
    }

    public Codec[] getCodecList() {
        return Codec.values();
    }

    public short getCodecPriority(Codec codec, String codecType, short priority) {
        // Returns the stored priority for this codec and band, with the given priority passed as a
        // string default.
        return preferencesWrapper.getCodecPriority(codec.getName(), codecType, Short.toString(priority));
    }

    /**
     * The key is chosen from the type and subtype of the active network, so the band can differ
     * between Wi-Fi and mobile. With no active network there is no band to read, and null is
     * returned.
     */
    public String getCodecType() {
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return null;
        }
        return preferencesWrapper.getPreferenceStringValue(
                SipConfigManager.getBandTypeKey(activeNetworkInfo.getType(),
                        activeNetworkInfo.getSubtype())
        );
    }

    protected PreferencesProviderWrapper getConfigService() {

        return mConfig;
    }

    public int getHangupTimeout() {
        // -1 stays the result if the stored string is missing or not a number, since
        // Integer.valueOf then throws NumberFormatException.
        int timeout = -1;
        try {
            // Reads only the "tsx_btd_timeout" key, one of the two keys that setHangupTimeout
            // writes.
            timeout = Integer.valueOf(mConfig.getPreferenceStringValue("tsx_btd_timeout"));
        } catch (NumberFormatException e) {

        }

        return timeout;
    }

    public int getLogLevel() {

        return preferencesWrapper.getPreferenceIntegerValue("log_level");
    }

    public int getRegisterTimeout() {
        // -1 is returned when "tsx_rtd_timeout" is missing or not numeric.
        int timeout = -1;
        try {
            timeout = Integer.valueOf(mConfig.getPreferenceStringValue("tsx_rtd_timeout"));
        } catch (NumberFormatException e) {
        }

        return timeout;
    }

    public String getRingtone() {

        return preferencesWrapper.getPreferenceStringValue("ringtone");
    }

    /**
     * Looks up the key "ringtone_" followed by the contact's simplified SIP number, falling back
     * to the global ringtone. If the lookup throws, the global ringtone is returned.
     */
    public String getRingtone(String contact) {
        String ringtone = getRingtone();

        try {
            ringtone = mConfig.getPreferenceStringValue(
                    String.format("%s_%s", "ringtone", SipUri.getSipNumberSimpleContact(contact)),
                    ringtone
            );
        } catch (Exception e) {
            Log.e(THIS_FILE, e.getMessage());
        }
        return ringtone;
    }

    public String getSTUNServer() {

        return preferencesWrapper.getPreferenceStringValue("stun_server");
    }

    public SignalingTranspotrType getSignalingTransport() {
        // Maps stored codes 1, 2 and 3 to UDP, TCP and TLS; any other value yields null.
        return SignalingTranspotrType.getTypeByValue(
                preferencesWrapper.getPreferenceIntegerValue("signaling_transport")
        );
    }

    public int getSipPort() {
        String preferencesName;
        // UDP reads the UDP port key; TCP and TLS share the TCP port key.
        if (getSignalingTransport().equals(SignalingTranspotrType.UDP)) {
            preferencesName = "network_udp_transport_port";
        } else {
            preferencesName = "network_tcp_transport_port";
        }

        int port = mConfig.getPreferenceIntegerValue(preferencesName);

        // An out-of-range stored port is replaced by the default string for that key, parsed as an
        // integer.
        if (!isValidPort(port)) {
            port = Integer.parseInt(PreferencesWrapper.STRING_PREFS.get(preferencesName));

        }

        return port;
    }

    public String getTURNPassword() {

        return preferencesWrapper.getPreferenceStringValue("turn_password");
    }

    public String getTURNServer() {

        return preferencesWrapper.getPreferenceStringValue("turn_server");
    }

    public String getTURNUsername() {

        return preferencesWrapper.getPreferenceStringValue("turn_username");
    }


    public String getUserAgent() {

        return preferencesWrapper.getPreferenceStringValue("user_agent");
    }

    /**
     * These video codecs are use in the sdk
     *
     * @return array from names of video codecss
     */
    public String[] getVideoCodecList() {

        return preferencesWrapper.getVideoCodecList();
    }

    public boolean isAccountRegistered(long id) {
        SipProfile account = getAccount(id);
        // Reports the profile's active flag; false when the account does not exist.
        return (account != null ? account.active : false);
    }

    public boolean isICEEnabled() {

        return preferencesWrapper.getPreferenceBooleanValue("enable_ice");
    }

    public boolean isNetworkSelected(NetworkType networkType) {

        // True only when both the incoming and the outgoing flag of this network type are set.
        return preferencesWrapper.getPreferenceBooleanValue(networkType.getInParamName())
                && preferencesWrapper.getPreferenceBooleanValue(networkType.getOutParamNamem());
    }

    public boolean isSTUNEnabled() {

        return preferencesWrapper.getPreferenceBooleanValue("enable_stun");
    }

    public boolean isTURNEnabled() {

        return preferencesWrapper.getPreferenceBooleanValue("enable_turn");
    }

    public boolean isUseSRTP() {
        // Anything other than "0", in any case, counts as enabled; setUseSRTP writes "1" or "0".
        return !preferencesWrapper.getPreferenceStringValue("use_srtp").equalsIgnoreCase("0");
    }

    /**
     * False when the preference is unset or reading it throws.
     */
    public boolean isVideoCallEnabled() {
        boolean use_video = false;

        try {
            use_video = mConfig.getPreferenceBooleanValue("use_video");
        } catch (Exception e) {
            Log.e(THIS_FILE, e.getMessage());
        }
        return use_video;
    }

    public void onDestroy() {

        preferencesWrapper.endEditing();
    }


    public void playRingbackTone(boolean playRingback) {

        // Stored as the string "1" or "0".
        preferencesWrapper.setPreferenceStringValue("use_native_ringback_tone", playRingback ? "1" : "0");
    }

    public void setCodecPriority(Codec codec, String bandwidth, short priority) {
        // Other band names are ignored without any error.
        if (bandwidth.equalsIgnoreCase(AbtoPhoneCfg.CODEC_NB)
                || bandwidth.equalsIgnoreCase(AbtoPhoneCfg.CODEC_WB)) {
            preferencesWrapper.setCodecPriority(codec.getName(), bandwidth, Short.toString(priority));
        }
    }


    /**
     * Applies the same priority to both the narrowband and wideband entries of the codec.
     */
    public void setCodecPriority(Codec codec, short priority) {

        preferencesWrapper.setCodecPriority(codec.getName(), AbtoPhoneCfg.CODEC_NB,
                Short.toString(priority)
        );
        preferencesWrapper.setCodecPriority(codec.getName(), AbtoPhoneCfg.CODEC_WB,
                Short.toString(priority)
        );
    }

    public void setEnableRingtone(boolean set) {
        preferencesWrapper.setPreferenceBooleanValue("enable_ringtone", set);
    }

    public void setHangupTimeout(int value) {
        // Values below -1 are ignored. Both the "tsx_ctd_timeout" and "tsx_btd_timeout" keys
        // receive the same value.
        if (value >= -1) {
            mConfig.setPreferenceStringValue("tsx_ctd_timeout", String.valueOf(value));
            mConfig.setPreferenceStringValue("tsx_btd_timeout", String.valueOf(value));
        }
    }

    public void setICEEnabled(boolean ice) {

        preferencesWrapper.setPreferenceBooleanValue("enable_ice", ice);
    }

    public void setKeepAliveInterval(SignalingTranspotrType transport, int value) {
        // Each transport owns a pair of keys, one for Wi-Fi and one for mobile, and both get the
        // same interval.
        switch (transport) {
            case UDP: {
                mConfig.setPreferenceStringValue("keep_alive_interval_wifi", String.valueOf(value));
                mConfig.setPreferenceStringValue("keep_alive_interval_mobile",
                        String.valueOf(value)
                );

                break;
            }
            case TCP: {
                mConfig.setPreferenceStringValue("tcp_keep_alive_interval_wifi",
                        String.valueOf(value)
                );
                mConfig.setPreferenceStringValue("tcp_keep_alive_interval_mobile",
                        String.valueOf(value)
                );
                break;
            }
            case TLS: {
                mConfig.setPreferenceStringValue("tls_keep_alive_interval_wifi",
                        String.valueOf(value)
                );
                mConfig.setPreferenceStringValue("tls_keep_alive_interval_mobile",
                        String.valueOf(value)
                );
                break;
            }
        }
    }

    public void setLogLevel(int level) {
        // Only levels 1 through 6 are saved; anything else leaves the current level unchanged.
        if (level >= 1 && level <= 6) {
            preferencesWrapper.setPreferenceStringValue("log_level", String.valueOf(level));
        }
    }

    public void setNetworkSelected(NetworkType networkType, boolean selected) {
        // Both the incoming and the outgoing flag get the same value, matching the pair that
        // isNetworkSelected checks.
        preferencesWrapper.setPreferenceBooleanValue(networkType.getInParamName(), selected);
        preferencesWrapper.setPreferenceBooleanValue(networkType.getOutParamNamem(), selected);
    }

    public void setRegisterTimeout(int value) {
        // Values below -1 are ignored.
        if (value >= -1) {
            mConfig.setPreferenceStringValue("tsx_rtd_timeout", String.valueOf(value));
        }
    }

    public void setRingtone(String ringtone) {
        preferencesWrapper.setPreferenceStringValue("ringtone", ringtone);
    }

    /**
     * Uses the same "ringtone_<number>" key that getRingtone(String) reads. Failures are logged,
     * and the setting is left unchanged.
     */
    public void setRingtone(String contact, String ringtone) {
        try {
            Log.d(THIS_FILE, "Set ringtone: " + ringtone + " for " + SipUri.getSipNumberSimpleContact(contact));
            mConfig.setPreferenceStringValue(
                    String.format("%s_%s", "ringtone", SipUri.getSipNumberSimpleContact(contact)),
                    ringtone
            );
        } catch (Exception e) {
            Log.e(THIS_FILE, e.getMessage());
        }
    }

    public void setSTUNEnabled(boolean stun) {
        preferencesWrapper.setPreferenceBooleanValue("enable_stun", stun);
    }

    public void setSTUNServer(String stun) {
        preferencesWrapper.setPreferenceStringValue("stun_server", stun);
    }

    public void setSignallingTransport(SignalingTranspotrType transport) {

        // Stores the enum's integer code as a string; addAccount, getSipPort and setSipPort read
        // it back.
        preferencesWrapper.setPreferenceStringValue("signaling_transport",
                String.valueOf(transport.getValue())
        );
    }

    public void setSipPort(int enteredSipPort) {
        String preferencesName;
        // Chooses the key the same way getSipPort does, so the port is set for the transport saved
        // at the moment of the call.
        if (getSignalingTransport().equals(SignalingTranspotrType.UDP)) {
            preferencesName = "network_udp_transport_port";
        } else {
            preferencesName = "network_tcp_transport_port";
        }

        preferencesWrapper.setPreferenceStringValue(preferencesName, String.valueOf(enteredSipPort));
    }

    public void setTURNEnabled(boolean turn) {
        preferencesWrapper.setPreferenceBooleanValue("enable_turn", turn);
    }

    public void setTURNPassword(String turnPassword) {
        preferencesWrapper.setPreferenceStringValue("turn_password", turnPassword);
    }

    public void setTURNServer(String turn) {
        preferencesWrapper.setPreferenceStringValue("turn_server", turn);
    }

    public void setTURNUsername(String turnUsername) {
        preferencesWrapper.setPreferenceStringValue("turn_username", turnUsername);
    }

    public void setUseSRTP(boolean srtp) {
        preferencesWrapper.setPreferenceStringValue("use_srtp", srtp ? "1" : "0");
    }

    public void setUserAgent(String userAgent) {
        preferencesWrapper.setPreferenceStringValue("user_agent", userAgent);
    }

    /**
     * Update Account
     *
     * @param acc SipProfile object
     */
    public void updateAccount(SipProfile acc) {
        // acc_id is removed from the values and used instead in the where clause, so the row is
        // found by its current acc_id and that column is not rewritten.
        ContentValues cv = acc.getDbContentValues();
        cv.remove("acc_id"); // REMOVE DB ACC_ID
        ((AbtoApplication) mContext.getApplicationContext())
                .getContentProvider()
                .update(SipProfile.ACCOUNT_URI, cv,
                        "acc_id=?",
                        new String[]{acc.acc_id}
                );

    }

    /**
     * Integer codes for the transports, kept in the "signaling_transport" preference and in a
     * profile's transport field.
     */
    public enum SignalingTranspotrType {

        UDP(1), TCP(2), TLS(3);
        private int value;

        private SignalingTranspotrType(int value) {
            this.value = value;
        }

        /**
         * Linear search over the three constants; returns null when no code matches.
         */
        public static SignalingTranspotrType getTypeByValue(int value) {
            for (SignalingTranspotrType type : SignalingTranspotrType.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }

            return null;
        }

        public int getValue() {
            return value;
        }

    }
}
