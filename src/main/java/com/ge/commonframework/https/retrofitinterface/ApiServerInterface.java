/*
 * Declares the api host's REST calls for Retrofit, which generates an implementation whose methods
 * return RxJava 1 Observables, apart from one RxJava 2 Completable. Arguments marked @Path fill
 * the braces in the route, @Body models pass through the converter, and the reply is parsed into
 * the declared type. @Url calls take a whole address in place of the route. Nothing is sent until
 * the returned Observable is subscribed, and each subscription sends its own request.
 */
package com.ge.commonframework.https.retrofitinterface;

import com.ge.commonframework.dataModel.LegacyCredential;
import com.ge.commonframework.https.jsonstructure.ApplianceInfo;
import com.ge.commonframework.https.jsonstructure.ApplianceList;
import com.ge.commonframework.https.jsonstructure.ApplianceProvisioningToken;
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
import com.ge.commonframework.https.jsonstructure.feedback.FeedbackStructures;
import com.ge.commonframework.https.jsonstructure.geolocation.PostLocationCoordinates;
import com.ge.commonframework.https.jsonstructure.geolocation.PostLocationStatus;
import com.ge.commonframework.https.jsonstructure.geolocation.PostUserLocationModeData;
import com.ge.commonframework.https.jsonstructure.geolocation.UserLocationInfo;
import com.ge.commonframework.https.jsonstructure.geolocation.UserLocationMode;
import com.ge.commonframework.https.jsonstructure.geolocationSchedule.AllGeolocationScheduleData;
import com.ge.commonframework.https.jsonstructure.geolocationSchedule.GeolocationScheduleModeData;
import com.ge.commonframework.https.jsonstructure.geolocationSchedule.SleepScheduleTime;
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
import com.ge.commonframework.https.jsonstructure.videostream.VideoStreamStatus;
import com.ge.commonframework.https.jsonstructure.weather.WeatherForecastInfo;
import com.ge.commonframework.https.jsonstructure.weather.WeatherInfo;
import com.ge.commonframework.https.jsonstructure.websocket.WebSocketEndpoint;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.Completable;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The RxJava 1 REST service of the api host (HttpManager's apiServer). As in ApiService_kt, each
 * call passes the whole Authorization value; the token calls take the full account-host URL.
 */
public interface ApiServerInterface {

    /**
     * Retrofit rejects a null userId because path values must not be null. The explicit
     * Content-Type replaces the converter's media type for the body.
     */
    @POST("/v1/location/mobile/{userId}")
    Observable<SimpleResponse> postLocationEnable(@Header("Authorization") String token, @Header("Content-Type") String contentType,
                                                  @Path("userId") String userId, @Body PostLocationStatus postLocationStatus);

    /**
     * There is no Content-Type argument here, so the body keeps the converter's media type.
     */
    @POST("/v1/location/mode")
    Observable<SimpleResponse> postUserLocationMode(@Header("Authorization") String token, @Body PostUserLocationModeData data);

    /**
     * Sends PostLocationCoordinates with a caller-set Content-Type, in the same way as
     * postLocationEnable.
     */
    @POST("/v1/location/coordinates")
    Observable<SimpleResponse> postUserLocationCoordinates(@Header("Authorization") String token, @Header("Content-Type") String contentType,
                                                           @Body PostLocationCoordinates data);

    @GET("/v1/location/mode")
    Observable<UserLocationMode> getUserLocationMode(@Header("Authorization") String token);

    @GET("/v1/location")
    Observable<UserLocationInfo> getUserLocationInfo(@Header("Authorization") String token);

    /**
     * getDRSStatus and getReplenishmentLevel read entries under db/public/drs, replying with a
     * GECloudFormat whose data holds name/value pairs.
     */
    @GET("/v1/appliance/{applianceId}/db/public/drs/slotenabled")
    Observable<GECloudFormat> getDRSStatus(@Header("Authorization") String token, @Path("applianceId") String applianceId);

    @GET("/v1/appliance/{applianceId}/db/public/drs/replenishlevels")
    Observable<GECloudFormat> getReplenishmentLevel(@Header("Authorization") String token, @Path("applianceId") String applianceId);

    /**
     * Writes to the same path that getReplenishmentLevel reads. The Void reply type makes Retrofit
     * discard any body.
     */
    @POST("/v1/appliance/{applianceId}/db/public/drs/replenishlevels")
    Observable<Void> postReplenishmentLevel(@Header("Authorization") String token, @Path("applianceId") String applianceId,
                                            @Body GECloudFormat body);

    /**
     * A full URL here replaces the base URL, and no Authorization header is added.
     */
    @GET
    Observable<DRSInformation> getDRSSlotInformation(@Url String url);

    @GET("/v1/weather/forecast")
    Observable<WeatherForecastInfo> getWeatherForecastInfo(@Header("Authorization") String token);

    @GET("/v1/weather")
    Observable<WeatherInfo> getWeatherInfo(@Header("Authorization") String token);

    @GET("/v1/timezone")
    Observable<TimeZoneListData> getTimeZone(@Header("Authorization") String token);

    /**
     * getSchedules, postSchedules and deleteSchedule share this path. Path values are URL-encoded,
     * so a scheduleName of a b is sent as a%20b.
     */
    @GET("/v1/appliance/{applianceId}/schedule")
    Observable<ScheduleListData> getSchedules(@Header("Authorization") String token, @Path("applianceId") String applianceId);

    @POST("/v1/appliance/{applianceId}/schedule")
    Observable<Void> postSchedules(@Header("Authorization") String token, @Path("applianceId") String applianceId,
                                   @Body SchedulePostBodyData body);

    @DELETE("/v1/appliance/{applianceId}/schedule/{scheduleName}")
    Observable<Void> deleteSchedule(@Header("Authorization") String token, @Path("applianceId") String applianceId,
                                    @Path("scheduleName") String scheduleName);

    /**
     * Reads the appliance's mode entries; postNewScheduleData and deleteNewScheduleData then
     * address one entry by mode and index.
     */
    @GET("/v1/appliance/{applianceId}/mode")
    Observable<AllGeolocationScheduleData> getNewScheduleData(@Header("Authorization") String token, @Path("applianceId") String applianceId);

    /**
     * mode and index pick the entry: mode away with index 2 posts to
     * /v1/appliance/{applianceId}/mode/away/2.
     */
    @POST("/v1/appliance/{applianceId}/mode/{mode}/{index}")
    Observable<SimpleResponse> postNewScheduleData(@Header("Authorization") String token, @Path("applianceId") String applianceId,
                                                   @Path("mode") String mode, @Path("index") int index, @Body GeolocationScheduleModeData data);

    /**
     * The compiler picks this overload when the argument's static type is ScheduleData. It sends
     * the same JSON as the other, since ScheduleData adds no fields.
     */
    @POST("/v1/appliance/{applianceId}/mode/{mode}/{index}")
    Observable<SimpleResponse> postNewScheduleData(@Header("Authorization") String token, @Path("applianceId") String applianceId,
                                                   @Path("mode") String mode, @Path("index") int index, @Body ScheduleData data);

    /**
     * Removes the entry at the same mode/index address that the two posts write.
     */
    @DELETE("/v1/appliance/{applianceId}/mode/{mode}/{index}")
    Observable<Void> deleteNewScheduleData(@Header("Authorization") String token, @Path("applianceId") String applianceId,
                                           @Path("mode") String mode, @Path("index") int index);

    @GET("/v1/user/localized")
    Observable<UserLocalizedInformation> getUserLocalizedInfo(@Header("Authorization") String token);

    /**
     * With an Object reply, Gson parses whatever JSON comes back into maps, lists or primitives
     * instead of a model.
     */
    @POST("/v1/user/language")
    Observable<Object> PostUserPreferredLanguageInfo(@Header("Authorization") String token, @Body UserPreferredLanguageInfo info);

    @POST("/v1/user/privacypolicy")
    Observable<Object> postPrivacyPolicy(@Header("Authorization") String token, @Body PrivacyPolicyPostData data);

    /**
     * period is inserted as one path segment after usage.
     */
    @GET("/v1/appliance/{applianceId}/usage/{period}")
    Observable<WasherUsage> getWasherUsage(@Header("Authorization") String token, @Path("applianceId") String applianceId,
                                           @Path("period") String period);

    /**
     * jid sits inside a segment: a jid of abc posts to /v1/preference/appliance.abc.name.
     */
    @POST("/v1/preference/appliance.{jid}.name")
    Observable<Void> changeNickname(@Header("Authorization") String token, @Header("Content-Type") String contentType,
                                    @Path("jid") String jid, @Body PreferenceItem item);

    /**
     * Same form as changeNickname; only the fixed suffix after the jid differs, here and in the
     * next call.
     */
    @POST("/v1/preference/appliance.{jid}.DelayDefrostSummerHours")
    Observable<Void> changeDefrostDelaySummerTime(@Header("Authorization") String token, @Header("Content-Type") String contentType,
                                                  @Path("jid") String jid, @Body PreferenceItem item);

    @POST("/v1/preference/appliance.{jid}.DelayDefrostWinterHours")
    Observable<Void> changeDefrostDelayWinterTime(@Header("Authorization") String token, @Header("Content-Type") String contentType,
                                                  @Path("jid") String jid, @Body PreferenceItem item);

    /**
     * The general form of the three calls above, where name is the whole last segment. A name of
     * appliance.abc.name targets the same path as changeNickname with a jid of abc.
     */
    @POST("/v1/preference/{name}")
    Observable<Void> changePreferenceItem(@Header("Authorization") String token, @Header("Content-Type") String contentType,
                                          @Path("name") String name, @Body PreferenceItem item);

    /**
     * Reads one preference by the same name; getPreferenceList returns a list of them.
     */
    @GET("/v1/preference/{name}")
    Observable<PreferenceItem> getPreference(@Header("Authorization") String token, @Path("name") String name);

    @GET("/v1/preference")
    Observable<PreferenceList> getPreferenceList(@Header("Authorization") String token);

    @GET("/v1/mobilexmppcredentials")
    Observable<LegacyCredential> getXmppCredential(@Header("Authorization") String token);

    @POST("/v1/feedback")
    Observable<Void> postFeedback(@Header("Authorization") String token, @Body FeedbackStructures feedback);

    @GET("/v1/nest/activation")
    Observable<NestActivation> getNestActivationStatus(@Header("Authorization") String token);

    @GET("/v1/nest/structures")
    Observable<NestStructures> getNestStructures(@Header("Authorization") String token);

    @GET("/v1/appliance/{applianceId}/db/public/nest/features")
    Observable<GECloudFormat> getNestFeatureList(@Header("Authorization") String token, @Path("applianceId") String applianceId);

    @GET("/v1/appliance/{applianceId}/nest/user")
    Observable<NestUserDataList> getNestUserFeatureList(@Header("Authorization") String token, @Path("applianceId") String applianceId);

    /**
     * applianceId and name both fill the path, and NestPostData repeats the appliance and name in
     * the body.
     */
    @POST("/v1/appliance/{applianceId}/nest/user/{name}")
    Observable<Object> postNestUserFeature(@Header("Authorization") String token, @Path("applianceId") String applianceId,
                                           @Path("name") String name, @Body NestPostData data);

    @GET
    Observable<NestTextList> getNestFeatureText(@Url String url);

    /**
     * path is encoded as one segment, so a slash in it is escaped as %2F and does not add a level.
     */
    @POST("/v1/appliance/{applianceId}/db/public/nest/{path}")
    Observable<Void> postNestFeature(@Header("Authorization") String token, @Path("applianceId") String applianceId,
                                     @Path("path") String path, @Body GECloudFormat body);

    /**
     * Both this call and the next fetch /v1/file/sha256/{parameterHash}. This one maps the reply
     * onto CookOptionsModel; the next returns the raw Gson tree.
     */
    @GET("/v1/file/sha256/{parameterHash}")
    Observable<CookOptionsModel> getAdvantiumPrecisionList(@Header("Authorization") String token, @Path("parameterHash") String parameterHash);

    @GET("/v1/file/sha256/{parameterHash}")
    Observable<JsonElement> getAdvantiumPrecisionListWithJson(@Header("Authorization") String token, @Path("parameterHash") String parameterHash);

    /**
     * Uses the same /v1/appliance/{id} shape as getApplianceInfo but parses the reply as
     * AdvantiumInfoModel.
     */
    @GET("/v1/appliance/{macid}")
    Observable<AdvantiumInfoModel> getAdvantiumUpdateNeeded(@Header("Authorization") String token, @Path("macid") String macid);

    @GET("/v1/appliance/{applianceId}/uuid")
    Observable<UuidInfo> getGetUuidInfo(@Header("Authorization") String token, @Path("applianceId") String applianceId);

    @GET("/v1/model/{model}")
    Observable<ModelInformation> getModelInformation(@Header("Authorization") String token, @Path("model") String model);

    /**
     * This path has no leading slash, so Retrofit resolves it against the base URL's path instead
     * of the host root.
     */
    @GET("v1/websocket")
    Observable<WebSocketEndpoint> getWebSocketEndPoint(@Header("Authorization") String token);

    /**
     * This is an RxJava 2 Completable, so the Retrofit instance also needs an RxJava 2 call
     * adapter. It completes on success or errors, and carries no value.
     */
    @DELETE("/v1/appliance/{applianceId}")
    Completable removeAppliance_rx2(@Header("Authorization") String token, @Path("applianceId") String applianceId);

    /**
     * RxJava 1 form of the same DELETE.
     */
    @DELETE("/v1/appliance/{applianceId}")
    Observable<Void> removeAppliance(@Header("Authorization") String token, @Path("applianceId") String applianceId);

    /**
     * Sends only the Authorization header, with an empty body.
     */
    @POST("/v1/logout")
    Observable<Void> logout(@Header("Authorization") String token);

    @FormUrlEncoded
    @POST
    Observable<Token> requestGeToken(@Url String url, @Field("client_id") String clientId, @Field("client_secret") String clientSecret,
                                     @Field("mdt") String mdt);

    /**
     * Form fields go in parameter order: code, client_id, client_secret, redirect_uri, grant_type.
     */
    @FormUrlEncoded
    @POST
    Observable<Token> requestRefreshToken(@Url String url, @Field("code") String code, @Field("client_id") String clientId,
                                          @Field("client_secret") String clientSecret, @Field("redirect_uri") String redirectUri,
                                          @Field("grant_type") String grantType);

    /**
     * Sends refresh_token last, and the reply reuses the Token model.
     */
    @FormUrlEncoded
    @POST
    Observable<Token> requestAccessToken(@Url String url, @Field("client_id") String clientId, @Field("client_secret") String clientSecret,
                                         @Field("redirect_uri") String redirectUri, @Field("grant_type") String grantType,
                                         @Field("refresh_token") String refreshToken);

    /**
     * The MDTFormat body goes out with mdt null, which a Gson without serializeNulls omits; the
     * reply's mdt carries the token.
     */
    @POST("/v1/mdt")
    Observable<MDTFormat> requestMobileDeviceToken(@Header("Authorization") String authorization, @Body MDTFormat body);

    @POST("/v1/mdt/push")
    Observable<PushTokenResponse> postPushToken(@Header("Authorization") String token, @Header("Content-Type") String contentType,
                                                @Body PushTokenRequest body);

    /**
     * The body is a free-form JsonObject, so callers build its keys directly; the token comes back
     * in apt.
     */
    @POST("/v1/applianceprovisioningtoken")
    Observable<ApplianceProvisioningToken> requestApplianceProvisioningToken(@Header("Authorization") String token,
                                                                             @Header("Content-Type") String contentType, @Body JsonObject body);

    @GET("/v1/appliance")
    Observable<ApplianceList> getApplianceList(@Header("Authorization") String token);

    /**
     * Parses ApplianceInfo from the same path that removeAppliance deletes.
     */
    @GET("/v1/appliance/{applianceId}")
    Observable<ApplianceInfo> getApplianceInfo(@Header("Authorization") String token, @Path("applianceId") String applianceId);

    @GET("/v1/appliance/{applianceId}/message")
    Observable<NotificationHistory> getNotificationHistory(@Header("Authorization") String token, @Path("applianceId") String applianceId);

    @GET("/v1/notification/{productline}")
    Observable<NotificationDataList> getNotificationList(@Header("Authorization") String token, @Path("productline") String productLine);

    /**
     * event fills the last segment; an event of x gives /v1/appliance/{applianceId}/event/x.
     */
    @GET("/v1/appliance/{applianceId}/event/{event}")
    Observable<EventData> getEvent(@Header("Authorization") String token, @Path("applianceId") String applianceId,
                                   @Path("event") String event);

    @GET("/v1/appliance/{applianceId}/videostream")
    Observable<VideoStreamStatus> getVideoStreamStatus(@Header("Authorization") String token, @Path("applianceId") String applianceId);

    /**
     * The GET and the POST share /v1/location/sleep and one SleepScheduleTime model.
     */
    @GET("/v1/location/sleep")
    Observable<SleepScheduleTime> getSleepScheduleTime(@Header("Authorization") String token);

    @POST("/v1/location/sleep")
    Observable<Void> postSleepScheduleTime(@Header("Authorization") String token, @Body SleepScheduleTime body);

    @POST
    Observable<RecipeSearch> getRecipeSearchResult(@Url String url, @Body RecipeSearchPostData body);

    @GET
    Observable<AdvantiumRecipeData.RecipeSearchinfo> getAdvantiumRecipeSearchFilter(@Url String url);

    @GET
    Observable<RecipeResult> getRecipe(@Url String url, @Query("recipeId") String recipeId);

    /**
     * The two query parameters are appended in order as applianceId then recipeId, while
     * RecipePostData goes through the converter as the body.
     */
    @POST
    Observable<RecipeExecutionId> postRecipeToMicrowave(@Url String url, @Query("applianceId") String applianceId,
                                                        @Query("recipeId") String recipeId, @Body RecipePostData body);

    @POST
    Observable<Void> postRecipeExecution(@Url String url, @Query("applianceId") String applianceId, @Body RecipeExecutionPost body);

    @GET
    Observable<RecipeExecutionResult> getRecipeExecutionResult(@Url String url, @Query("applianceId") String applianceId);

    @GET
    Observable<RecipeCapability> getRecipeCapability(@Url String url, @Query("recipeId") String recipeId);

    /**
     * Uses the same recipeId query form as getRecipe and getRecipeCapability.
     */
    @GET
    Observable<RecipeInstructionsResult> getRecipeInstructionsResult(@Url String url, @Query("recipeId") String recipeId);
}
