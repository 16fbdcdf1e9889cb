/*
 * Each public call returns an Observable built with fromCallable, so nothing is sent until it is
 * subscribed, and the request runs on the subscribing thread. get parses the reply body with Gson
 * into the given class, and post sends its body as JSON and emits null. Both go through execute,
 * which picks the password, builds a new OkHttpClient per request around a NameCheckTrustManager
 * for that password, and turns any certificate failure into an IOException carrying
 * INVALID_CERTIFICATE. A status outside 200 to 299 comes back as an IOException naming the code
 * and the path.
 */
package com.ge.commonframework.https.Commissioning;

import com.ge.commonframework.GlobalConfig;
import com.ge.commonframework.https.jsonstructure.commissioning.AcmInfo;
import com.ge.commonframework.https.jsonstructure.commissioning.FirmwareCurrent;
import com.ge.commonframework.https.jsonstructure.commissioning.NetworkList;
import com.ge.commonframework.https.jsonstructure.commissioning.PostApt;
import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;

/**
 * Talks to the appliance's own access point while the phone is joined to it, the way
 * HttpsAsyncSocket does: Basic auth "battlecat:<8-letter appliance password>", the
 * /services/firmware/current and /services/wifiCommissioning/{networks,info,apt} paths, and a server
 * certificate whose subject is CN=SHA-256(salt + password), OU=Brillion, O=GE. The String argument
 * of each call is that appliance password.
 */
public class CommissioningHttpManager {
    /** Marker in the error message of a certificate that fails the name check (a wrong password). */
    public static final String INVALID_CERTIFICATE = "InvalidCertificate";

    // The salt HttpsAsyncSocket hashes, as it stands there.
    static final String SALT_VALUE = "9kbwaG0yhZSLANDz6KXpGoOMzAjgYSLrCkVnU656TBqHptMHBycwIew5RRvXXLx";

    /**
     * Content type of every POST body.
     */
    private static final MediaType JSON = MediaType.parse("application/json");

    /**
     * Used only when a call passes a null password.
     */
    private final String password;
    private final Gson gson = new Gson();

    public CommissioningHttpManager(String password) {
        this.password = password;
    }

    /**
     * The appliance's address: 192.168.1.1 (443 over TLS), or the stand-in's base URL when
     * GlobalConfig names one.
     */
    static String baseUrl(boolean useHttps) {
        // When getStubBase returns a base URL, it replaces the fixed address.
        String stub = GlobalConfig.getStubBase();
        if (stub != null) {
            return stub.substring(0, stub.length() - 1);
        }
        return useHttps ? "https://192.168.1.1:443" : "http://192.168.1.1";
    }

    public Observable<FirmwareCurrent> getCurrentVersion(String password, boolean useHttps) {
        // This is the only call that lets the caller choose plain HTTP; every other call uses
        // HTTPS.
        return get("/services/firmware/current", password, useHttps, FirmwareCurrent.class);
    }

    public Observable<AcmInfo> getMacId(String password) {
        return get("/services/wifiCommissioning/info", password, true, AcmInfo.class);
    }

    public Observable<NetworkList> getNetworkList(String password) {
        return get("/services/wifiCommissioning/networks", password, true, NetworkList.class);
    }

    public Observable<Void> postSelectNetwork(String password, NetworkList networkList) {
        // Same path as getNetworkList, but POST sends the chosen network instead of listing them.
        return post("/services/wifiCommissioning/networks", password, networkList);
    }

    public Observable<Void> postCommissioningApt(String password, PostApt postApt) {
        return post("/services/wifiCommissioning/apt", password, postApt);
    }

    private <T> Observable<T> get(final String path, final String password, final boolean useHttps, final Class<T> type) {
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                // An empty body reaches Gson as "", which yields null instead of an error.
                return gson.fromJson(execute("GET", path, password, useHttps, null), type);
            }
        });
    }

    private Observable<Void> post(final String path, final String password, final Object body) {
        return Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                execute("POST", path, password, true, body);
                // The reply body is read but dropped; the Observable emits one null and completes.
                return null;
            }
        });
    }

    private String execute(String method, String path, String password, boolean useHttps, Object body) throws IOException {
        // A non-null argument wins over the password given to the constructor.
        String pass = (password != null) ? password : this.password;
        Request.Builder request = new Request.Builder().url(baseUrl(useHttps) + path)
                .method(method, body == null ? null : RequestBody.create(JSON, gson.toJson(body)));
        // With both passwords null, the request goes out with no Authorization header.
        if (pass != null) {
            request.header("Authorization", Credentials.basic("battlecat", pass));
        }
        // try-with-resources closes the response, and so frees the connection, on every path.
        try (Response response = client(pass).newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                // e.g. a 401 gives "HTTP 401 for /services/wifiCommissioning/info"; this exception
                // is caught below too, has no certificate cause and is thrown again unchanged.
                throw new IOException("HTTP " + response.code() + " for " + path);
            }
            return response.body() == null ? "" : response.body().string();
        } catch (IOException e) {
            // The TLS layer wraps the trust manager's CertificateException in its own exceptions,
            // so the whole cause chain is searched.
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t instanceof CertificateException) {
                    // TempHttpManager.report looks for this prefix with contains and reports code
                    // 900 instead of 901.
                    throw new IOException(INVALID_CERTIFICATE + ": " + t.getMessage(), e);
                }
            }
            throw e;
        }
    }

    private OkHttpClient client(String password) throws IOException {
        // A new trust manager per client ties the certificate check to this request's password.
        X509TrustManager trustManager = new NameCheckTrustManager(password);
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // No key managers, so no client certificate is offered; a null SecureRandom takes the
            // default.
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            // A new client per request, with a 10-second connect and a 20-second read timeout.
            return new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .sslSocketFactory(sslContext.getSocketFactory(), trustManager)
                    .hostnameVerifier((hostname, session) -> true) // an IP address: the name check below stands for it
                    .build();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    static String sha256(String input) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Adding 0x100 forces three hex digits, and substring(1) keeps the last two with
                // any leading zero, e.g. byte 0x0a gives "10a", then "0a"; 32 bytes give 64
                // lowercase hex characters.
                sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** Accepts the appliance's certificate when its CN is the hash of salt and password, OU=Brillion, O=GE. */
    private static class NameCheckTrustManager implements X509TrustManager {
        private final String password;

        NameCheckTrustManager(String password) {
            this.password = password;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Stays empty unless the leaf carries the expected OU, O and a 64-character CN, so its
            // comparison with any hash fails.
            String hash = "";
            for (X509Certificate certificate : chain) {
                String cn = null, ou = null, o = null;
                // getName gives the RFC 2253 form, with no spaces after the commas, so each part
                // starts directly with its attribute key.
                for (String part : certificate.getSubjectX500Principal().getName().split(",")) {
                    if (part.startsWith("CN=")) cn = part.substring(3);
                    else if (part.startsWith("OU=")) ou = part.substring(3);
                    else if (part.startsWith("O=")) o = part.substring(2);
                }
                // 64 is the length of a SHA-256 digest in hex, the form sha256 produces.
                if ("Brillion".equals(ou) && "GE".equals(o) && cn != null && cn.length() == 64) {
                    hash = cn;
                }
                break; // only the leaf (first) certificate names the appliance
            }
            try {
                // The leaf's CN must equal the hex SHA-256 of the salt followed by the password.
                if (password != null && !password.isEmpty() && !hash.equals(sha256(SALT_VALUE + password))) {
                    throw new CertificateException(INVALID_CERTIFICATE);
                }
            } catch (IOException e) {
                // A digest failure is also reported as an untrusted certificate, so it ends in the
                // INVALID_CERTIFICATE path of execute.
                throw new CertificateException(e);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // An empty array: no issuer is named, since trust rests on the name check alone.
            return new X509Certificate[0];
        }
    }
}
