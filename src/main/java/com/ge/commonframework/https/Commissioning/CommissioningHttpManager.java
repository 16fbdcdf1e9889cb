package com.ge.commonframework.https.Commissioning;

import com.ge.commonframework.GlobalConfig;
import com.ge.commonframework.https.jsonstructure.commissioning.AcmInfo;
import com.ge.commonframework.https.jsonstructure.commissioning.FirmwareCurrent;
import com.ge.commonframework.https.jsonstructure.commissioning.NetworkList;
import com.ge.commonframework.https.jsonstructure.commissioning.PostApt;
import com.ge.commonframework.systemUtility.Base64Utils;
import com.ge.commonframework.xmpp.DummyTrustManager;

import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import rx.Observable;

/**
 * REST client of an appliance's own access point (192.168.1.1, the paths HttpsAsyncSocket uses),
 * authorised with Basic "battlecat:" + the appliance's passphrase. Like HttpsAsyncSocket it accepts
 * the appliance's self-signed certificate.
 */
public class CommissioningHttpManager {

    interface ApplianceApService {
        @GET("services/firmware/current")
        Observable<FirmwareCurrent> getCurrentVersion(@Header("Authorization") String auth);

        @GET("services/wifiCommissioning/info")
        Observable<AcmInfo> getMacId(@Header("Authorization") String auth);

        @GET("services/wifiCommissioning/networks")
        Observable<NetworkList> getNetworkList(@Header("Authorization") String auth);

        @POST("services/wifiCommissioning/networks")
        Observable<Void> postSelectNetwork(@Header("Authorization") String auth, @Body NetworkList networkList);

        @POST("services/wifiCommissioning/apt")
        Observable<Void> postCommissioningApt(@Header("Authorization") String auth, @Body PostApt postApt);
    }

    private final String passphrase;

    public CommissioningHttpManager(String passphrase) {
        this.passphrase = passphrase;
    }

    private ApplianceApService service(boolean useHttps) {
        String stub = GlobalConfig.getStubBase();
        OkHttpClient.Builder client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS);
        try {
            DummyTrustManager trustAll = new DummyTrustManager();
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{trustAll}, new SecureRandom());
            client.sslSocketFactory(context.getSocketFactory(), trustAll).hostnameVerifier((host, session) -> true);
        } catch (Exception ignored) {
        }
        return new Retrofit.Builder()
                .baseUrl(stub != null ? stub : (useHttps ? "https" : "http") + "://192.168.1.1/")
                .client(client.build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApplianceApService.class);
    }

    /** A null passphrase falls back to the one this manager was made with. */
    private String auth(String passphrase) {
        return "Basic " + Base64Utils.encode(("battlecat:" + (passphrase != null ? passphrase : this.passphrase)).getBytes());
    }

    public Observable<FirmwareCurrent> getCurrentVersion(String passphrase, boolean useHttps) {
        return service(useHttps).getCurrentVersion(auth(passphrase));
    }

    public Observable<AcmInfo> getMacId(String passphrase) {
        return service(true).getMacId(auth(passphrase));
    }

    public Observable<NetworkList> getNetworkList(String passphrase) {
        return service(true).getNetworkList(auth(passphrase));
    }

    public Observable<Void> postSelectNetwork(String passphrase, NetworkList networkList) {
        return service(true).postSelectNetwork(auth(passphrase), networkList);
    }

    public Observable<Void> postCommissioningApt(String passphrase, PostApt postApt) {
        return service(true).postCommissioningApt(auth(passphrase), postApt);
    }
}
