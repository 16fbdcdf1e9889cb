/*
 * Declares Retrofit endpoints, returning RxJava Observables, for a REST service whose bodies map
 * to Simple XML classes. Model validation sends no token. Every appliance read, list, delete or
 * preference post sends the caller's token in the mobiledevicetoken header. Each path starts with
 * a slash, so Retrofit resolves it against the host root of the base URL and drops any path
 * segments the base URL has.
 */
package com.ge.commonframework.https.retrofitinterface;

import com.ge.commonframework.https.xmlstructure.Appliance;
import com.ge.commonframework.https.xmlstructure.Appliances;
import com.ge.commonframework.https.xmlstructure.ModelValidateResponse;
import com.ge.commonframework.https.xmlstructure.Preference;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface SecureServerInterface {

    @GET("/cbsrestendpoint/v1/modelvalidate/{modelNumber}")
    Observable<ModelValidateResponse> modelValidate(@Path("modelNumber") String modelNumber);

    @GET("/cbsrestendpoint/v1/appliance/{jid}")
    Observable<Appliance> getAppliance(@Path("jid")String jid, @Header("mobiledevicetoken") String mobileDeviceToken);

    @GET("/cbsrestendpoint/v1/appliance")
    Observable<Appliances> getAppliances(@Header("mobiledevicetoken") String mobileDeviceToken);

    @DELETE("/cbsrestendpoint/v1/appliance/{jid}")
    Observable<Appliance> removeAppliance(@Path("jid")String jid, @Header("mobiledevicetoken") String mobileDeviceToken);

    /**
     * The three preference posts put the appliance id between "appliance." and the preference
     * name: jid "abc" gives "/cbsrestendpoint/v1/preference/appliance.abc.name". The new value
     * travels in the Preference body. Observable<Void> carries no body, so a caller only learns
     * whether the call succeeded or failed.
     */
    @POST("/cbsrestendpoint/v1/preference/appliance.{jid}.name")
    Observable<Void> changeNickname(@Path("jid")String jid, @Header("mobiledevicetoken") String mobileDeviceToken, @Body Preference preference);

    @POST("/cbsrestendpoint/v1/preference/appliance.{jid}.DelayDefrostWinterHours")
    Observable<Void> changeDefrostDelayWinterTime(@Path("jid")String jid, @Header("mobiledevicetoken") String mobileDeviceToken, @Body Preference preference);

    @POST("/cbsrestendpoint/v1/preference/appliance.{jid}.DelayDefrostSummerHours")
    Observable<Void> changeDefrostDelaySummerTime(@Path("jid")String jid, @Header("mobiledevicetoken") String mobileDeviceToken, @Body Preference preference);
}
