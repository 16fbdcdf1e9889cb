/*
 * Declares cloud REST calls as a Retrofit interface, so a Retrofit instance generates the
 * implementation and its configured converter maps JSON to and from the models. Requests are lazy:
 * each Observable or Single sends its request when subscribed. For body-typed results, a non-2xx
 * status arrives as an error, while Response<Void> results emit the response whatever the status.
 * The Authorization value is passed in on each call rather than added here, and the token calls
 * return a Token without taking one. Several methods share an endpoint and differ only in the type
 * the result is mapped to.
 */
package com.ge.commonframework.https.retrofitinterface

import com.ge.commonframework.https.jsonstructure.ApplianceFeature
import com.ge.commonframework.https.jsonstructure.ApplianceInfo
import com.ge.commonframework.https.jsonstructure.ApplianceList
import com.ge.commonframework.https.jsonstructure.Feedback
import com.ge.commonframework.https.jsonstructure.GECloudFormat
import com.ge.commonframework.https.jsonstructure.ModelInformation
import com.ge.commonframework.https.jsonstructure.PreferenceItem
import com.ge.commonframework.https.jsonstructure.SimpleResponse
import com.ge.commonframework.https.jsonstructure.advantium.AdvantiumInfoModel
import com.ge.commonframework.https.jsonstructure.drs.DRSInformation
import com.ge.commonframework.https.jsonstructure.event.EventData
import com.ge.commonframework.https.jsonstructure.geolocationSchedule.AllGeolocationScheduleData
import com.ge.commonframework.https.jsonstructure.geolocationSchedule.GeolocationScheduleModeData
import com.ge.commonframework.https.jsonstructure.laundry.PgReplenishmentResponse
import com.ge.commonframework.https.jsonstructure.notification.NotificationDataList
import com.ge.commonframework.https.jsonstructure.notification.NotificationHistory
import com.ge.commonframework.https.jsonstructure.oauth.Token
import com.ge.commonframework.https.jsonstructure.schedule.PreferenceList
import com.ge.commonframework.https.jsonstructure.schedule.ScheduleListData
import com.ge.commonframework.https.jsonstructure.schedule.TimeZoneListData
import com.ge.commonframework.https.jsonstructure.scheduleWac2019.ScheduleData
import com.ge.commonframework.https.jsonstructure.wac.ModeItems
import com.ge.commonframework.https.jsonstructure.websocket.WebSocketEndpoint
import com.google.gson.JsonElement

import io.reactivex.Observable
import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url

/**
 * Paths with a leading slash resolve from the root of the base URL's host, ignoring any path the
 * base URL itself has.
 */
interface ApiService_kt {
    /**
     * jid is inserted into a dotted preference name, so jid abc posts to
     * /v1/preference/appliance.abc.name. The Content-Type header passed here is used as the body's
     * media type in place of the converter's.
     */
    @POST("/v1/preference/appliance.{jid}.name")
    fun changeNicknam_rx2(@Header("Authorization") geToken: String,
                          @Header("Content-Type") contentType: String,
                          @Path("jid") jid: String,
                          @Body preferenceItem: PreferenceItem): Observable<ResponseBody>

    /**
     * Same preference write, with the whole name supplied by the caller; the Unit result type
     * means the caller learns only success or failure.
     */
    @POST("/v1/preference/{name}")
    fun changePreferenceItem_rx2(@Header("Authorization") geToken: String,
                                 @Header("Content-Type") contentType: String,
                                 @Path("name") preferenceName: String,
                                 @Body preferenceItem: PreferenceItem): Observable<Unit>

    /**
     * Returns the raw Response, so a 404 or 500 arrives as a value whose code the caller must
     * check rather than as an error. index is sent as its decimal text, e.g. 2 ends the path in
     * /2.
     */
    @DELETE("/v1/appliance/{mApplianceId}/mode/{mode}/{index}")
    fun deleteNewScheduleData(@Header("Authorization") geToken: String,
                              @Path("mApplianceId") mApplianceId: String,
                              @Path("mode") mode: String,
                              @Path("index") index: Int): Observable<Response<Void>>

    /**
     * Path values are percent-encoded, so a schedule name containing a space or slash stays a
     * single segment (a slash becomes %2F).
     */
    @DELETE("/v1/appliance/{applianceId}/schedule/{scheduleName}")
    fun deleteOldSchedule(@Header("Authorization") geToken: String,
                          @Path("applianceId") applianceId: String,
                          @Path("scheduleName") scheduleNameToDelete: String): Observable<SimpleResponse>

    /**
     * Same DELETE as deleteOldSchedule, mapped to Unit instead of SimpleResponse.
     */
    @DELETE("/v1/appliance/{applianceId}/schedule/{scheduleName}")
    fun deleteSchedule_kt(@Header("Authorization") geToken: String,
                       @Path("applianceId") applianceId: String,
                       @Path("scheduleName") scheduleNameToDelete: String): Observable<Unit>

    /**
     * Returns the file as an untyped JsonElement tree, so the caller parses whatever shape the
     * stored file has; the file is chosen by the hash placed in the path.
     */
    @GET("/v1/file/sha256/{parameterHash}")
    fun getAdvantiumPrecisionListWithJson_rx2(@Header("Authorization") geToken: String,
                                              @Path("parameterHash") parameterHash: String): Observable<JsonElement>

    /**
     * Same appliance GET as getApplianceInfo, mapped to AdvantiumInfoModel instead.
     */
    @GET("/v1/appliance/{macid}")
    fun getAdvantiumUpdateNeeded_rx2(@Header("Authorization") geToken: String,
                                     @Path("macid") macid: String): Observable<AdvantiumInfoModel>

    @GET("/v1/appliance/{macid}/feature")
    fun getApplianceFeature(@Header("Authorization") geToken: String,
                            @Path("macid") macid: String): Observable<ApplianceFeature>

    @GET("/v1/appliance/{applianceId}")
    fun getApplianceInfo(@Header("Authorization") geToken: String,
                         @Path("applianceId") applianceId: String): Observable<ApplianceInfo>

    @GET("/v1/appliance")
    fun getApplianceList(@Header("Authorization") geToken: String): Observable<ApplianceList>

    @GET
    fun getDRSSlotInformation_rx2(@Url url: String): Observable<DRSInformation>

    @GET("/v1/appliance/{applianceId}/db/public/drs/slotenabled")
    fun getDRSStatus_rx2(@Header("Authorization") geToken: String,
                         @Path("applianceId") applianceId: String): Observable<GECloudFormat>

    /**
     * Unlike the other paths this has no leading slash, so it resolves relative to the base URL's
     * path: with a base URL ending in /api/ it becomes /api/v1/websocket, while /v1/appliance
     * stays /v1/appliance.
     */
    @GET("v1/websocket")
    fun getEndpointForWebSocket(@Header("Authorization") geToken: String): Observable<WebSocketEndpoint>

    @GET("/v1/appliance/{applianceId}/event/{event}")
    fun getEvent_rx2(@Header("Authorization") geToken: String,
                     @Path("applianceId") applianceId: String,
                     @Path("event") event: String): Observable<EventData>

    /**
     * Same endpoint as getNewScheduleData; the JSON is mapped to ModeItems here and to
     * AllGeolocationScheduleData there.
     */
    @GET("/v1/appliance/{mApplianceId}/mode")
    fun getModeItems(@Header("Authorization") geToken: String,
                     @Path("mApplianceId") mApplianceId: String): Observable<ModeItems>

    @GET("/v1/model/{model}")
    fun getModelInformation_rx2(@Header("Authorization") geToken: String,
                                @Path("model") modelNumber: String): Observable<ModelInformation>

    @GET("/v1/appliance/{applianceId}/mode")
    fun getNewScheduleData(@Header("Authorization") geToken: String,
                           @Path("applianceId") mApplianceId: String): Observable<AllGeolocationScheduleData>

    @GET("/v1/appliance/{applianceId}/message")
    fun getNotificationHistory(@Header("Authorization") geToken: String,
                               @Path("applianceId") applianceId: String): Observable<NotificationHistory>

    @GET("/v1/notification/{productline}")
    fun getNotificationList_rx2(@Header("Authorization") geToken: String,
                                @Path("productline") productLine: String): Observable<NotificationDataList>

    @GET("/v1/db/public/pg")
    fun getPgStatus_rx2(@Header("Authorization") geToken: String): Observable<PgReplenishmentResponse>

    @GET("/v1/preference")
    fun getPreferenceList_rx2(@Header("Authorization") geToken: String): Observable<PreferenceList>

    /**
     * Both arguments are nullable. Retrofit skips a null header value, so no Authorization is
     * sent, but it rejects a null path value with IllegalArgumentException, so the call fails
     * instead of requesting /v1/preference/.
     */
    @GET("/v1/preference/{name}")
    fun getPreferenceRx2(@Header("Authorization") geToken: String?,
                         @Path("name") preferenceName: String?): Observable<PreferenceItem>

    @GET("/v1/appliance/{applianceId}/db/public/drs/replenishlevels")
    fun getReplenishmentLevel_rx2(@Header("Authorization") geToken: String,
                                  @Path("applianceId") applianceId: String): Observable<GECloudFormat>

    @GET("/v1/appliance/{applianceId}/schedule")
    fun getScheduleList(@Header("Authorization") geToken: String,
                        @Path("applianceId") applianceId: String): Observable<ScheduleListData>

    /**
     * Identical request and result type to getScheduleList.
     */
    @GET("/v1/appliance/{applianceId}/schedule")
    fun getSchedules_kt(@Header("Authorization") geToken: String,
                     @Path("applianceId") applianceId: String): Observable<ScheduleListData>


    @GET("/v1/timezone")
    fun getTimeZone_kt(@Header("Authorization") geToken: String): Observable<TimeZoneListData>

    /**
     * Shares its URL with postNewWeeklyScheduleData and deleteNewScheduleData; only the HTTP
     * method and the body type, here GeolocationScheduleModeData, differ.
     */
    @POST("/v1/appliance/{mApplianceId}/mode/{mode}/{index}")
    fun postNewGeoLocationScheduleData(@Header("Authorization") geToken: String,
                                       @Path("mApplianceId") mApplianceId: String,
                                       @Path("mode") mode: String,
                                       @Path("index") index: Int,
                                       @Body postData: GeolocationScheduleModeData): Observable<SimpleResponse>

    @POST("/v1/appliance/{mApplianceId}/mode/{mode}/{index}")
    fun postNewWeeklyScheduleData(@Header("Authorization") geToken: String,
                                  @Path("mApplianceId") mApplianceId: String,
                                  @Path("mode") mode: String,
                                  @Path("index") index: Int,
                                  @Body postData: ScheduleData): Observable<SimpleResponse>

    @POST("/v1/appliance/{applianceId}/db/public/drs/replenishlevels")
    fun postReplenishmentLevel_rx2(@Header("Authorization") geToken: String,
                                   @Path("applianceId") applianceId: String,
                                   @Body body: GECloudFormat): Observable<Unit>

    /**
     * ResponseBody hands back the raw body, which the subscriber must close to release the
     * connection; removeAppliance_rx2_void sends the same DELETE but exposes the Response instead.
     */
    @DELETE("/v1/appliance/{applianceId}")
    fun removeAppliance_rx2(@Header("Authorization") geToken: String,
                            @Path("applianceId") applianceId: String): Observable<ResponseBody>

    @DELETE("/v1/appliance/{applianceId}")
    fun removeAppliance_rx2_void(@Header("Authorization") geToken: String,
                            @Path("applianceId") applianceId: String): Observable<Response<Void>>


    /**
     * Form-encoded POST to a caller-supplied URL. The four fields are sent URL-encoded in
     * parameter order as client_id, client_secret, mdt, integration, and the result is a Single
     * because the endpoint answers once.
     */
    @FormUrlEncoded
    @POST
    fun requestGeTokenWithIntegration_rx2(@Url url: String,
                                    @Field("client_id") client_id: String,
                                    @Field("client_secret") client_secret: String,
                                    @Field("mdt") mdt: String,
                                    @Field("integration") integration: String): Single<Token>

    /**
     * Same token request without the integration field.
     */
    @FormUrlEncoded
    @POST
    fun requestGeToken_rx2(@Url url: String,
                           @Field("client_id") client_id: String,
                           @Field("client_secret") client_secret: String,
                           @Field("mdt") mdt: String): Single<Token>

    /**
     * Observable<Any> leaves the response type open, so the converter decides what object is
     * produced and callers get no typed model.
     */
    @POST("/v1/feedback")
    fun submitFeedBack(@Header("Authorization") geToken: String,
                       @Body feedback: Feedback): Observable<Any>
}
