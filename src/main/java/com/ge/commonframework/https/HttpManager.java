/*
 * Builds the Retrofit clients that reach the app's cloud services and wraps each remote call in a
 * method that supplies the token, headers, request body and upper-cased identifiers. The
 * constructor builds one OkHttp client (a user-agent header, body-level network logging with a
 * no-op logger, a CustomSslClient socket factory and 30-second timeouts) and binds it to five
 * Retrofit services, each with a base URL from an endpoint selector. A sixth service, for recipe
 * calls, is built lazily on its own client. The older methods return RxJava 1 Observables and take
 * the token as an argument. Most Rx2 methods read the shared geToken field instead; on an HTTP 401
 * they fetch a new token through RxApiUtil, store it in both geToken and GlobalConfig.region, and
 * call themselves again. Callers reach the shared instance through getInstance, or through
 * getInstanceWithApiToken, which loads a token before any geToken-based call runs.
 */
package com.ge.commonframework.https;

import android.util.Base64;

import androidx.annotation.Nullable;

import com.ge.commonframework.GlobalConfig;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;
import com.ge.commonframework.dataModel.LegacyCredential;
import com.ge.commonframework.https.jsonstructure.ApplianceFeature;
import com.ge.commonframework.https.jsonstructure.ApplianceInfo;
import com.ge.commonframework.https.jsonstructure.ApplianceList;
import com.ge.commonframework.https.jsonstructure.ApplianceProvisioningToken;
import com.ge.commonframework.https.jsonstructure.GECloudData;
import com.ge.commonframework.https.jsonstructure.GECloudFormat;
import com.ge.commonframework.https.jsonstructure.ModelInformation;
import com.ge.commonframework.https.jsonstructure.PreferenceItem;
import com.ge.commonframework.https.jsonstructure.PrivacyPolicyPostData;
import com.ge.commonframework.https.jsonstructure.PushTokenRequest;
import com.ge.commonframework.https.jsonstructure.PushTokenResponse;
import com.ge.commonframework.https.jsonstructure.SimpleResponse;
import com.ge.commonframework.https.jsonstructure.UserLocalizedInformation;
import com.ge.commonframework.https.jsonstructure.UserPreferredLanguageInfo;
import com.ge.commonframework.https.jsonstructure.advantium.AdvantiumInfoModel;
import com.ge.commonframework.https.jsonstructure.advantium.AdvantiumRecipeData;
import com.ge.commonframework.https.jsonstructure.advantium.CookOptionsModel;
import com.ge.commonframework.https.jsonstructure.appliance.UuidInfo;
import com.ge.commonframework.https.jsonstructure.drs.DRSInformation;
import com.ge.commonframework.https.jsonstructure.event.EventData;
import com.ge.commonframework.https.jsonstructure.extra.BannerData;
import com.ge.commonframework.https.jsonstructure.extra.ExtraContents;
import com.ge.commonframework.https.jsonstructure.extra.ExtraList;
import com.ge.commonframework.https.jsonstructure.feedback.FeedbackStructures;
import com.ge.commonframework.https.jsonstructure.geolocation.PostLocationCoordinates;
import com.ge.commonframework.https.jsonstructure.geolocation.PostLocationStatus;
import com.ge.commonframework.https.jsonstructure.geolocation.PostUserLocationModeData;
import com.ge.commonframework.https.jsonstructure.geolocation.UserLocationInfo;
import com.ge.commonframework.https.jsonstructure.geolocation.UserLocationMode;
import com.ge.commonframework.https.jsonstructure.geolocationSchedule.AllGeolocationScheduleData;
import com.ge.commonframework.https.jsonstructure.geolocationSchedule.GeolocationScheduleModeData;
import com.ge.commonframework.https.jsonstructure.geolocationSchedule.SleepScheduleTime;
import com.ge.commonframework.https.jsonstructure.laundry.PgReplenishmentResponse;
import com.ge.commonframework.https.jsonstructure.laundry.WasherUsage;
import com.ge.commonframework.https.jsonstructure.nest.NestActivation;
import com.ge.commonframework.https.jsonstructure.nest.NestPostData;
import com.ge.commonframework.https.jsonstructure.nest.NestStructures;
import com.ge.commonframework.https.jsonstructure.nest.NestTextList;
import com.ge.commonframework.https.jsonstructure.nest.NestUserDataList;
import com.ge.commonframework.https.jsonstructure.notification.NotificationDataList;
import com.ge.commonframework.https.jsonstructure.notification.NotificationHistory;
import com.ge.commonframework.https.jsonstructure.oauth.MDTFormat;
import com.ge.commonframework.https.jsonstructure.oauth.Token;
import com.ge.commonframework.https.jsonstructure.recipes.RecipesList;
import com.ge.commonframework.https.jsonstructure.scantocook.RecipeCapability.RecipeCapability;
import com.ge.commonframework.https.jsonstructure.scantocook.RecipeExecutionId;
import com.ge.commonframework.https.jsonstructure.scantocook.reciepexecutionpost.RecipeExecutionPost;
import com.ge.commonframework.https.jsonstructure.scantocook.recieppost.RecipePostData;
import com.ge.commonframework.https.jsonstructure.scantocook.recieppost.RecipeSearchPostData;
import com.ge.commonframework.https.jsonstructure.scantocook.recipeexecutionresult.RecipeExecutionResult;
import com.ge.commonframework.https.jsonstructure.scantocook.recipeinstructionresult.RecipeInstructionsResult;
import com.ge.commonframework.https.jsonstructure.scantocook.reciperesult.RecipeResult;
import com.ge.commonframework.https.jsonstructure.scantocook.recipesearch.RecipeSearch;
import com.ge.commonframework.https.jsonstructure.schedule.PreferenceList;
import com.ge.commonframework.https.jsonstructure.schedule.ScheduleListData;
import com.ge.commonframework.https.jsonstructure.schedule.SchedulePostBodyData;
import com.ge.commonframework.https.jsonstructure.schedule.TimeZoneListData;
import com.ge.commonframework.https.jsonstructure.scheduleWac2019.ScheduleData;
import com.ge.commonframework.https.jsonstructure.sonos.SonosApplianceSubscription;
import com.ge.commonframework.https.jsonstructure.sonos.SonosBrandStyle;
import com.ge.commonframework.https.jsonstructure.sonos.SonosGetSubscription;
import com.ge.commonframework.https.jsonstructure.sonos.SonosMuteBody;
import com.ge.commonframework.https.jsonstructure.sonos.SonosNotificationPostBody;
import com.ge.commonframework.https.jsonstructure.sonos.SonosNotificationSubscriptionBody;
import com.ge.commonframework.https.jsonstructure.sonos.SonosPostResult;
import com.ge.commonframework.https.jsonstructure.sonos.SonosSupportedAppliance;
import com.ge.commonframework.https.jsonstructure.sonos.SonosTone;
import com.ge.commonframework.https.jsonstructure.sonos.SonosUser;
import com.ge.commonframework.https.jsonstructure.videostream.VideoStreamStatus;
import com.ge.commonframework.https.jsonstructure.wac.ModeItems;
import com.ge.commonframework.https.jsonstructure.weather.WeatherForecastInfo;
import com.ge.commonframework.https.jsonstructure.weather.WeatherInfo;
import com.ge.commonframework.https.jsonstructure.websocket.WebSocketEndpoint;
import com.ge.commonframework.https.retrofitinterface.ApiServerInterface;
import com.ge.commonframework.https.retrofitinterface.ApiService_kt;
import com.ge.commonframework.https.retrofitinterface.ApiSonosInterface;
import com.ge.commonframework.https.retrofitinterface.ExtraRecipesAPIServerInterface;
import com.ge.commonframework.https.retrofitinterface.SecureServerInterface;
import com.ge.commonframework.https.xmlstructure.Appliance;
import com.ge.commonframework.https.xmlstructure.Appliances;
import com.ge.commonframework.https.xmlstructure.ModelValidateResponse;
import com.ge.commonframework.https.xmlstructure.Preference;
import com.ge.commonframework.security.CredentialInfo;
import com.ge.commonframework.security.CustomSslClient;
import com.ge.commonframework.systemUtility.MobileUtilities;
import com.ge.commonframework.websocket.util.RxApiUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.Unit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Path;

import rx.Observable;

public class HttpManager {
    /**
     * Passed explicitly as the content-type argument of the JSON posts made through apiServer and
     * apiService_kt.
     */
    private static final String CONTENT_TYPE_JSON = "application/json";
    /**
     * Header name set by both interceptors; Request.Builder.header replaces any value already on
     * the request rather than adding a second one.
     */
    private static final String USERAGENT_KEY = "User-Agent";

    /**
     * Base URLs stored Base64-encoded, one production and one field value per service; they are
     * decoded once, when the class loads, into the constants declared further down.
     */
    private static String _API_ENDPOINT_PRODUCTION = "aHR0cHM6Ly9hcGkuYnJpbGxpb24uZ2VhcHBsaWFuY2VzLmNvbS8=";
    private static String _API_ENDPOINT_FIELD = "aHR0cHM6Ly9hcGktZmxkLmJyaWxsaW9uLmdlYXBwbGlhbmNlcy5jb20v";

    private static String _NEST_ENDPOINT_PRODUCTION = "aHR0cHM6Ly9uZXN0LmJyaWxsaW9uLmdlYXBwbGlhbmNlcy5jb20v";
    private static String _NEST_ENDPOINT_FIELD = "aHR0cHM6Ly9uZXN0LWZsZC5icmlsbGlvbi5nZWFwcGxpYW5jZXMuY29tLw==";

    private static String _DRS_ENDPOINT_PRODUCTION = "aHR0cHM6Ly9kcnMuYnJpbGxpb24uZ2VhcHBsaWFuY2VzLmNvbS8=";
    private static String _DRS_ENDPOINT_FIELD = "aHR0cHM6Ly9kcnMtZmxkLmJyaWxsaW9uLmdlYXBwbGlhbmNlcy5jb20v";

    private static String _CLOUD_SERVER_PRODUCTION = "aHR0cHM6Ly9zZWN1cmUuYnJpbGxpb24uZ2VhcHBsaWFuY2VzLmNvbS8=";
    private static String _CLOUD_SERVER_FIELD = "aHR0cHM6Ly9zZWN1cmUuYnJpbGxpb25xLmdlYXBwbGlhbmNlcy5jb20v";

    private static String _ACCOUNT_SERVER_PRODUCTION = "aHR0cHM6Ly9hY2NvdW50cy5icmlsbGlvbi5nZWFwcGxpYW5jZXMuY29tLw==";
    private static String _ACCOUNT_SERVER_FIELD = "aHR0cHM6Ly9hY2NvdW50cy1mbGQuYnJpbGxpb24uZ2VhcHBsaWFuY2VzLmNvbS8=";

    /**
     * Unlike the other pairs these are stored as plain text; getExtraApiEndpoint returns them
     * directly and they never pass through getUrl.
     */
    private static String _EXTRA_ENDPOINT_PRODUCTION = "https://brand-content-prd.example/";
    private static String _EXTRA_ENDPOINT_FIELD = "https://brand-content-fld.example/";

    private static String _SONOS_ENDPOINT_PRODUCTION = "aHR0cHM6Ly9zb25vcy5icmlsbGlvbi5nZWFwcGxpYW5jZXMuY29tLw==";
    private static String _SONOS_ENDPOINT_FIELD = "aHR0cHM6Ly9zb25vcy1mbGQuYnJpbGxpb24uZ2VhcHBsaWFuY2VzLmNvbS8";


    /**
     * Static initialisers run in declaration order, so the encoded fields above are already
     * assigned when these calls read them; declaring these constants above those fields would hand
     * getUrl null.
     */
    private static final String API_ENDPOINT_PRODUCTION = getUrl(_API_ENDPOINT_PRODUCTION);
    private static final String API_ENDPOINT_FIELD = getUrl(_API_ENDPOINT_FIELD);
    private static final String NEST_ENDPOINT_PRODUCTION = getUrl(_NEST_ENDPOINT_PRODUCTION);
    private static final String NEST_ENDPOINT_FIELD = getUrl(_NEST_ENDPOINT_FIELD);

    private static final String DRS_ENDPOINT_PRODUCTION = getUrl(_DRS_ENDPOINT_PRODUCTION);
    private static final String DRS_ENDPOINT_FIELD = getUrl(_DRS_ENDPOINT_FIELD);

    /**
     * The cloud pair is read only through getCloudEndpoint, and that selector is used once, when
     * the constructor builds secureServer.
     */
    private static final String CLOUD_SERVER_PRODUCTION = getUrl(_CLOUD_SERVER_PRODUCTION);
    private static final String CLOUD_SERVER_FIELD = getUrl(_CLOUD_SERVER_FIELD);

    private static final String ACCOUNT_SERVER_PRODUCTION = getUrl(_ACCOUNT_SERVER_PRODUCTION);
    private static final String ACCOUNT_SERVER_FIELD = getUrl(_ACCOUNT_SERVER_FIELD);

    private static final String SONOS_ENDPOINT_PRODUCTION = getUrl(_SONOS_ENDPOINT_PRODUCTION);
    private static final String SONOS_ENDPOINT_FIELD = getUrl(_SONOS_ENDPOINT_FIELD);


    /**
     * Lazily created shared instance; getInstance, setGlobalGeToken and isUnauthorizedError all
     * read it. The constructor is public, so other instances can exist, but the token helpers
     * always write to this one.
     */
    private static HttpManager instance = null;
    /**
     * Token sent by the geToken-based Rx2 calls. It starts empty and is filled only by
     * getInstanceWithApiToken or by setGlobalGeToken during a 401 retry, so one of those must run
     * before those calls can authorise.
     */
    private String geToken = "";

    /**
     * Creates the instance on first use. The constructor builds every HTTP client and fixes their
     * base URLs, so the environment settings in GlobalConfig at the moment of this first call
     * decide which hosts the constructor-built services talk to.
     */
    public static HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /**
     * Emits the singleton after storing the token from RxApiUtil both in the instance and in
     * GlobalConfig.region. getXmppCredential and postPushToken send GlobalConfig.region as their
     * token. The singleton is created through getInstance if it does not exist yet.
     */
    @SuppressWarnings("WeakerAccess")
    public static io.reactivex.Observable<HttpManager> getInstanceWithApiToken() {
        // map runs once for each token that callApiWithToken emits, so every emission refreshes
        // both stores before handing back the same singleton.
        return RxApiUtil.INSTANCE.callApiWithToken().map(token -> {
            GlobalConfig.region = token;

            getInstance().geToken = token;
            return getInstance();
        });
    }


    // Endpoints are stored Base64-encoded
    private static String getUrl(String endpointURL) {

        // Base64.DEFAULT decodes the standard alphabet and tolerates line breaks. Malformed input
        // makes Base64.decode throw IllegalArgumentException; because this runs during static
        // initialisation, that failure would surface as an ExceptionInInitializerError the first
        // time HttpManager is used.
        byte[] data = Base64.decode(endpointURL, Base64.DEFAULT);
        // new String(byte[]) decodes with the platform default charset, which on Android is UTF-8.
        String urlResult = new String(data);
        return urlResult;
    }

    /**
     * Rx1 service built in the constructor on the shared client; advantiumRecipeServer below stays
     * null until the first recipe call that needs it, and then keeps that first-built instance.
     */
    private ApiServerInterface apiServer = null;
    private ApiServerInterface advantiumRecipeServer = null;

    /**
     * Rx2 service on the API endpoint; it backs most of the methods that refresh their token and
     * retry on 401.
     */
    private ApiService_kt apiService_kt = null;
    /**
     * Rx1 service on the cloud endpoint, used by the calls whose result types come from the
     * xmlstructure package.
     */
    private SecureServerInterface secureServer = null;

    /**
     * Rx1 service on the extra-content endpoint, used by the recipe-list, extra-list, contents and
     * banner calls.
     */
    private ExtraRecipesAPIServerInterface extraRecipesAPIServerInterface = null;

    /**
     * Rx2 service on the endpoint from getSonosEndpoint; it also carries requestSonosGeToken_rx2
     * to the account server, which it reaches through a full URL.
     */
    private ApiSonosInterface apiSonosInterface = null;

    public HttpManager() {

        // Sets up RxJava 2 error handling through HttpManagerErrorHandling before any client
        // exists and before any request can be made.
        HttpManagerErrorHandling.setupErrorHandlingRx2();


        // One OkHttp client, and so one connection pool, interceptor chain and socket factory, is
        // shared by all five services built here. buildHttpSslClient returns null when its SSL
        // setup throws, and Retrofit.Builder.client rejects null, so construction would then fail
        // at the first builder below.
        OkHttpClient httpClient = buildHttpSslClient();

        // The base URL is fixed when the service is built, so a later change to GlobalConfig's
        // environment never reaches apiServer. Calls that take a full URL, such as
        // getNestFeatureText, getDRSSlotInformation and the token requests, read a selector on
        // every call instead.
        final Retrofit adapter = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .baseUrl(getApiEndpoint())
                .client(httpClient)
                .build();
        apiServer = adapter.create(ApiServerInterface.class);

        // Same adapter and converters as apiServer but pointed at the cloud endpoint, for
        // getAppliances, getAppliance, modelValidate, removeAppliance and the three-argument
        // changeNickname.
        final Retrofit adapter2 = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .client(httpClient)
                .baseUrl(getCloudEndpoint())
                .build();
        secureServer = adapter2.create(SecureServerInterface.class);

        // Third Rx1 service, on the extra-content endpoint, again sharing httpClient and so the
        // same user-agent header and timeouts.
        final Retrofit adapter3 = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .baseUrl(getExtraApiEndpoint())
                .client(httpClient)
                .build();
        extraRecipesAPIServerInterface = adapter3.create(ExtraRecipesAPIServerInterface.class);

        // Both Rx2 services reuse httpClient, so they send the same User-Agent and obey the same
        // timeouts as the Rx1 services.
        apiService_kt = getRxClientForKt(httpClient);
        apiSonosInterface = getSonosServer(httpClient);



    }


    /**
     * Registers RxJava2CallAdapterFactory, so ApiService_kt methods can return io.reactivex
     * Observable and Single types. Only the Gson converter is added here, with no XML converter.
     */
    private ApiService_kt getRxClientForKt(OkHttpClient httpClient) {
        final Retrofit adapter = new Retrofit.Builder()
                .baseUrl(getApiEndpoint())
                .client(httpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();


        return adapter.create(ApiService_kt.class);
    }

    /**
     * Builds the CustomSslClient from the embedded PEM certificate and
     * CredentialInfo.pinnedHashes, then calls createSslContext, which must run before the socket
     * factory and trust manager are read. A caught exception is printed and the method still
     * returns customSslClient, which is null if the constructor threw, or an object whose
     * createSslContext did not complete.
     */
    private CustomSslClient initHttpSslClient() {
        String[] pinnedHashes = CredentialInfo.pinnedHashes;
        CustomSslClient customSslClient = null;

        try {
            customSslClient = new CustomSslClient("-----BEGIN CERTIFICATE-----\nMIIEmTCCA4GgAwIBAgIJANGmKZoFwwKvMA0GCSqGSIb3DQEBBQUAMIGDMQswCQYD\nVQQGEwJVUzELMAkGA1UECBMCS1kxEzARBgNVBAcTCkxvdWlzdmlsbGUxGTAXBgNV\nBAoTEEdlbmVyYWwgRWxlY3RyaWMxEzARBgNVBAsTCkFwcGxpYW5jZXMxIjAgBgNV\nBAMTGUdFIEFwcGxpYW5jZXMgQnJpbGxpb24gQ0EwHhcNNzAwMTAxMDAwMTEwWhcN\nMzgwMTE4MDAwMTEwWjCBgzELMAkGA1UEBhMCVVMxCzAJBgNVBAgTAktZMRMwEQYD\nVQQHEwpMb3Vpc3ZpbGxlMRkwFwYDVQQKExBHZW5lcmFsIEVsZWN0cmljMRMwEQYD\nVQQLEwpBcHBsaWFuY2VzMSIwIAYDVQQDExlHRSBBcHBsaWFuY2VzIEJyaWxsaW9u\nIENBMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAzNgZl4RAoPb27Fy8\nVRsOD5liLL70yRvo2C3Cycbh/MryyBJfxGSDTOq6jp7Cneg5UyQNmW0AjwK/y27Y\nHh3culLRoqg7QcNtr+zYyg0rt6E35Kg8OT42/0ynxILopdF5EyZOx2YNxhb3SlyV\na/lesW+SIRqY0FdsGHBUzkOkE+JcwV8ycmSdPrkvfmnHouFyBLIf2olNz7PZsDRs\nJTmGwJvQzNF6L++szlEN0HPMpcUcF0OTvkv4CuhBYfV6UMJ478LwXIi+iSVlLiAk\nvUT8WAnVaLjkOuJQr5AnIzz12UcVQfMQ7twjTNFTFVg+ml5FQiyrbRuoI1h4bcSg\naeTKXwIDAQABo4IBDDCCAQgwHQYDVR0OBBYEFBF+/QG2pljExb+t61/+18t9qowq\nMIG4BgNVHSMEgbAwga2AFBF+/QG2pljExb+t61/+18t9qowqoYGJpIGGMIGDMQsw\nCQYDVQQGEwJVUzELMAkGA1UECBMCS1kxEzARBgNVBAcTCkxvdWlzdmlsbGUxGTAX\nBgNVBAoTEEdlbmVyYWwgRWxlY3RyaWMxEzARBgNVBAsTCkFwcGxpYW5jZXMxIjAg\nBgNVBAMTGUdFIEFwcGxpYW5jZXMgQnJpbGxpb24gQ0GCCQDRpimaBcMCrzAMBgNV\nHRMEBTADAQH/MAsGA1UdDwQEAwIBBjARBglghkgBhvhCAQEEBAMCAAcwDQYJKoZI\nhvcNAQEFBQADggEBAGspx47HuKKhJSjC4UFti79r8PeWDUA91UyJPe//tS32TJiA\nvczTze/J+Qp8xfQFKBBRA17xihhldltTSGZ8Qm8vhjvrmW5cy6n/hYHgWnBooJ3T\nok5NIYJUdcYbM0bj2Mjn7wWTaVU0v5YScS/Zq8Zhfg3MH51phgM5fRYQ8qlpIIWk\nm3nONQu12bKGKfGK+1CSuK0aYs7gp5cwW1F+TKFeFLEiJoSmrZTxhm1f0HCzNOL2\nw+3/Bz9V8n4OyqJJqAHKMUz2NNTg0o+34PpmdSl4YJUBnCJz97YyGdC7n6yYzZeY\nmpbVm5CVICLZRxu7vDLAKGtPGi/AmaU2ElYpOfc=\n-----END CERTIFICATE-----\n",
                    pinnedHashes);
            customSslClient.createSslContext();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        return customSslClient;
    }


    /**
     * Same adapter, converters and base URL as apiServer, but on the client from
     * buildAdvantiumRecipeHttpSslClient, whose interceptor rewrites the message of 400 responses.
     * The recipe methods below call this only while advantiumRecipeServer is still null.
     */
    private ApiServerInterface getAdvantiumRecipeServer() {
        OkHttpClient httpClient = buildAdvantiumRecipeHttpSslClient();
        final Retrofit adapter = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .baseUrl(getApiEndpoint())
                .client(httpClient)
                .build();
        return adapter.create(ApiServerInterface.class);
    }

    /**
     * Builds a client with the same interceptor, logging, SSL and timeouts as buildHttpSslClient
     * plus the 400 handling. It has no try block of its own: it relies on initHttpSslClient having
     * produced a usable CustomSslClient, because it reads that object's socket factory and trust
     * manager directly.
     */
    protected OkHttpClient buildAdvantiumRecipeHttpSslClient() {

        CustomSslClient customSslClient = initHttpSslClient();

        final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request();

                    // Request customization: add request headers
                    Request.Builder requestBuilder = request.newBuilder()
                            .header(USERAGENT_KEY, getUserAgentHeader());

                    request = requestBuilder.build();
                    // proceed runs the rest of the chain, including the logging network
                    // interceptor and the network exchange, and returns the server's response.
                    okhttp3.Response response = chain.proceed(request);

                    // Surface the server's "reason" as the message of a 400 response
                    if (response.code() == 400) {
                        // string() reads the whole body and closes it, so the body can be read
                        // only once. The rebuilt response below puts the same text back with the
                        // same content type, so Retrofit can still convert it or expose it as the
                        // error body.
                        ResponseBody body = response.body();
                        String bodyString = body.string();
                        response = response.newBuilder()
                                .body(ResponseBody.create(body.contentType(), bodyString))
                                .build();
                        try {
                            // Only a JSON object body that has a "reason" key changes the
                            // response. A body that is not JSON raises JSONException, which is
                            // printed, and the response is returned with its body restored.
                            JSONObject json = new JSONObject(bodyString);
                            // Worked example: a 400 whose body is {"reason":"Recipe not found"}
                            // ends with message() returning "Recipe not found", so Retrofit's
                            // HttpException for it reads "HTTP 400 Recipe not found". A JSON
                            // object without the key keeps the server's own status message.
                            if (json.has("reason")) {
                                response = response.newBuilder()
                                        .message(json.getString("reason"))
                                        .build();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    return response;
                }).addNetworkInterceptor(new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                    }
                }).setLevel(HttpLoggingInterceptor.Level.BODY))
                .sslSocketFactory(customSslClient.getSocketFactory(), customSslClient.getTrustManager())
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();


        return okHttpClient;

    }


    /**
     * Rx2 and Gson only, on the shared client. Like the other constructor-built services, its base
     * URL is read once, here.
     */
    private ApiSonosInterface getSonosServer(OkHttpClient okHttpClient) {
        final Retrofit adapter = new Retrofit.Builder()

                .baseUrl(getSonosEndpoint())
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();


        return adapter.create(ApiSonosInterface.class);
    }


    /**
     * Builds the shared client. The certificate setup and the whole OkHttp build sit inside one
     * try, so any of the three caught exceptions leaves okHttpClient null, and that null is what
     * the method returns.
     */
    @SuppressWarnings("WeakerAccess")
    protected OkHttpClient buildHttpSslClient() {
        String[] pinnedHashes = CredentialInfo.pinnedHashes;
        CustomSslClient customSslClient;
        OkHttpClient okHttpClient = null;

        try {
            customSslClient = new CustomSslClient("-----BEGIN CERTIFICATE-----\nMIIEmTCCA4GgAwIBAgIJANGmKZoFwwKvMA0GCSqGSIb3DQEBBQUAMIGDMQswCQYD\nVQQGEwJVUzELMAkGA1UECBMCS1kxEzARBgNVBAcTCkxvdWlzdmlsbGUxGTAXBgNV\nBAoTEEdlbmVyYWwgRWxlY3RyaWMxEzARBgNVBAsTCkFwcGxpYW5jZXMxIjAgBgNV\nBAMTGUdFIEFwcGxpYW5jZXMgQnJpbGxpb24gQ0EwHhcNNzAwMTAxMDAwMTEwWhcN\nMzgwMTE4MDAwMTEwWjCBgzELMAkGA1UEBhMCVVMxCzAJBgNVBAgTAktZMRMwEQYD\nVQQHEwpMb3Vpc3ZpbGxlMRkwFwYDVQQKExBHZW5lcmFsIEVsZWN0cmljMRMwEQYD\nVQQLEwpBcHBsaWFuY2VzMSIwIAYDVQQDExlHRSBBcHBsaWFuY2VzIEJyaWxsaW9u\nIENBMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAzNgZl4RAoPb27Fy8\nVRsOD5liLL70yRvo2C3Cycbh/MryyBJfxGSDTOq6jp7Cneg5UyQNmW0AjwK/y27Y\nHh3culLRoqg7QcNtr+zYyg0rt6E35Kg8OT42/0ynxILopdF5EyZOx2YNxhb3SlyV\na/lesW+SIRqY0FdsGHBUzkOkE+JcwV8ycmSdPrkvfmnHouFyBLIf2olNz7PZsDRs\nJTmGwJvQzNF6L++szlEN0HPMpcUcF0OTvkv4CuhBYfV6UMJ478LwXIi+iSVlLiAk\nvUT8WAnVaLjkOuJQr5AnIzz12UcVQfMQ7twjTNFTFVg+ml5FQiyrbRuoI1h4bcSg\naeTKXwIDAQABo4IBDDCCAQgwHQYDVR0OBBYEFBF+/QG2pljExb+t61/+18t9qowq\nMIG4BgNVHSMEgbAwga2AFBF+/QG2pljExb+t61/+18t9qowqoYGJpIGGMIGDMQsw\nCQYDVQQGEwJVUzELMAkGA1UECBMCS1kxEzARBgNVBAcTCkxvdWlzdmlsbGUxGTAX\nBgNVBAoTEEdlbmVyYWwgRWxlY3RyaWMxEzARBgNVBAsTCkFwcGxpYW5jZXMxIjAg\nBgNVBAMTGUdFIEFwcGxpYW5jZXMgQnJpbGxpb24gQ0GCCQDRpimaBcMCrzAMBgNV\nHRMEBTADAQH/MAsGA1UdDwQEAwIBBjARBglghkgBhvhCAQEEBAMCAAcwDQYJKoZI\nhvcNAQEFBQADggEBAGspx47HuKKhJSjC4UFti79r8PeWDUA91UyJPe//tS32TJiA\nvczTze/J+Qp8xfQFKBBRA17xihhldltTSGZ8Qm8vhjvrmW5cy6n/hYHgWnBooJ3T\nok5NIYJUdcYbM0bj2Mjn7wWTaVU0v5YScS/Zq8Zhfg3MH51phgM5fRYQ8qlpIIWk\nm3nONQu12bKGKfGK+1CSuK0aYs7gp5cwW1F+TKFeFLEiJoSmrZTxhm1f0HCzNOL2\nw+3/Bz9V8n4OyqJJqAHKMUz2NNTg0o+34PpmdSl4YJUBnCJz97YyGdC7n6yYzZeY\nmpbVm5CVICLZRxu7vDLAKGtPGi/AmaU2ElYpOfc=\n-----END CERTIFICATE-----\n",
                    pinnedHashes);
            customSslClient.createSslContext();

          okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        Request request = chain.request();

                        // Request customization: add request headers
                        Request.Builder requestBuilder = request.newBuilder()
                                .header(USERAGENT_KEY, getUserAgentHeader());

                        request = requestBuilder.build();
                        // No response handling here, unlike the recipe client: 400 responses pass
                        // through unchanged, with the server's own status message.
                        return chain.proceed(request);
                    })
                    .addNetworkInterceptor(new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                        @Override
                        public void log(String message) {
                        }
                    }).setLevel(HttpLoggingInterceptor.Level.BODY))
                    .sslSocketFactory(customSslClient.getSocketFactory(), customSslClient.getTrustManager())
                    .readTimeout(30, TimeUnit.SECONDS)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .build();

        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        }

        return okHttpClient;
    }

    /**
     * Both interceptors call this for every request, so it reads the app version, OS version,
     * manufacturer and model each time. ApplianceMangerKt's instance must already hold a Context
     * before the first request. Example: version 4.2.1, OS 13, manufacturer "Maker" and model "M1"
     * give the fixed prefix followed by "4.2.1 /Android 13/ Maker M1".
     */
    protected String getUserAgentHeader() {
        return "Acme Home Mobile "
                + MobileUtilities.getAppVersionName(ApplianceMangerKt.Companion.getInstance().getContext())
                + " /Android " + MobileUtilities.getOsVersion() + "/ "
                + MobileUtilities.getManufacturer() + " " + MobileUtilities.getDeviceModel();
    }

    /**
     * Each selector returns the stand-in's base URL when GlobalConfig.getStubBase() names one;
     * otherwise the production value when GlobalConfig.isProdEnvironment() is true, else the field
     * value.
     */
    private String getApiEndpoint() {
        // Every selector reads GlobalConfig afresh on each call, but the services built in the
        // constructor keep whatever value was returned at that time.
        if (GlobalConfig.getStubBase() != null) return GlobalConfig.getStubBase();
        if (GlobalConfig.isProdEnvironment()) {
            return API_ENDPOINT_PRODUCTION;
        } else {
            return API_ENDPOINT_FIELD;
        }
    }

    /**
     * Read only by getNestFeatureText, which builds a full URL on each call, so an environment
     * change applies to the next such call.
     */
    private String getNestEndpoint() {
        if (GlobalConfig.getStubBase() != null) return GlobalConfig.getStubBase();
        if (GlobalConfig.isProdEnvironment()) {
            return NEST_ENDPOINT_PRODUCTION;
        } else {
            return NEST_ENDPOINT_FIELD;
        }
    }

    /**
     * Read by both getDRSSlotInformation variants, which append "v1/model/" and an id to build a
     * full URL on each call.
     */
    private String getDRSEndpoint() {
        if (GlobalConfig.getStubBase() != null) return GlobalConfig.getStubBase();
        if (GlobalConfig.isProdEnvironment()) {
            return DRS_ENDPOINT_PRODUCTION;
        } else {
            return DRS_ENDPOINT_FIELD;
        }
    }

    /**
     * Read once, in the constructor, as secureServer's base URL.
     */
    private String getCloudEndpoint() {
        if (GlobalConfig.getStubBase() != null) return GlobalConfig.getStubBase();
        if (GlobalConfig.isProdEnvironment()) {
            return CLOUD_SERVER_PRODUCTION;
        } else {
            return CLOUD_SERVER_FIELD;
        }
    }

    /**
     * Used only to build the full oauth2 URLs of the token requests, so switching environment
     * takes effect on the next token request without rebuilding any service.
     */
    private String getAccountEndpoint() {
        if (GlobalConfig.getStubBase() != null) return GlobalConfig.getStubBase();
        if (GlobalConfig.isProdEnvironment()) {
            return ACCOUNT_SERVER_PRODUCTION;
        } else {
            return ACCOUNT_SERVER_FIELD;
        }
    }

    /**
     * Public, unlike the other selectors. It returns the plain-text pair directly, and the
     * constructor reads it once as the base URL of extraRecipesAPIServerInterface.
     */
    public String getExtraApiEndpoint() {
        if (GlobalConfig.getStubBase() != null) return GlobalConfig.getStubBase();
        if (GlobalConfig.isProdEnvironment()) {
            return _EXTRA_ENDPOINT_PRODUCTION;
        } else {
            return _EXTRA_ENDPOINT_FIELD;
        }
    }

    /**
     * Read by getSonosServer while the constructor runs.
     */
    private String getSonosEndpoint() {
        if (GlobalConfig.getStubBase() != null) return GlobalConfig.getStubBase();
        if (GlobalConfig.isProdEnvironment()) {
            return SONOS_ENDPOINT_PRODUCTION;
        } else {
            return SONOS_ENDPOINT_FIELD;
        }
    }

    /**
     * Exposes the shared Rx1 apiServer so callers can reach interface methods this class does not
     * wrap; calls made through it get no token refresh or retry.
     */
    public ApiServerInterface getRetrofitService() {
        return apiServer;
    }

    public Observable<SimpleResponse> postLocationStatus(
            final String token, String userId, PostLocationStatus postLocationStatus) {
        // The caller's token is passed straight through. As with every apiServer wrapper, any
        // failure, a 401 included, reaches the subscriber unchanged.
        return apiServer.postLocationEnable(token, CONTENT_TYPE_JSON, userId, postLocationStatus);
    }

    public Observable<SimpleResponse> postUserLocationMode(
            final String token, PostUserLocationModeData postUserLocationModeData) {
        // Thin Rx1 wrapper; unlike the neighbouring location posts it passes no explicit content
        // type.
        return apiServer.postUserLocationMode(token, postUserLocationModeData);
    }

    public Observable<SimpleResponse> postUserLocationCoordinates(
            String token, PostLocationCoordinates postUserLocationCoordinates) {
        return apiServer.postUserLocationCoordinates(token, CONTENT_TYPE_JSON, postUserLocationCoordinates);
    }

    public Observable<GECloudFormat> getDRSStatus(String token, String userId) {
        return apiServer.getDRSStatus(token, userId);
    }

    /**
     * userId is upper-cased before it is sent. The retry passes the original userId, which is
     * upper-cased again on the next pass and so gives the same value.
     */
    public io.reactivex.Observable<GECloudFormat> getDRSStatus_rx2(final String userId) {
        return apiService_kt.getDRSStatus_rx2(geToken, userId.toUpperCase())
                .onErrorResumeNext(throwable -> {
                            // Only an HttpException carrying 401 takes this branch; other HTTP
                            // codes, and failures such as IOException for which getStatusCode
                            // gives -1, are re-emitted unchanged.
                            if (isUnauthorizedError(throwable)) {

                                return rxNewGetToken()
                                        .flatMap(s -> {
                                            setGlobalGeToken(s);
                                            // The repeated call builds a fresh request that reads
                                            // the refreshed geToken and installs the same handler,
                                            // so a 401 on that request starts another refresh in
                                            // turn.
                                            return getDRSStatus_rx2(userId);
                                        });

                            }
                            return io.reactivex.Observable.error(throwable);
                        }
                );

    }


    public Observable<Void> postReplenishmentLevel(String token, String userId, GECloudFormat
            replenishmentLevel) {
        // Sends the caller's GECloudFormat as given, with userId as the path argument and no case
        // change.
        return apiServer.postReplenishmentLevel(token, userId, replenishmentLevel);
    }

    /**
     * Wraps a single pod count in a GECloudFormat list entry. Example: userId "u1", applianceId
     * "ab12" and 3 pods post one data item, DishwasherPods="3", to "AB12". The entry itself keeps
     * applianceId exactly as passed; only the request argument is upper-cased.
     */
    public Observable<Void> postReplenishmentLevel(String token, String userId, String applianceId,
                                                   int dishwasherPods) {
        GECloudFormat replenishmentLevel = new GECloudFormat("db#dbListEntry", userId, applianceId, "public", "drs", "replenishlevels");
        GECloudData geCloudData = new GECloudData("DishwasherPods", String.valueOf(dishwasherPods));
        replenishmentLevel.data.add(geCloudData);
        return apiServer.postReplenishmentLevel(token, applianceId.toUpperCase(), replenishmentLevel);
    }

    public Observable<WeatherForecastInfo> getWeatherForecastInfo(String token) {
        return apiServer.getWeatherForecastInfo(token);
    }

    public Observable<WeatherInfo> getWeatherInfo(String token) {
        return apiServer.getWeatherInfo(token);
    }

    /**
     * Rx1 fetch with the caller's token; getTimeZone_kt below is the geToken-based form.
     */
    public Observable<TimeZoneListData> getTimeZone(String token) {
        return apiServer.getTimeZone(token);
    }

    /**
     * Rx2 form of getTimeZone. It takes no argument, sends geToken, and after a 401 refreshes the
     * token and asks again.
     */
    public io.reactivex.Observable<TimeZoneListData> getTimeZone_kt() {
        return apiService_kt.getTimeZone_kt(geToken)
                .onErrorResumeNext(throwable -> {
                    if (isUnauthorizedError(throwable)) {

                        return rxNewGetToken()
                                .flatMap(s -> {
                                    setGlobalGeToken(s);
                                    return getTimeZone_kt();
                                });
                    }
                    return io.reactivex.Observable.error(throwable);
                });
    }

    /**
     * timezone is forwarded as given alongside the caller's token.
     */
    public Observable<ScheduleListData> getSchedules(String token, String timezone) {
        return apiServer.getSchedules(token, timezone);
    }

    /**
     * The parameter named token is not the authorisation: geToken is sent first and this value
     * follows as the second argument. The retry passes it through unchanged.
     */
    public io.reactivex.Observable<ScheduleListData> getScheduleList(String token) {
        return apiService_kt.getScheduleList(geToken, token)
                .onErrorResumeNext(throwable -> {
                    if (isUnauthorizedError(throwable)) {

                        return rxNewGetToken()
                                .flatMap(s -> {
                                    setGlobalGeToken(s);
                                    return getScheduleList(token);
                                });
                    }
                    return io.reactivex.Observable.error(throwable);
                });

    }

    public Observable<Void> postSchedules(
            final String token, String userId, SchedulePostBodyData schedulePostBodyData) {
        return apiServer.postSchedules(token, userId, schedulePostBodyData);
    }


    /**
     * The appliance id and mode both come from scheduleData, with the mode upper-cased. mMode must
     * be non-null or toUpperCase throws before any request is made. Example: mode "away" with
     * recipeType 2 becomes the arguments "AWAY" and 2, with the whole scheduleData as the body.
     */
    public io.reactivex.Observable<SimpleResponse> postNewGeoLocationScheduleData(GeolocationScheduleModeData scheduleData, int recipeType) {

        return apiService_kt.postNewGeoLocationScheduleData(geToken,
                scheduleData.mApplianceId, scheduleData.mMode.toUpperCase(), recipeType, scheduleData)
                .onErrorResumeNext(throwable -> {
                            if (isUnauthorizedError(throwable)) {

                                return rxNewGetToken()
                                        .flatMap(s -> {
                                            setGlobalGeToken(s);
                                            return postNewGeoLocationScheduleData(scheduleData, recipeType);
                                        });

                            }
                            return io.reactivex.Observable.error(throwable);
                        }
                );
    }

    /**
     * Same shape as postNewGeoLocationScheduleData but for a ScheduleData. The retry passes the
     * same object, so the id and mode are read from it again at retry time and reflect any change
     * made to it in between.
     */
    public io.reactivex.Observable<SimpleResponse> postNewWeeklyScheduleData(ScheduleData scheduleData, int recipeType) {

        return apiService_kt.postNewWeeklyScheduleData(geToken,
                scheduleData.mApplianceId, scheduleData.mMode.toUpperCase(), recipeType, scheduleData)
                .onErrorResumeNext(throwable -> {
                            if (isUnauthorizedError(throwable)) {

                                return rxNewGetToken()
                                        .flatMap(s -> {
                                            setGlobalGeToken(s);
                                            return postNewWeeklyScheduleData(scheduleData, recipeType);
                                        });

                            }
                            return io.reactivex.Observable.error(throwable);
                        }
                );
    }

    /**
     * Rx1 delete with the caller's token; only the mode is upper-cased, and userId goes out as
     * given.
     */
    public Observable<Void> deleteNewScheduleData(String token, String userId, String mode, int recipeType) {
        return apiServer.deleteNewScheduleData(token, userId, mode.toUpperCase(), recipeType);
    }

    /**
     * geToken-based form of the delete above, with the mode upper-cased; its result is Retrofit's
     * Response wrapper rather than a bare body.
     */
    public io.reactivex.Observable<Response<Void>> deleteNewScheduleData(String userId, String mode, int recipeType) {
        return apiService_kt.deleteNewScheduleData(geToken, userId, mode.toUpperCase(), recipeType)
                .onErrorResumeNext(throwable -> {
                            if (isUnauthorizedError(throwable)) {

                                return rxNewGetToken()
                                        .flatMap(s -> {
                                            setGlobalGeToken(s);
                                            return deleteNewScheduleData(userId, mode, recipeType);
                                        });

                            }
                            return io.reactivex.Observable.error(throwable);
                        }
                );
    }

    /**
     * geToken-based delete that emits a SimpleResponse; userId and scheduleId go out as given,
     * with no case change.
     */
    public io.reactivex.Observable<SimpleResponse> deleteOldSchedule(String userId, String scheduleId) {
        return apiService_kt.deleteOldSchedule(geToken, userId, scheduleId)
                .onErrorResumeNext(throwable -> {
                            if (isUnauthorizedError(throwable)) {

                                return rxNewGetToken()
                                        .flatMap(s -> {
                                            setGlobalGeToken(s);
                                            return deleteOldSchedule(userId, scheduleId);
                                        });

                            }
                            return io.reactivex.Observable.error(throwable);
                        }
                );
    }

    public Observable<AllGeolocationScheduleData> getNewScheduleData(String token, String userId) {
        return apiServer.getNewScheduleData(token, userId);
    }

    /**
     * geToken-based form of getNewScheduleData; the retry repeats with the same userId.
     */
    public io.reactivex.Observable<AllGeolocationScheduleData> getNewScheduleData(String userId) {

        return apiService_kt.getNewScheduleData(geToken, userId)
                .onErrorResumeNext(throwable -> {
                            if (isUnauthorizedError(throwable)) {

                                return rxNewGetToken()
                                        .flatMap(s -> {
                                            setGlobalGeToken(s);
                                            return getNewScheduleData(userId);
                                        });

                            }
                            return io.reactivex.Observable.error(throwable);
                        }
                );
    }

    /**
     * The two overloads call the same apiServer method, one with the geolocation form of the data
     * and one with the weekly ScheduleData. Each takes the id and the upper-cased mode from the
     * body object.
     */
    public Observable<SimpleResponse> postNewScheduleData(String token,
                                                          GeolocationScheduleModeData scheduleData, int recipeType) {
        return apiServer.postNewScheduleData(token, scheduleData.mApplianceId, scheduleData.mMode.toUpperCase(), recipeType, scheduleData);
    }


    public Observable<SimpleResponse> postNewScheduleData(String token, ScheduleData scheduleData, int recipeType) {
        return apiServer.postNewScheduleData(token, scheduleData.mApplianceId, scheduleData.mMode.toUpperCase(), recipeType, scheduleData);
    }

    /**
     * Rx1 delete with the caller's token; no case change is applied to either id.
     */
    public Observable<Void> deleteSchedule(String token, String userId, String scheduleId) {
        return apiServer.deleteSchedule(token, userId, scheduleId);
    }

    public Observable<UserLocalizedInformation> getUserLocalizedInfo(final String token) {
        return apiServer.getUserLocalizedInfo(token);
    }

    public Observable<WasherUsage> getWasherUsage(String token, String applianceId, String period) {
        return apiServer.getWasherUsage(token, applianceId, period);
    }

    public Observable<UserLocationMode> getUserLocationMode(String token) {
        return apiServer.getUserLocationMode(token);
    }

    public Observable<UserLocationInfo> getUserLocation(String token) {
        return apiServer.getUserLocationInfo(token);
    }

    /**
     * Goes to the secure server with GlobalConfig.locale and an xmlstructure Preference built from
     * the key "appliance." + path + ".name" and the new text. Example: path "ab12" and body
     * "Kitchen" give the key "appliance.ab12.name" and the value "Kitchen".
     */
    public Observable<Void> changeNickname(String path, String body) {
        return secureServer.changeNickname(path, GlobalConfig.locale,
                new Preference("appliance." + path + ".name", body));
    }

    /**
     * userId must contain an underscore. The segment after the first underscore becomes
     * postData.userId, while the full userId is used in the preference name and as the request
     * argument. Example: "abc_123" gives userId "123" and name "appliance.abc_123.name". Without
     * an underscore, split returns one element and parts[1] throws ArrayIndexOutOfBoundsException.
     */
    public Observable<Void> changeNickname(String token, String userId, String body) {
        String[] parts = userId.split("_");
        PreferenceItem postData = new PreferenceItem();
        postData.userId = parts[1];
        postData.name = "appliance." + userId + ".name";
        postData.value = body;

        return apiServer.changeNickname(token, CONTENT_TYPE_JSON, userId, postData);
    }

    /**
     * Builds the same PreferenceItem as the token-taking overload, with the same underscore
     * requirement, and sends it with geToken. The retry rebuilds the item from the original
     * arguments.
     */
    public io.reactivex.Observable<ResponseBody> changeNickname_rx2(String userId, String body) {
        String[] parts = userId.split("_");
        PreferenceItem postData = new PreferenceItem();
        postData.userId = parts[1];
        postData.name = "appliance." + userId + ".name";
        postData.value = body;

        return apiService_kt.changeNicknam_rx2(geToken, CONTENT_TYPE_JSON, userId, postData)
                .onErrorResumeNext(throwable -> {
                            if (isUnauthorizedError(throwable)) {

                                return rxNewGetToken()
                                        .flatMap(s -> {
                                            setGlobalGeToken(s);
                                            return changeNickname_rx2(userId, body);
                                        });

                            }
                            return io.reactivex.Observable.error(throwable);
                        }
                );


    }

    /**
     * Same key scheme as changeNickname with a different suffix. Example: "abc_123" posts userId
     * "123" under the name "appliance.abc_123.DelayDefrostSummerHours"; the same underscore
     * requirement applies.
     */
    public Observable<Void>
    changeDefrostDelaySummerTime(String token, String userId, String defrostDelaySummer) {
        String[] parts = userId.split("_");
        PreferenceItem postData = new PreferenceItem();
        postData.userId = parts[1];
        postData.name = "appliance." + userId + ".DelayDefrostSummerHours";
        postData.value = defrostDelaySummer;

        return apiServer.changeDefrostDelaySummerTime(token, CONTENT_TYPE_JSON, userId, postData);
    }

    /**
     * Winter counterpart of the summer setting. Example: "abc_123" yields the name
     * "appliance.abc_123.DelayDefrostWinterHours" with userId "123".
     */
    public Observable<Void>
    changeDefrostDelayWinterTime(String token, String userId, String defrostDelayWinter) {
        String[] parts = userId.split("_");
        PreferenceItem postData = new PreferenceItem();
        postData.userId = parts[1];
        postData.name = "appliance." + userId + ".DelayDefrostWinterHours";
        postData.value = defrostDelayWinter;

        return apiServer.changeDefrostDelayWinterTime(token, CONTENT_TYPE_JSON, userId, postData);
    }


    @Deprecated
    public Observable<PreferenceItem> getPreference(String token, String path) {
        return apiServer.getPreference(token, path);
    }

    public Observable<PreferenceList> getPreferenceList(String token) {
        return apiServer.getPreferenceList(token);
    }

    /**
     * geToken-based form of getPreferenceList; it takes no argument and repeats unchanged after a
     * token refresh.
     */
    public io.reactivex.Observable<PreferenceList> getPreferenceList_rx2() {
        return apiService_kt.getPreferenceList_rx2(geToken).
                onErrorResumeNext(throwable -> {
                    if (isUnauthorizedError(throwable)) {

                        return rxNewGetToken()
                                .flatMap(s -> {
                                    setGlobalGeToken(s);
                                    return getPreferenceList_rx2();
                                });

                    }
                    return io.reactivex.Observable.error(throwable);
                });
    }


    /**
     * Unlike the nickname helpers, userId is stored whole, and name serves both as the body field
     * and as the path argument. The retry rebuilds the item from the same three strings.
     */
    public io.reactivex.Observable<Unit> postSingleUserPreference_rx2(String userId, String name, String value) {
        PreferenceItem postData = new PreferenceItem();
        postData.userId = userId;
        postData.name = name;
        postData.value = value;

        return apiService_kt.changePreferenceItem_rx2(geToken, CONTENT_TYPE_JSON, name, postData)
                .onErrorResumeNext(throwable -> {
                            if (isUnauthorizedError(throwable)) {

                                return rxNewGetToken()
                                        .flatMap(s -> {
                                            setGlobalGeToken(s);
                                            return postSingleUserPreference_rx2(userId, name, value);
                                        });

                            }
                            return io.reactivex.Observable.error(throwable);
                        }
                );
    }

    /**
     * Uses postData.name as the path argument, so the caller must set name before calling.
     */
    public Observable<Void> postSingleUserPreference(String token, PreferenceItem postData) {
        return apiServer.changePreferenceItem(token, CONTENT_TYPE_JSON, postData.name, postData);
    }

    /**
     * Same request as the overload above, with the item assembled here from the three strings.
     */
    public Observable<Void> postSingleUserPreference(String token,
                                                     String userId, String name, String value) {
        PreferenceItem postData = new PreferenceItem();
        postData.userId = userId;
        postData.name = name;
        postData.value = value;

        return apiServer.changePreferenceItem(token, CONTENT_TYPE_JSON, name, postData);
    }

    /**
     * Takes no token argument: it sends GlobalConfig.region, which getInstanceWithApiToken and
     * setGlobalGeToken keep equal to the latest token.
     */
    public Observable<LegacyCredential> getXmppCredential() {
        return apiServer.getXmppCredential(GlobalConfig.region);
    }

    public Observable<Object> PostUserPreferredLanguageInfo(String token, UserPreferredLanguageInfo languageInfo) {
        return apiServer.PostUserPreferredLanguageInfo(token, languageInfo);
    }


    public Observable<Void> postFeedback(final String token, FeedbackStructures fb) {
        return apiServer.postFeedback(token, fb);
    }

    public Observable<Object> postPrivacyPolicy(String token, PrivacyPolicyPostData data) {
        return apiServer.postPrivacyPolicy(token, data);
    }

    public Observable<NestActivation> getNestActivationStatus(String token) {
        return apiServer.getNestActivationStatus(token);
    }

    public Observable<NestStructures> getNestStructures(String token) {
        return apiServer.getNestStructures(token);
    }

    public Observable<GECloudFormat> getNestFeatureList(String token, String userId) {
        return apiServer.getNestFeatureList(token, userId);
    }


    public Observable<NestUserDataList> getNestUserFeatureList(String token, String userId) {
        return apiServer.getNestUserFeatureList(token, userId);
    }


    /**
     * The appliance id and feature name are read from nestPostData and passed as separate
     * arguments next to the object itself.
     */
    public Observable<Object> postNestUserFeature(String token, NestPostData nestPostData) {
        return apiServer.postNestUserFeature(token, nestPostData.getApplianceId(),
                nestPostData.getName(), nestPostData);
    }

    /**
     * Builds a full URL on each call from the current nest endpoint, bypassing apiServer's base
     * URL, and sends no token. Example: path "abc" gives getNestEndpoint() + "v1/features/abc".
     */
    public Observable<NestTextList> getNestFeatureText(String path) {
        String url = getNestEndpoint() + new StringBuilder("v1/features/").append(path).toString();
        return apiServer.getNestFeatureText(url);
    }

    /**
     * Wraps one name/value pair in a GECloudFormat list entry whose last field is path. Example:
     * path "x" and body "on" post one data item, x="on", for applianceId, and path is also passed
     * as an argument of the request.
     */
    public Observable<Void> postNestFeature(String token, String userId, String applianceId, String path, String body) {
        GECloudFormat gecloudFormat = new GECloudFormat("db#dbListEntry", userId, applianceId,
                "public", "name", path);
        GECloudData geCloudData = new GECloudData(path, body);
        gecloudFormat.data.add(geCloudData);
        return apiServer.postNestFeature(token, applianceId, path, gecloudFormat);
    }

    public Observable<CookOptionsModel> getAdvantiumPrecisionList(String token, String path) {
        return apiServer.getAdvantiumPrecisionList(token, path);
    }

    /**
     * Same request as getAdvantiumPrecisionList, but the result is left as a Gson JsonElement
     * instead of being bound to CookOptionsModel.
     */
    public Observable<JsonElement> getAdvantiumPrecisionListWithJson(String token, String path) {
        return apiServer.getAdvantiumPrecisionListWithJson(token, path);
    }

    /**
     * Sends the token argument, not geToken. The 401 retry stores a fresh geToken and calls again
     * with it in place of the token argument.
     */
    public io.reactivex.Observable<JsonElement> getAdvantiumPrecisionListWithJson_rx2(String token, String path) {
        return apiService_kt.getAdvantiumPrecisionListWithJson_rx2(token, path)
                .onErrorResumeNext(throwable -> {
                            if (isUnauthorizedError(throwable)) {

                                return rxNewGetToken()
                                        .flatMap(s -> {
                                            setGlobalGeToken(s);
                                            return getAdvantiumPrecisionListWithJson_rx2(s, path);
                                        });

                            }
                            return io.reactivex.Observable.error(throwable);
                        }
                );
    }

    /**
     * path is upper-cased before it is sent; for example "ab12cd" goes out as "AB12CD".
     */
    public Observable<UuidInfo> getGetUuidInfo(String token, String path) {
        return apiServer.getGetUuidInfo(token, path.toUpperCase());
    }

    public Observable<ModelInformation> getModelInformation(String token, String path) {
        return apiServer.getModelInformation(token, path);
    }


    /**
     * geToken-based form of getModelInformation; applianceId is sent as given and reused unchanged
     * on the retry.
     */
    public io.reactivex.Observable<ModelInformation> getModelInformation_rx2(final String applianceId) {
        return apiService_kt.getModelInformation_rx2(geToken, applianceId)
                .onErrorResumeNext(throwable -> {
                    if (isUnauthorizedError(throwable)) {

                        return rxNewGetToken()
                                .flatMap(s -> {
                                    setGlobalGeToken(s);
                                    return getModelInformation_rx2(applianceId);
                                });

                    }
                    return io.reactivex.Observable.error(throwable);
                });
    }


    /**
     * The upper-cased id is used for the request, while the retry passes the original applianceId
     * and upper-cases it again, which yields the same value.
     */
    public io.reactivex.Observable<ApplianceFeature> getApplianceFeature_kt(String applianceId) {
        String capApplianceId = applianceId.toUpperCase();
        return apiService_kt.getApplianceFeature(geToken, capApplianceId)
                .onErrorResumeNext(throwable -> {
                    if (isUnauthorizedError(throwable)) {

                        return rxNewGetToken()
                                .flatMap(s -> {
                                    setGlobalGeToken(s);
                                    return getApplianceFeature_kt(applianceId);
                                });

                    }
                    return io.reactivex.Observable.error(throwable);
                });

    }


    /**
     * The URL is built per call from the current environment flag, with "v1/model/" and the model
     * number appended to the DRS endpoint.
     */
    public Observable<DRSInformation> getDRSSlotInformation(String modelNumber) {
        // No token is sent; because the URL is complete, apiServer's base URL plays no part here.
        String drsEndpoint = getDRSEndpoint();
        String url = drsEndpoint + "v1/model/" + modelNumber;
        return apiServer.getDRSSlotInformation(url);
    }


    /**
     * Builds the same kind of full URL from machId on the Rx2 service. The URL is rebuilt on the
     * retry, so an environment change made in between is picked up.
     */
    public io.reactivex.Observable<DRSInformation> getDRSSlotInformation_rx2(String machId) {
        String drsEndpoint = getDRSEndpoint();
        String url = drsEndpoint + "v1/model/" + machId;

        return apiService_kt.getDRSSlotInformation_rx2(url)
                .onErrorResumeNext(throwable -> {
                    if (isUnauthorizedError(throwable)) {

                        return rxNewGetToken()
                                .flatMap(s -> {
                                    setGlobalGeToken(s);
                                    return getDRSSlotInformation_rx2(machId);
                                });

                    }
                    return io.reactivex.Observable.error(throwable);
                });
    }

    /**
     * Sends the token argument; the retry repeats with the fresh token after storing it as
     * geToken.
     */
    public io.reactivex.Observable<WebSocketEndpoint> getEndpointForWebSocket(String token) {
        return apiService_kt.getEndpointForWebSocket(token)
                .onErrorResumeNext(throwable -> {
                    if (isUnauthorizedError(throwable)) {

                        return rxNewGetToken()
                                .flatMap(s -> {
                                    setGlobalGeToken(s);
                                    // Passing s rather than the original argument makes the
                                    // repeated request use the token just fetched.
                                    return getEndpointForWebSocket(s);
                                });

                    }
                    return io.reactivex.Observable.error(throwable);
                });
    }

    /**
     * Rx1 counterpart of getEndpointForWebSocket, with no refresh on failure.
     */
    public Observable<WebSocketEndpoint> getWebSocketEndPoint(String token) {
        return apiServer.getWebSocketEndPoint(token);
    }

    /**
     * The parameter named token is the appliance MAC: it is upper-cased into mac and sent with
     * geToken. The retry passes the original value, which is upper-cased again to the same result.
     */
    public io.reactivex.Observable<ResponseBody> deleteAppliance_rx2(String token) {
        String mac = token.toUpperCase();


        return apiService_kt.removeAppliance_rx2(geToken, mac)
                .onErrorResumeNext(throwable -> {
                    if (isUnauthorizedError(throwable)) {

                        return rxNewGetToken()
                                .flatMap(s -> {
                                    setGlobalGeToken(s);
                                    return deleteAppliance_rx2(token);
                                });

                    }
                    return io.reactivex.Observable.error(throwable);
                });

    }


    /**
     * The MAC is upper-cased; the request is authorised with the token argument, and the retry
     * uses the fresh token.
     */
    public io.reactivex.Observable<Response<Void>> removeAppliance_rx2_void(String token, String mac) {
        String _mac = mac.toUpperCase();

        return apiService_kt.removeAppliance_rx2_void(token, _mac)
                .onErrorResumeNext(throwable -> {
                    if (isUnauthorizedError(throwable)) {

                        return rxNewGetToken()
                                .flatMap(s -> {
                                    setGlobalGeToken(s);
                                    return removeAppliance_rx2_void(s, mac);
                                });

                    }
                    return io.reactivex.Observable.error(throwable);
                });

    }

    /**
     * Secure-server removal; the caller's token and GlobalConfig.locale are the only inputs.
     */
    public Observable<Appliance> removeAppliance(String token) {
        return secureServer.removeAppliance(token, GlobalConfig.locale);
    }

    /**
     * Upper-cases the MAC and hands it to apiServer together with the caller's token.
     */
    public Completable removeAppliance_rx2(String token, String mac) {
        String _mac = mac.toUpperCase();
        return apiServer.removeAppliance_rx2(token, _mac);
    }

    /**
     * Example: mac "a1:b2" is sent as "A1:B2" with the caller's token.
     */
    public Observable<Void>
    deleteAppliance(String token, String mac) {
        String _mac = mac.toUpperCase();
        return apiServer.removeAppliance(token, _mac);
    }

    /**
     * XML-typed calls on secureServer; the caller's token is forwarded as given, and these calls
     * are never retried.
     */
    public Observable<Appliances> getAppliances(String token) {
        return secureServer.getAppliances(token);
    }

    public Observable<ModelValidateResponse> modelValidate(String token) {
        return secureServer.modelValidate(token);
    }

    public Observable<Void> logout(String token) {
        return apiServer.logout(token);
    }

    public Observable<Appliance> getAppliance(String token, String applianceId) {
        return secureServer.getAppliance(token, applianceId);
    }

    /**
     * Posts the client id, client secret and locale from GlobalConfig, plus integrationToken, to
     * the account endpoint's oauth2/getoken path as a full URL, so the environment in force at
     * call time decides the host.
     */
    public Single<Token> requestGeTokenWithIntegration_rx2(String integrationToken) {
        return apiService_kt.requestGeTokenWithIntegration_rx2(getAccountEndpoint() + "oauth2/getoken",
                GlobalConfig.getClientId(), GlobalConfig.getClientSecret(), GlobalConfig.locale, integrationToken);
    }

    /**
     * Same token request without an integration token. It returns a Single, which emits one Token
     * or one error, and nothing here retries it.
     */
    public Single<Token> requestGeToken_rx2() {
        return apiService_kt.requestGeToken_rx2(getAccountEndpoint() + "oauth2/getoken",
                GlobalConfig.getClientId(), GlobalConfig.getClientSecret(), GlobalConfig.locale);
    }

    /**
     * Sonos variant adds GlobalConfig.getAltToken() to the same client credentials.
     */
    public Single<Token> requestSonosGeToken_rx2() {
        // Sent through apiSonosInterface, but the full URL means it still reaches the account
        // server rather than that service's base URL.
        return apiSonosInterface.requestSonosGeToken_rx2(getAccountEndpoint() + "oauth2/getoken",
                GlobalConfig.getClientId(), GlobalConfig.getClientSecret(),
                GlobalConfig.getAltToken(), GlobalConfig.locale);
    }


    /**
     * Rx1 form of requestGeToken_rx2 with the same credentials and URL.
     */
    public Observable<Token> requestGeToken() {
        return apiServer.requestGeToken(
                getAccountEndpoint() + "oauth2/getoken",
                GlobalConfig.getClientId(), GlobalConfig.getClientSecret(),
                GlobalConfig.locale);
    }

    /**
     * Exchanges authCode at the oauth2/token path with grant type authorization_code, the
     * configured redirect and the client credentials.
     */
    public Observable<Token> requestRefreshToken(String authCode) {
        return apiServer.requestRefreshToken(
                getAccountEndpoint() + "oauth2/token",
                authCode,
                GlobalConfig.getClientId(), GlobalConfig.getClientSecret(), GlobalConfig.getOAuthRedirect(),
                "authorization_code");
    }

    /**
     * Same oauth2/token URL with grant type refresh_token and the given refresh token; the
     * argument order differs from requestRefreshToken and must match the interface declaration.
     */
    public Observable<Token> requestAccessToken(String refreshToken) {
        return apiServer.requestAccessToken(
                getAccountEndpoint() + "oauth2/token",
                GlobalConfig.getClientId(), GlobalConfig.getClientSecret(), GlobalConfig.getOAuthRedirect(),
                "refresh_token", refreshToken);
    }

    /**
     * Adds the "Bearer " prefix here, unlike the other calls, which pass their token as given; for
     * example "abc" becomes "Bearer abc". The body is an MDTFormat built from "mdt#login",
     * GlobalConfig.getApiKey() and "google_android".
     */
    public Observable<MDTFormat> requestMobileDeviceToken(String mApiToken) {
        String authorization = "Bearer " + mApiToken;
        return apiServer.requestMobileDeviceToken(
                authorization,
                new MDTFormat("mdt#login", GlobalConfig.getApiKey(), "google_android"));
    }

    /**
     * The argument is the push token placed in the body with kind "mdt#push"; authorisation comes
     * from GlobalConfig.region, so a token must already be stored there.
     */
    public Observable<PushTokenResponse> postPushToken(String token) {
        PushTokenRequest pushTokenRequest = new PushTokenRequest();
        pushTokenRequest.setKind("mdt#push");
        pushTokenRequest.setToken(token);
        return apiServer.postPushToken(GlobalConfig.region, CONTENT_TYPE_JSON, pushTokenRequest);
    }

    /**
     * apiEndPoint is handed to the interface as given, with a new empty JSON object as the body
     * and no token.
     */
    public Observable<ApplianceProvisioningToken> requestApplianceProvisioningToken(String apiEndPoint) {
        return apiServer.requestApplianceProvisioningToken(apiEndPoint, CONTENT_TYPE_JSON, new JsonObject());
    }

    public Observable<ApplianceList> getApplianceList(final String token) {
        return apiServer.getApplianceList(token);
    }

    /**
     * geToken-based form of getApplianceList; it takes no argument and repeats unchanged after a
     * refresh.
     */
    public io.reactivex.Observable<ApplianceList> getApplianceList_kt() {
        return apiService_kt.getApplianceList(geToken)
                .onErrorResumeNext(throwable -> {
                    if (isUnauthorizedError(throwable)) {

                        return rxNewGetToken()
                                .flatMap(s -> {
                                    setGlobalGeToken(s);
                                    return getApplianceList_kt();
                                });

                    }
                    return io.reactivex.Observable.error(throwable);
                });
    }

    /**
     * The retry passes capApplianceId, which upper-cases to itself, so the repeated request uses
     * the same id.
     */
    public io.reactivex.Observable<ApplianceInfo> getApplianceInfo_kt(final String applianceId) {

        String capApplianceId = applianceId.toUpperCase();
        return apiService_kt.getApplianceInfo(geToken, capApplianceId)
                .onErrorResumeNext(throwable -> {
                    if (isUnauthorizedError(throwable)) {

                        return rxNewGetToken()
                                .flatMap(s -> {
                                    setGlobalGeToken(s);
                                    return getApplianceInfo_kt(capApplianceId);
                                });

                    }
                    return io.reactivex.Observable.error(throwable);
                });
    }

    /**
     * Rx1 form with the caller's token; the id is upper-cased in the same way.
     */
    public Observable<ApplianceInfo> getApplianceInfo(final String token, final String applianceId) {
        String capApplianceId = applianceId.toUpperCase();
        return apiServer.getApplianceInfo(token, capApplianceId);
    }

    /**
     * Rx1 call with the caller's token; applianceId is not upper-cased here.
     */
    public Observable<AdvantiumInfoModel> isAdantiumSoftWareNeeded(final String token, String applianceId) {
        return apiServer.getAdvantiumUpdateNeeded(token, applianceId);
    }

    /**
     * Sends the token argument; the retry repeats with the fresh token after storing it as
     * geToken.
     */
    public io.reactivex.Observable<AdvantiumInfoModel> isAdantiumSoftWareNeeded_rx2(String token, String applianceId) {
        return apiService_kt.getAdvantiumUpdateNeeded_rx2(token, applianceId)
                .onErrorResumeNext(throwable -> {
                    if (isUnauthorizedError(throwable)) {

                        return rxNewGetToken()
                                .flatMap(s -> {
                                    setGlobalGeToken(s);
                                    return isAdantiumSoftWareNeeded_rx2(s, applianceId);
                                });

                    }
                    return io.reactivex.Observable.error(throwable);
                });
    }


    public Observable<NotificationHistory> getNotificationHistory(String token, String applianceId) {
        return apiServer.getNotificationHistory(token, applianceId);
    }

    /**
     * The parameter named token is sent after geToken as the second argument and is passed through
     * unchanged on the retry.
     */
    public io.reactivex.Observable<NotificationHistory> getNotificationHistory_rx2(String token) {
        return apiService_kt.getNotificationHistory(geToken, token)
                .onErrorResumeNext(throwable -> {
                    if (isUnauthorizedError(throwable)) {

                        return rxNewGetToken()
                                .flatMap(s -> {
                                    setGlobalGeToken(s);
                                    return getNotificationHistory_rx2(token);
                                });

                    }
                    return io.reactivex.Observable.error(throwable);
                });
    }

    public Observable<NotificationDataList> getNotificationList(String token, String applianceId) {

        return apiServer.getNotificationList(token, applianceId);
    }

    /**
     * geToken-based form of getNotificationList; applianceId goes out as given.
     */
    public io.reactivex.Observable<NotificationDataList> getNotificationList_rx2(String applianceId) {
        return apiService_kt.getNotificationList_rx2(geToken, applianceId)
                .onErrorResumeNext(throwable -> {
                    if (isUnauthorizedError(throwable)) {

                        return rxNewGetToken()
                                .flatMap(s -> {
                                    setGlobalGeToken(s);
                                    return getNotificationList_rx2(applianceId);
                                });

                    }
                    return io.reactivex.Observable.error(throwable);
                });
    }

    /**
     * Only the appliance id is upper-cased; eventcode is sent as given.
     */
    public Observable<EventData> getEvent(final String token, final String applianceId, String eventcode) {
        String capApplianceId = applianceId.toUpperCase();
        return apiServer.getEvent(token, capApplianceId, eventcode);
    }

    /**
     * geToken-based form of getEvent; the retry upper-cases the original id again, which gives the
     * same value.
     */
    public io.reactivex.Observable<EventData> getEvent_kt(final String applianceId, String eventcode) {
        String capApplianceId = applianceId.toUpperCase();
        return apiService_kt.getEvent_rx2(geToken, capApplianceId, eventcode)
                .onErrorResumeNext(throwable -> {
                    if (isUnauthorizedError(throwable)) {

                        return rxNewGetToken()
                                .flatMap(s -> {
                                    setGlobalGeToken(s);
                                    return getEvent_kt(applianceId, eventcode);
                                });

                    }
                    return io.reactivex.Observable.error(throwable);
                });
    }

    /**
     * Rx1 call with the caller's token and the upper-cased appliance id.
     */
    public Observable<VideoStreamStatus> getVideoStreamStatus(final String token, final String applianceId) {
        String capApplianceId = applianceId.toUpperCase();
        return apiServer.getVideoStreamStatus(token, capApplianceId);
    }

    /**
     * Sends bearerToken; the retry repeats with the fresh token and original applianceId
     * after storing it as geToken.
     */
    public io.reactivex.Observable<GECloudFormat>
    getReplenishmentLevel_rx2(final String bearerToken, final String applianceId) {
        String capApplianceId = applianceId.toUpperCase();

        return apiService_kt.getReplenishmentLevel_rx2(bearerToken, capApplianceId)
                .onErrorResumeNext(throwable -> {
                    if (isUnauthorizedError(throwable)) {

                        return rxNewGetToken()
                                .flatMap(s -> {
                                    setGlobalGeToken(s);
                                    return getReplenishmentLevel_rx2(s, applianceId);
                                });

                    }
                    return io.reactivex.Observable.error(throwable);
                });
    }

    public Observable<GECloudFormat> getReplenishmentLevel(final String token, final String applianceId) {
        return apiServer.getReplenishmentLevel(token, applianceId);
    }


    public io.reactivex.Observable<PgReplenishmentResponse> getPgEnabled_rx2() {
        // Has no 401 handler: every error, an expired token included, goes straight to the
        // subscriber.
        return apiService_kt.getPgStatus_rx2(geToken);
    }


    /**
     * _value is sent as the token and _mode is upper-cased. The retry passes the fresh token
     * together with the already upper-cased mode. Example: mode "cool" is sent as "COOL".
     */
    public io.reactivex.Observable<ModeItems> getModeItems(String _value, String _mode) {
        String mode = _mode.toUpperCase();

        return apiService_kt.getModeItems(_value, mode)
                .onErrorResumeNext(throwable -> {
                    if (isUnauthorizedError(throwable)) {

                        return rxNewGetToken()
                                .flatMap(s -> {
                                    setGlobalGeToken(s);
                                    return getModeItems(s, mode);
                                });

                    }
                    return io.reactivex.Observable.error(throwable);
                });

    }


    /**
     * Unlike the Rx1 overload, the upper-cased id goes both into the GECloudFormat and into the
     * request argument. The retry rebuilds the body with the fresh token and the same pod count.
     */
    public io.reactivex.Observable<Unit> postReplenishmentLevel_rx2(final String bearerToken, String userId,
                                                                    final String applianceId, final int dishwasherPods) {
        String capApplianceId = applianceId.toUpperCase();
        GECloudFormat replenishmentLevel = new GECloudFormat("db#dbListEntry", userId, capApplianceId, "public", "drs", "replenishlevels");
        GECloudData geCloudData = new GECloudData("DishwasherPods", String.valueOf(dishwasherPods));
        replenishmentLevel.data.add(geCloudData);

        return apiService_kt.postReplenishmentLevel_rx2(bearerToken, capApplianceId.toUpperCase(), replenishmentLevel)
                .onErrorResumeNext(throwable -> {
                    if (isUnauthorizedError(throwable)) {

                        return rxNewGetToken()
                                .flatMap(s -> {
                                    setGlobalGeToken(s);
                                    return postReplenishmentLevel_rx2(s, userId,
                                            capApplianceId, dishwasherPods);
                                });

                    }
                    return io.reactivex.Observable.error(throwable);
                });

    }

    @SuppressWarnings("WeakerAccess")
    public io.reactivex.Observable<Unit> postReplenishmentLevel2_rx2(@Nullable final String bearerToken, @Nullable String userId,
                                                                     @Nullable final String applianceId, @NotNull ArrayList<Pair<String, String>> replenishmentData) {
        // Each Pair becomes one GECloudData, in list order. Example: [("DishwasherPods","3"),
        // ("k","v")] posts two items in that order; an empty list posts an entry whose data list
        // is empty.
        String capApplianceId = applianceId.toUpperCase();
        GECloudFormat replenishmentLevel = new GECloudFormat("db#dbListEntry", userId, capApplianceId, "public", "drs", "replenishlevels");
        List<GECloudData> mData = new ArrayList<>();

        for (int i = 0; i < replenishmentData.size(); i++) {
            mData.add(new GECloudData(replenishmentData.get(i).getFirst(), replenishmentData.get(i).getSecond()));
        }
        // Assigning replaces whatever list the GECloudFormat constructor set, instead of adding to
        // it.
        replenishmentLevel.data = mData;

        return apiService_kt.postReplenishmentLevel_rx2(bearerToken, capApplianceId.toUpperCase(), replenishmentLevel)
                .onErrorResumeNext(throwable -> {
                    if (isUnauthorizedError(throwable)) {

                        return rxNewGetToken()
                                .flatMap(s -> {
                                    setGlobalGeToken(s);
                                    // The retry reuses the same replenishmentData list, so the
                                    // rebuilt body reflects its contents at retry time.
                                    return postReplenishmentLevel2_rx2(s, userId,
                                            capApplianceId, replenishmentData);
                                });

                    }
                    return io.reactivex.Observable.error(throwable);
                });

    }


    /**
     * Rx1 sleep-schedule read and write with the caller's token, with no refresh on failure.
     */
    public Observable<SleepScheduleTime> getSleepScheduleTime(String token) {
        return apiServer.getSleepScheduleTime(token);
    }

    public Observable<Void> postSleepScheduleTime(String token, SleepScheduleTime sleepScheduleTime) {
        return apiServer.postSleepScheduleTime(token, sleepScheduleTime);
    }


    public io.reactivex.Observable<PreferenceItem> getPreferenceNew(String applianceName) {

        // applianceName is sent as given after geToken and reused unchanged on the retry.
        return apiService_kt.getPreferenceRx2(geToken, applianceName)
                .onErrorResumeNext(throwable -> {
                            if (isUnauthorizedError(throwable)) {

                                return rxNewGetToken()
                                        .flatMap(s -> {
                                            setGlobalGeToken(s);
                                            return getPreferenceNew(applianceName);
                                        });

                            }
                            return io.reactivex.Observable.error(throwable);
                        }
                );
    }

    /////    api call related to the recipe....start
    public Observable<RecipeSearch> getRecipeSearchResult(String url, RecipeSearchPostData recipeSearchPostData) {
        // The recipe calls take a full URL from the caller, so apiServer's base URL plays no part.
        // These go through the shared client and keep the server's own 400 messages.
        return apiServer.getRecipeSearchResult(url, recipeSearchPostData);
    }

    public Observable<AdvantiumRecipeData.RecipeSearchinfo> getRecipeSearchFilter(String url) {
        return apiServer.getAdvantiumRecipeSearchFilter(url);
    }

    public Observable<RecipeResult> getRecipe(String url, String recipeId) {
        return apiServer.getRecipe(url, recipeId);
    }

    public Observable<RecipeExecutionId> postRecipeToMicrowave(String url, String applianceId,
                                                               String recipeID, RecipePostData recipePostData) {
        return apiServer.postRecipeToMicrowave(url, applianceId, recipeID, recipePostData);
    }

    public Observable<Void> postRecipeExecution(String url, String applianceId, RecipeExecutionPost recipeExecutionPost) {
        return apiServer.postRecipeExecution(url, applianceId, recipeExecutionPost);
    }

    public Observable<RecipeExecutionResult> getRecipeExecutionResult(String url, String applianceId) {
        return apiServer.getRecipeExecutionResult(url, applianceId);
    }


    public Observable<RecipeCapability> getRecipeCapability(String url, String recipeId) {
        return apiServer.getRecipeCapability(url, recipeId);
    }


    public Observable<RecipeSearch> getAdvantiumRecipeSearchResult(String url, RecipeSearchPostData recipeSearchPostData) {
        // Lazy creation: the first recipe call routed here builds the server with the endpoint in
        // force at that moment, and the instance then keeps it.
        if (advantiumRecipeServer == null) {
            advantiumRecipeServer = getAdvantiumRecipeServer();
        }
        // Same interface method as getRecipeSearchResult, but sent through the client whose
        // interceptor turns a 400 body's reason into the response message.
        return advantiumRecipeServer.getRecipeSearchResult(url, recipeSearchPostData);
    }

    public Observable<AdvantiumRecipeData.RecipeSearchinfo> getAdvantiumRecipeSearchFilter(String url) {
        if (advantiumRecipeServer == null) {
            advantiumRecipeServer = getAdvantiumRecipeServer();
        }

        return advantiumRecipeServer.getAdvantiumRecipeSearchFilter(url);
    }

    public Observable<RecipeResult> getAdvantiumRecipe(String url, String recipeId) {
        if (advantiumRecipeServer == null) {
            advantiumRecipeServer = getAdvantiumRecipeServer();
        }
        return advantiumRecipeServer.getRecipe(url, recipeId);
    }

    /**
     * Calls the interface's postRecipeToMicrowave, the same method used by postRecipeToMicrowave
     * above, but through the recipe client.
     */
    public Observable<RecipeExecutionId> postRecipeToAdvantium(String url, String applianceId,
                                                               String recipeID, RecipePostData recipePostData) {
        if (advantiumRecipeServer == null) {
            advantiumRecipeServer = getAdvantiumRecipeServer();
        }
        return advantiumRecipeServer.postRecipeToMicrowave(url, applianceId, recipeID, recipePostData);
    }

    public Observable<Void> postAdvantiumRecipeExecution(String url, String applianceId, RecipeExecutionPost recipeExecutionPost) {
        if (advantiumRecipeServer == null) {
            advantiumRecipeServer = getAdvantiumRecipeServer();
        }
        return advantiumRecipeServer.postRecipeExecution(url, applianceId, recipeExecutionPost);
    }

    public Observable<RecipeExecutionResult> getAdvantiumRecipeExecutionResult(String url, String applianceId) {
        if (advantiumRecipeServer == null) {
            advantiumRecipeServer = getAdvantiumRecipeServer();
        }
        return advantiumRecipeServer.getRecipeExecutionResult(url, applianceId);
    }

    public Observable<RecipeCapability> getAdvantiumRecipeCapability(String url, String recipeId) {
        if (advantiumRecipeServer == null) {
            advantiumRecipeServer = getAdvantiumRecipeServer();
        }

        return advantiumRecipeServer.getRecipeCapability(url, recipeId);
    }

    /**
     * Goes through apiServer, not the lazily built recipe client, so 400 messages are not
     * rewritten.
     */
    public Observable<RecipeInstructionsResult> getRecipeInstructionsResult(String url, String recipeId) {
        return apiServer.getRecipeInstructionsResult(url, recipeId);
    }


    public Observable<RecipesList> getRecipeList(String url, String brandName, String language) {
        // Unlike getExtraContents and getBannerData, this takes a full URL from the caller.
        return extraRecipesAPIServerInterface.getRecipeList(url, brandName, language);
    }

    public Observable<ExtraList> getExtraListPosition(String url, String brandName, String leftORRight) {
        return extraRecipesAPIServerInterface.getExtraListPosition(url, brandName, leftORRight);
    }

    public Observable<ExtraContents> getExtraContents(String contentId) {
        // Only a content id is passed; the request uses the base URL fixed for
        // extraRecipesAPIServerInterface at construction.
        return extraRecipesAPIServerInterface.getContents(contentId);
    }

    public Observable<BannerData> getBannerData(String brandname, String language, String orientation) {
        return extraRecipesAPIServerInterface.getBannerData(brandname, language, orientation);
    }
    /////    api call related to the recipe....end


    /////    api call related to the Sonos....start
    public io.reactivex.Observable<SonosTone> getSonosTones() {
        // Sent through apiSonosInterface with geToken. On 401 it refreshes through rxNewGetToken,
        // the same flow as the apiService_kt methods, not through requestSonosGeToken_rx2.
        return apiSonosInterface.getSonosTones(geToken)
                .onErrorResumeNext(throwable -> {
                    if (isUnauthorizedError(throwable)) {

                        return rxNewGetToken()
                                .flatMap(s -> {
                                    setGlobalGeToken(s);
                                    return getSonosTones();
                                });

                    }
                    return io.reactivex.Observable.error(throwable);
                });
    }

    public io.reactivex.Observable<SonosPostResult> deleteSonosMute(@Body SonosMuteBody body) {
        // The @Body annotation on these wrapper parameters has no effect, because this class is
        // not a Retrofit interface; the body reaches the request only through apiSonosInterface's
        // own declaration.
        return apiSonosInterface.deleteSonosMute(geToken, body).onErrorResumeNext(throwable -> {
                    if (isUnauthorizedError(throwable)) {

                        return rxNewGetToken()
                                .flatMap(s -> {
                                    setGlobalGeToken(s);
                                    return deleteSonosMute(body);
                                });

                    }
                    return io.reactivex.Observable.error(throwable);
                }
        );
    }

    public io.reactivex.Observable<SonosPostResult> postSonosMute(@Body SonosMuteBody body) {

        return apiSonosInterface.postSonosMute(geToken, body)
                .onErrorResumeNext(throwable -> {
                            if (isUnauthorizedError(throwable)) {

                                return rxNewGetToken()
                                        .flatMap(s -> {
                                            setGlobalGeToken(s);
                                            return postSonosMute(body);
                                        });

                            }
                            return io.reactivex.Observable.error(throwable);
                        }
                );
    }

    public io.reactivex.Observable<SonosPostResult> postSonosNotification(@Body SonosNotificationPostBody body) {

        // The same body object is resent unchanged if a 401 triggers the retry.
        return apiSonosInterface.postSonosNotification(geToken, body)
                .onErrorResumeNext(throwable -> {
                    if (isUnauthorizedError(throwable)) {

                        return rxNewGetToken()
                                .flatMap(s -> {
                                    setGlobalGeToken(s);
                                    return postSonosNotification(body);
                                });

                    }
                    return io.reactivex.Observable.error(throwable);
                });
    }

    public io.reactivex.Observable<SonosPostResult> postSonosSubscription(@Body SonosNotificationSubscriptionBody body) {
        return apiSonosInterface.postSonosSubscription(geToken, body)
                .onErrorResumeNext(throwable -> {
                    if (isUnauthorizedError(throwable)) {

                        return rxNewGetToken()
                                .flatMap(s -> {
                                    setGlobalGeToken(s);
                                    return postSonosSubscription(body);
                                });

                    }
                    return io.reactivex.Observable.error(throwable);
                });
    }


    public io.reactivex.Observable<SonosUser> getSonosUser() {
        return apiSonosInterface.getSonosUser(geToken)
                .onErrorResumeNext(throwable -> {
                    if (isUnauthorizedError(throwable)) {

                        return rxNewGetToken()
                                .flatMap(s -> {
                                    setGlobalGeToken(s);
                                    return getSonosUser();
                                });

                    }
                    return io.reactivex.Observable.error(throwable);
                });
    }

    public io.reactivex.Observable<SonosBrandStyle> getSonosBrandStyles(@Path("brandName") String brandName) {
        // @Path here likewise does nothing; brandName is forwarded as a plain argument.
        return apiSonosInterface.getSonosBrandStyles(geToken, brandName)
                .onErrorResumeNext(throwable -> {
                    if (isUnauthorizedError(throwable)) {

                        return rxNewGetToken()
                                .flatMap(s -> {
                                    setGlobalGeToken(s);
                                    return getSonosBrandStyles(brandName);
                                });

                    }
                    return io.reactivex.Observable.error(throwable);
                });

    }

    public io.reactivex.Observable<SonosSupportedAppliance> getSonosSupportedAppliances() {
        return apiSonosInterface.getSonosSupportedAppliances(geToken)
                .onErrorResumeNext(throwable -> {
                    if (isUnauthorizedError(throwable)) {

                        return rxNewGetToken()
                                .flatMap(s -> {
                                    setGlobalGeToken(s);
                                    return getSonosSupportedAppliances();
                                });

                    }
                    return io.reactivex.Observable.error(throwable);
                });

    }

    public io.reactivex.Observable<SonosGetSubscription> getSonosSubscription() {
        return apiSonosInterface.getSonosSubscription(geToken)
                .onErrorResumeNext(throwable -> {
                    if (isUnauthorizedError(throwable)) {

                        return rxNewGetToken()
                                .flatMap(s -> {
                                    setGlobalGeToken(s);
                                    return getSonosSubscription();
                                });

                    }
                    return io.reactivex.Observable.error(throwable);
                });

    }

    /**
     * macId is sent as given and is not upper-cased, unlike the appliance calls above.
     */
    public io.reactivex.Observable<SonosApplianceSubscription> getSonosApplianceSubscription(@Path("macId") String macId) {
        return apiSonosInterface.getSonosApplianceSubscription(geToken, macId)
                .onErrorResumeNext(throwable -> {
                    if (isUnauthorizedError(throwable)) {

                        return rxNewGetToken()
                                .flatMap(s -> {
                                    setGlobalGeToken(s);
                                    return getSonosApplianceSubscription(macId);
                                });

                    }
                    return io.reactivex.Observable.error(throwable);
                });
    }


    /////    api call related to the Sonos....end

    private io.reactivex.Observable<String> rxNewGetToken() {
        // Turns RxApiUtil's Rx2 token source into an Observable so it can be flatMapped inside
        // onErrorResumeNext.
        return RxApiUtil.INSTANCE.rxNewGeTokenRx2().toObservable();
    }

    /**
     * Writes through getInstance rather than this, so the shared instance's geToken is updated
     * whichever instance made the call; GlobalConfig.region is kept equal to it for
     * getXmppCredential and postPushToken.
     */
    private void setGlobalGeToken(String _geToken) {
        GlobalConfig.region = _geToken;
        getInstance().geToken = _geToken;
    }

    /**
     * Reads the status through the shared instance and is true only for exactly 401, so a 403, a
     * 500 or a timeout takes the plain error path.
     */
    private boolean isUnauthorizedError(Throwable throwable) {
        int code = getInstance().getStatusCode(throwable);
        return code == 401;
    }

    /**
     * Returns the status carried by a Retrofit HttpException and -1 for anything else, null
     * included. Example: an HttpException for a 404 gives 404, and a SocketTimeoutException gives
     * -1.
     */
    public int getStatusCode(Throwable throwable) {

        int code = -1;

        if (throwable instanceof HttpException) {
            HttpException exception = (HttpException) throwable;
            code = exception.code();
        }

        return code;

    }
}
