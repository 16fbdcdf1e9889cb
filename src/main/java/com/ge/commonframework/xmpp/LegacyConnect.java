/*
 * Holds the connection settings and listener for a device link and builds roster entries from the
 * appliances held by the appliance manager. It also builds a TLS SSLContext whose trust manager
 * checks server certificates through CertificateInspect, using a bundled CA certificate and pinned
 * hashes. Certificate results and errors go to the LegacyListener passed to
 * addXmppConnectListener. That listener must be set before disconnecting with an error, updating
 * the roster or validating a certificate, because those paths use it without a null check. host,
 * jid and isValidCertificate are static, so every instance shares them.
 */
package com.ge.commonframework.xmpp;

import android.content.Context;

import com.ge.commonframework.applianceManager.Appliance;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;
import com.ge.commonframework.security.CertificateInspect;
import com.ge.commonframework.security.CredentialInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class LegacyConnect {

    private final String TAG = "LegacyConnect: ";

    private final String POST_METHOD = "post";

    /**
     * Static, so the last connect call on any instance sets it for all instances.
     */
    protected static String host;
    private static String jid;
    private String password = null;
    private int port = 0;
    private boolean isConnecting = false;

    private Thread xmppConnectThread = null;

    private LegacyListener legacyListener = null;

    public final static String PRESENCE_AVAILABLE = "available";
    public final static String PRESENCE_UNAVAILABLE = "unavailable";

    // certification
    public static boolean isValidCertificate;

    //data
    protected Object receivedQueueLock = new Object();
    protected Queue<LegacyDataResponse> receivedMessageQueue = new LinkedList<>();
    /**
     * Built by getRosters and replaced by the timer task; it is null until one of them runs.
     */
    protected ArrayList<LegacyRosterResponse> rosters = null;
    private static Timer rosterWaitingTimer;
    private final int ROSTER_WAITING_TIME = 1000;
    private RosterWaitingTimerTask rosterWaitingTask = null;
    private final int XMPP_PING_WAITING_TIME = 20000;   // 20 second
    private Object rosterLock = new Object();


    public LegacyConnect() {

    }

    // interface
    protected void addXmppConnectListener(LegacyListener legacyListener) {
        this.legacyListener = legacyListener;
    }

    /**
     * TimerTask that swaps the shared roster list for a new empty list, so lists returned earlier
     * by getRosters are no longer the field's list.
     */
    class RosterWaitingTimerTask extends TimerTask {
        @Override
        public void run() {
            if (rosters != null) {
                rosters = null;
            }
            rosters = new ArrayList<>();

            if (rosters.size() > 0) {
                legacyListener.onRosterUpdated(rosters);
            }
        }
    }

    public void connect(final String jid, final String password, final String host, final int port) {

        // While isConnecting is true, a call returns at once without storing the new settings.
        if (isConnecting) {
            // still connecting...
            return;
        }
        isConnecting = true;

        // jid and host are static, so these writes are seen by every LegacyConnect.
        this.jid = jid;
        this.password = password;
        this.host = host;
        this.port = port;

        xmppConnectThread = new Thread(new Runnable() {
            @Override
            public void run() {
            }
        });
        xmppConnectThread.start();
    }

    public ArrayList<LegacyRosterResponse> getRosters() {
        if (rosters == null) {
            rosters = new ArrayList<>();
        }

        // The same list object is cleared and refilled on each call, so a list returned by an
        // earlier call changes too.
        rosters.clear();
        // One entry per appliance, pairing its product id with its status; with no appliances, the
        // list is empty.
        Collection<Appliance> listApp = (Collection<Appliance>) ApplianceMangerKt.Companion.getInstance().getApplianceValues();
        for (Appliance app : listApp) {
            rosters.add(new LegacyRosterResponse(app.getProductId(), app.getStatus()));
        }

        return rosters;
    }


    public void disconnect() {
        try {
            // The timer and task are cancelled together only when a timer exists, and any
            // exception during cleanup is ignored.
            if (rosterWaitingTimer != null) {
                rosterWaitingTimer.cancel();
                rosterWaitingTimer = null;
                rosterWaitingTask.cancel();
                rosterWaitingTask = null;
            }
            xmppConnectThread = null;
        } catch (Exception e) {
        }
    }

    public boolean isConnected() {
        //TODO: implement
        return true;
    }

    public boolean isConnecting() {
        //TODO: implement
        return true;
    }

    public boolean sendPing() {
        //TODO: implement
        return true;
    }

    public void setPresence(String xmppPresence) {
        //TODO: implement

    }

    public void diconnectWithError() {
        // Cleans up first, then reports to the listener a LegacyError built from the stored jid
        // and code 5.
        this.disconnect();
        legacyListener.onError(new LegacyError(jid, 5));

    }

    /**
     * Returns a TLS context whose only trust manager is a CustomTrustManager built from the
     * bundled CA certificate, the pinned hashes in CredentialInfo and the appliance manager's
     * Context. If the certificate text cannot be parsed, the CertificateException is dropped and
     * null is returned, so callers must check for null. Failures from SSLContext.getInstance or
     * init propagate as the declared exceptions.
     */
    public SSLContext setSSLPinningContext() throws IOException,
            KeyStoreException, NoSuchAlgorithmException, CertificateException, KeyManagementException {
        SSLContext sslcontext = null;

        String[] pinnedHashes = CredentialInfo.pinnedHashes;

        //0. initial certificate
        CertificateFactory certificateFactory = null;
        Certificate ca = null;
        String certString = "-----BEGIN CERTIFICATE-----\n"
                + "MIIEmTCCA4GgAwIBAgIJANGmKZoFwwKvMA0GCSqGSIb3DQEBBQUAMIGDMQswCQYD\n"
                + "VQQGEwJVUzELMAkGA1UECBMCS1kxEzARBgNVBAcTCkxvdWlzdmlsbGUxGTAXBgNV\n"
                + "BAoTEEdlbmVyYWwgRWxlY3RyaWMxEzARBgNVBAsTCkFwcGxpYW5jZXMxIjAgBgNV\n"
                + "BAMTGUdFIEFwcGxpYW5jZXMgQnJpbGxpb24gQ0EwHhcNNzAwMTAxMDAwMTEwWhcN\n"
                + "MzgwMTE4MDAwMTEwWjCBgzELMAkGA1UEBhMCVVMxCzAJBgNVBAgTAktZMRMwEQYD\n"
                + "VQQHEwpMb3Vpc3ZpbGxlMRkwFwYDVQQKExBHZW5lcmFsIEVsZWN0cmljMRMwEQYD\n"
                + "VQQLEwpBcHBsaWFuY2VzMSIwIAYDVQQDExlHRSBBcHBsaWFuY2VzIEJyaWxsaW9u\n"
                + "IENBMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAzNgZl4RAoPb27Fy8\n"
                + "VRsOD5liLL70yRvo2C3Cycbh/MryyBJfxGSDTOq6jp7Cneg5UyQNmW0AjwK/y27Y\n"
                + "Hh3culLRoqg7QcNtr+zYyg0rt6E35Kg8OT42/0ynxILopdF5EyZOx2YNxhb3SlyV\n"
                + "a/lesW+SIRqY0FdsGHBUzkOkE+JcwV8ycmSdPrkvfmnHouFyBLIf2olNz7PZsDRs\n"
                + "JTmGwJvQzNF6L++szlEN0HPMpcUcF0OTvkv4CuhBYfV6UMJ478LwXIi+iSVlLiAk\n"
                + "vUT8WAnVaLjkOuJQr5AnIzz12UcVQfMQ7twjTNFTFVg+ml5FQiyrbRuoI1h4bcSg\n"
                + "aeTKXwIDAQABo4IBDDCCAQgwHQYDVR0OBBYEFBF+/QG2pljExb+t61/+18t9qowq\n"
                + "MIG4BgNVHSMEgbAwga2AFBF+/QG2pljExb+t61/+18t9qowqoYGJpIGGMIGDMQsw\n"
                + "CQYDVQQGEwJVUzELMAkGA1UECBMCS1kxEzARBgNVBAcTCkxvdWlzdmlsbGUxGTAX\n"
                + "BgNVBAoTEEdlbmVyYWwgRWxlY3RyaWMxEzARBgNVBAsTCkFwcGxpYW5jZXMxIjAg\n"
                + "BgNVBAMTGUdFIEFwcGxpYW5jZXMgQnJpbGxpb24gQ0GCCQDRpimaBcMCrzAMBgNV\n"
                + "HRMEBTADAQH/MAsGA1UdDwQEAwIBBjARBglghkgBhvhCAQEEBAMCAAcwDQYJKoZI\n"
                + "hvcNAQEFBQADggEBAGspx47HuKKhJSjC4UFti79r8PeWDUA91UyJPe//tS32TJiA\n"
                + "vczTze/J+Qp8xfQFKBBRA17xihhldltTSGZ8Qm8vhjvrmW5cy6n/hYHgWnBooJ3T\n"
                + "ok5NIYJUdcYbM0bj2Mjn7wWTaVU0v5YScS/Zq8Zhfg3MH51phgM5fRYQ8qlpIIWk\n"
                + "m3nONQu12bKGKfGK+1CSuK0aYs7gp5cwW1F+TKFeFLEiJoSmrZTxhm1f0HCzNOL2\n"
                + "w+3/Bz9V8n4OyqJJqAHKMUz2NNTg0o+34PpmdSl4YJUBnCJz97YyGdC7n6yYzZeY\n"
                + "mpbVm5CVICLZRxu7vDLAKGtPGi/AmaU2ElYpOfc=\n"
                + "-----END CERTIFICATE-----\n";

        try {
            certificateFactory = CertificateFactory
                    .getInstance("X509");
            ca = certificateFactory
                    .generateCertificate(new ByteArrayInputStream(certString
                            .getBytes()));


            // initial customed SSLContext

            Context context = ApplianceMangerKt.Companion.getInstance().getContext();

            CustomTrustManager trustManager = new CustomTrustManager(context, (X509Certificate) ca, pinnedHashes);

            sslcontext = SSLContext.getInstance("TLS");
            // Null key managers and a null SecureRandom make the context use the defaults.
            sslcontext.init(null, new TrustManager[]{trustManager}, null);

        } catch (CertificateException e) {
        }

        return sslcontext;
    }

    /**
     * Trust manager that defers server checks to CertificateInspect, which is prepared in the
     * constructor with the CA certificate and pinned hashes.
     */
    public class CustomTrustManager implements X509TrustManager {

        private final String TAG = "TrustManager: ";

        private CertificateInspect certificateInspect = new CertificateInspect();

        CustomTrustManager(Context context, X509Certificate x509Certificate, String[] pinnedHashes) {
            certificateInspect.createTrustManagers(context, x509Certificate, pinnedHashes);
        }

        /**
         * Client chains are accepted without checks.
         */
        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String authType)
                throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String authType)
                throws CertificateException {
            CertificateException failure = null;
            try {

                // The outcome is written to the static isValidCertificate, so it reflects the most
                // recent check made by any instance.
                isValidCertificate = certificateInspect.checkCertificates(x509Certificates);

            } catch (CertificateException e) {
                isValidCertificate = false;
                failure = e;
            }

            // The listener hears the result before any exception is thrown, whether the check
            // passed or failed.
            legacyListener.onCheckCertificate(isValidCertificate);

            if (!isValidCertificate) {
                // Rethrows the original exception when there was one; a plain false from
                // checkCertificates becomes a new CertificateException.
                if (failure != null) {
                    throw failure;
                }
                throw new CertificateException("Server certificate is not valid");
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Returns an empty array of accepted issuers rather than null.
            return new X509Certificate[]{
                };
        }
    }

    public void sendData(String method, String uri, String messageId, String key, String value, String confirm)
    {
        final String taskID = messageId;
        // Assembles a request body with the message id, method and uri. Only for a post, compared
        // ignoring case, a one-pair JSON object follows: method "POST" with key "a" and value "b"
        // adds <json>{"a":"b"}</json>.
        StringBuilder isd = new StringBuilder();
        isd.append("<body>")
                .append("<request>")
                .append("<id>").append(taskID).append("</id>")
                .append("<method>").append(method).append("</method>")
                .append("<uri>").append(uri).append("</uri>");
        if (POST_METHOD.equals(method.toLowerCase()))
            isd.append("<json>{\"").append(key).append("\":\"")
                    .append(value).append("\"}</json>");
    }

    public void sendData(String method, String uri, String messageId, String key, String value, ArrayList<String>confirmIds, int start)
    {
        // Calls the single-message form once per id, from start to the end of the list. A start of
        // 1 with three ids makes calls for indices 1 and 2, and a start at or past the size makes
        // no calls.
        for (int i = start; i < confirmIds.size(); i++){
            sendData(method, uri, messageId, key, value, confirmIds.get(i));
        }
    }


    // tools

    protected void updateXmppRoster() {
        // Passes the field as it stands, which is null if neither getRosters nor the timer task
        // has run.
        legacyListener.onRosterUpdated(rosters);
    }
}
