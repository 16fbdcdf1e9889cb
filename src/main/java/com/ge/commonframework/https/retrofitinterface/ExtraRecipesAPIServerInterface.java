/*
 * Declares Retrofit endpoints that return RxJava Observables for extra content, extras lists,
 * recipe lists and banner data. Three endpoints build a relative path from app name, country and
 * language and fetch a JSON file there. The fourth fetches whatever relative link the caller
 * passes. All paths resolve against the base URL of the Retrofit instance that creates this
 * interface.
 */
package com.ge.commonframework.https.retrofitinterface;

import com.ge.commonframework.https.jsonstructure.extra.BannerData;
import com.ge.commonframework.https.jsonstructure.extra.ExtraContents;
import com.ge.commonframework.https.jsonstructure.extra.ExtraList;
import com.ge.commonframework.https.jsonstructure.recipes.RecipesList;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public interface ExtraRecipesAPIServerInterface {

    @GET("{link}")
    Observable<ExtraContents> getContents(
            @Path("link") String link
    );

    /**
     * For example, appName "a", country "us" and language "en" request "apps/a/us/en/extras.json".
     */
    @GET("apps/{appName}/{country}/{language}/extras.json")
    Observable<ExtraList> getExtraListPosition(
            @Path("appName") String appName,
            @Path("country") String country,
            @Path("language") String language
    );

    @GET("apps/{appName}/{country}/{language}/recipes.json")
    Observable<RecipesList> getRecipeList(
                @Path("appName") String appName,
                @Path("country") String country,
                @Path("language") String language
    );

    @GET("apps/{appName}/{country}/{language}/banner.json")
    Observable<BannerData> getBannerData(
            @Path("appName") String appName,
            @Path("country") String country,
            @Path("language") String language
    );

}
