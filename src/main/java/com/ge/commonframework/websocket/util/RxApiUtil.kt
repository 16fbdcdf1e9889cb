package com.ge.commonframework.websocket.util

import com.ge.commonframework.GlobalConfig
import com.ge.commonframework.https.HttpManager
import com.ge.commonframework.https.jsonstructure.oauth.Token
import com.ge.commonframework.systemUtility.GeLog
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function

object RxApiUtil {

    /**
     * use cached GeToken or validate and get new one if cache is empty
     */
    private fun getGeToken_rx2(): Single<String> {
        // An empty region means nothing is cached yet. Otherwise it holds the header string, e.g.
        // "Bearer abc" from token_type "Bearer" and access_token "abc".
        return if (GlobalConfig.region.isEmpty()) {
            // request a new geToken and return it
            rxNewGeTokenRx2()
        } else {
            Single.just(GlobalConfig.region)
        }
    }


    /**
     * Name: getRxNewGeTokenRx2
     * Description: Get geToken for new-token behavior RxJava2
     * Input: None
     * @see com.ge.commonframework.https.HttpManager.requestGeToken_rx2
     */
    private fun getRxNewGeTokenRx2(): Single<String> {
        GeLog.logByLevelName("d", "ModelNumberValidateTool.getRxNewGeToken : ")
        return HttpManager
            .getInstance()
            .requestGeToken_rx2()
            .flatMap(Function { token: Token ->
                GlobalConfig.region = "${token.token_type} ${token.access_token}"
                GlobalConfig.brand = token.id_token
                GeLog.logByLevelName("d", "[OTTO] geToken received")
                Single.just(GlobalConfig.region)
            })
    }


    /** Requests a new token without clearing the cached one **/
    fun callApiWithNewToken(): Observable<String> {
        // Unlike rxNewGeTokenRx2, the old cached values stay readable until the new token arrives.
        return getRxNewGeTokenRx2().toObservable()
    }

    /** Uses the cached token; on a 401 error a new token is requested **/
    fun callApiWithToken(): Observable<String> {
        // Only a 401 leads to one fresh token request. Any other error is passed on unchanged.
        return getGeToken_rx2().toObservable()
            .onErrorResumeNext(Function { error: Throwable ->
                if (HttpManager.getInstance().getStatusCode(error) == 401) {
                    rxNewGeTokenRx2().toObservable()
                } else {
                    Observable.error<String>(error)
                }
            })
    }

    /**
     * Name: rxNewGeTokenRx2
     * Description: Clear the cached geToken and get a new one, RxJava2
     * Input: None
     * @see com.ge.commonframework.https.HttpManager.requestGeToken_rx2
     */
    fun rxNewGeTokenRx2(): Single<String> {
        GeLog.logByLevelName("d", "ModelNumberValidateTool.getRxNewGeToken : ")
        // Clearing first means that if the request fails, getGeToken_rx2 fetches again rather than
        // reusing the old token.
        GlobalConfig.region = ""
        GlobalConfig.brand = ""
        return HttpManager
            .getInstance()
            .requestGeToken_rx2()
            .flatMap(Function { token: Token ->
                GlobalConfig.region = "${token.token_type} ${token.access_token}"
                GlobalConfig.brand = token.id_token
                GeLog.logByLevelName("d", "[OTTO] geToken received")
                Single.just(GlobalConfig.region)
            })
    }

}
