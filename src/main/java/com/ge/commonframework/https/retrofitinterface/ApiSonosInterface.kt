/*
 * Retrofit declarations for the Sonos-related cloud endpoints, following the same pattern as the
 * main service. Each call takes the Authorization value as a parameter and returns a lazy
 * Observable that sends its request on subscription, with the JSON mapped to the sonos models.
 * Writes all return SonosPostResult. The final token call takes no Authorization header and
 * returns a Token from a form-encoded POST to a caller-supplied URL.
 */
package com.ge.commonframework.https.retrofitinterface

import com.ge.commonframework.https.jsonstructure.oauth.Token
import com.ge.commonframework.https.jsonstructure.sonos.SonosApplianceSubscription
import com.ge.commonframework.https.jsonstructure.sonos.SonosBrandStyle
import com.ge.commonframework.https.jsonstructure.sonos.SonosGetSubscription
import com.ge.commonframework.https.jsonstructure.sonos.SonosMuteBody
import com.ge.commonframework.https.jsonstructure.sonos.SonosNotificationPostBody
import com.ge.commonframework.https.jsonstructure.sonos.SonosNotificationSubscriptionBody
import com.ge.commonframework.https.jsonstructure.sonos.SonosPostResult
import com.ge.commonframework.https.jsonstructure.sonos.SonosSupportedAppliance
import com.ge.commonframework.https.jsonstructure.sonos.SonosTone
import com.ge.commonframework.https.jsonstructure.sonos.SonosUser

import io.reactivex.Observable
import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url

/**
 * Every path begins with a slash, so each resolves from the root of the base URL's host and
 * ignores any path the base URL has.
 */
interface ApiSonosInterface {
    @POST("/v1/notification")
    fun postSonosNotification(@Header("Authorization") geToken: String, @Body notificationPostBody: SonosNotificationPostBody): Observable<SonosPostResult>

    @POST("/v1/subscription")
    fun postSonosSubscription(@Header("Authorization") geToken: String, @Body notificationBody: SonosNotificationSubscriptionBody): Observable<SonosPostResult>

    @GET("/v1/subscription")
    fun getSonosSubscription(@Header("Authorization") geToken: String): Observable<SonosGetSubscription>

    @GET("/v1/appliance/{macId}/subscription")
    fun getSonosApplianceSubscription(@Header("Authorization") geToken: String, @Path("macId") applianceMacId: String): Observable<SonosApplianceSubscription>

    @GET("/v1/user")
    fun getSonosUser(@Header("Authorization") geToken: String): Observable<SonosUser>

    @GET("/v1/supportedAppliances")
    fun getSonosSupportedAppliances(@Header("Authorization") geToken: String): Observable<SonosSupportedAppliance>

    @GET("/v1/tone")
    fun getSonosTones(@Header("Authorization") geToken: String): Observable<SonosTone>

    /**
     * brandName is percent-encoded into the path, e.g. a space becomes %20.
     */
    @GET("/v1/brand/{brandName}/styles")
    fun getSonosBrandStyles(@Header("Authorization") geToken: String, @Path("brandName") brandName: String): Observable<SonosBrandStyle>

    /**
     * This POST and the DELETE below send the same body type to /v1/mute and differ only in HTTP
     * method.
     */
    @POST("/v1/mute")
    fun postSonosMute(@Header("Authorization") geToken: String, @Body muteBody: SonosMuteBody): Observable<SonosPostResult>

    // Retrofit's @DELETE does not allow a @Body, so the generic form is used
    @HTTP(method = "DELETE", path = "/v1/mute", hasBody = true)
    fun deleteSonosMute(@Header("Authorization") geToken: String, @Body muteBody:SonosMuteBody):Observable<SonosPostResult>

    /**
     * Same fields as requestGeTokenWithIntegration_rx2 in ApiService_kt, declared in a different
     * order; form fields are sent in parameter order, so integration precedes mdt here.
     */
    @FormUrlEncoded
    @POST
    fun requestSonosGeToken_rx2(@Url url: String,
                                @Field("client_id") client_id: String,
                                @Field("client_secret") client_secret: String,
                                @Field("integration") integration: String,
                                @Field("mdt") mdt: String): Single<Token>
}
