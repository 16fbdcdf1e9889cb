/*
 * Builds each cloud API call as a path plus an optional XML or JSON body and hands it to the
 * five-argument sendRequest override, which turns basic authentication off. With basic
 * authentication off, the parent sends the mobile device token header when it is non-empty, and
 * always sends the User-Agent text from createUserAgentHeader. Every request gets a new SSLContext
 * from initSSLContext, built from an embedded PEM certificate and CredentialInfo.pinnedHashes. The
 * hot water schedule and time zone calls copy GlobalConfig.region into the inherited authorization
 * field before sending. That field stays set for later calls on the same instance, because nothing
 * here resets it. Methods return either the whole ResponseData or only its status code.
 */
package com.ge.commonframework.https;

import android.content.Context;
import android.text.TextUtils;

import com.ge.commonframework.GlobalConfig;
import com.ge.commonframework.dataModel.UserInfo;
import com.ge.commonframework.security.CredentialInfo;
import com.ge.commonframework.security.CustomSslClient;
import com.ge.commonframework.systemUtility.MobileUtilities;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * Sends HTTPS requests to the cloud server and returns the responses.
 */
public class HttpsCloudConnect extends HttpsConnect {
    private static final String TAG = "HttpsCloudConnect: ";

    /**
     * Read only by createUserAgentHeader, to get the app version name for the User-Agent header.
     */
    private Context context;// need context to get version
	
    /**
     * CONSTRUCT METHOD
     *
     * @param urlPrefix
     */
    public HttpsCloudConnect(Context context, String urlPrefix) {
        super();
        // Sets IP/domain of your server
        serverUrlPrefix = urlPrefix;
        // The value is in milliseconds and is above zero, so the parent applies it to both the
        // connect timeout and the read timeout.
        timeout = 10000;
        this.context = context;
    }

    /**
     * change the nick name
     *
     * @param applianceId
     * @param nickName
     * @return
     */
    public ResponseData changeNickName(String applianceId, String nickName) {
        // applianceId and nickName go into the path and body verbatim, without escapeXml, so they
        // must already be valid as a path segment and as XML text. For example, id "A1" gives path
        // "/preference/appliance.A1.name".
        String path = "/preference/appliance." + applianceId + ".name";
        String requestBody = "<preference name=\"appliance." + applianceId
                + ".name\">" + nickName + "</preference>";
        // GlobalConfig.locale is passed in the device token slot, so it is sent as the
        // mobiledevicetoken header whenever it is non-empty.
        ResponseData resposne = sendRequest("POST", path, GlobalConfig.locale,
                requestBody, initSSLContext());

        return resposne;
    }

    /**
     * check model number
     *
     * @param modelNumber
     * @return
     */
    public ResponseData checkModelNumber(String modelNumber) {
        String path = "/modelvalidate/" + modelNumber;
        // The null token means no mobiledevicetoken header is sent. The empty body is never
        // written, because the parent only writes a body for POST.
        ResponseData response = sendRequest("GET", path, null, "", initSSLContext());
        return response;
    }

    @Override
    protected String createUserAgentHeader() {
        // With version "1.2", OS "9", maker "M" and model "X", the header reads "Appliance Mobile
        // 1.2 /Android 9/ M X".
        String agent = "Appliance Mobile "
                + MobileUtilities.getAppVersionName(context) + " /Android "
                + MobileUtilities.getOsVersion() + "/ "
                + MobileUtilities.getManufacturer() + " "
                + MobileUtilities.getDeviceModel();
        return agent;
    }

    /**
     * Deletes one appliance from the specified account.
     *
     * @return status code.
     */
    public int deleteAppliance(String sn) {
        final String path = "/appliance/" + sn;
        ResponseData response = sendRequest("DELETE",
                path, GlobalConfig.locale, "", initSSLContext());
        // Only the status is returned; any reply body, including an error body, is discarded.
        return response.getStatus();
    }

    /**
     * delete hot water schedule
     *
     * @param applianceId
     * @param scheduleId
     * @return
     */
    public ResponseData deleteHotWaterSchedule(String applianceId, String scheduleId) {
        // This path has no fixed leading segment: applianceId comes first, so id "7" and schedule
        // "3" give "/7/schedule/3".
        String path = "/" + applianceId + "/schedule" + "/" + scheduleId;
        // The parent sends this as the Authorization header whenever it is non-empty. It stays on
        // the instance and is also sent with later requests.
        authorization = GlobalConfig.region;
        // A null token sends no device token header. The null body is safe here only because
        // DELETE never reads it.
        ResponseData response = sendRequest("DELETE",
                path, null, null, initSSLContext());
        return response;
    }

    /**
     * Deletes one user preference.
     *
     * @return
     */
    public int deleteSingleUserPreference(String preferenceName) {
        // preferenceName is appended raw, so any '/' in it adds extra path segments.
        final String path = "/preference" + "/"//
                + preferenceName;
        ResponseData response = sendRequest("DELETE",
                path, GlobalConfig.locale, "", initSSLContext());
        return response.getStatus();
    }

    /**
     * Retrieves account information for a specified user.
     *
     * @return
     */
    public ResponseData getAccountDetail() {
        // "/details" is shared with operatePushToken, postAccountDetail and updateProfile; the
        // server tells them apart only by method and body.
        ResponseData response = sendRequest("GET",
                "/details", GlobalConfig.locale, "", initSSLContext());
        return response;
    }

    /**
     * Retrieve appliance list of the specified account.
     *
     * @return
     */
    public ResponseData getAppliances(String deviceToken) {
        final String path = "/appliance";
        // A null or empty deviceToken leaves out the mobiledevicetoken header.
        ResponseData responseData = sendRequest("GET",
                path, deviceToken, "", initSSLContext());

        return responseData;
    }

    /**
     * Retrieves the list of challenge questions.
     *
     * @return challenge_question supported list
     */
    public ResponseData getChallengeQuestions() {
        final String path = "/challengequestions";
        ResponseData responseData = sendRequest("GET",
                path, null, "", initSSLContext());
        return responseData;
    }

    /**
     * get hot water schedule
     *
     * @param applianceId
     * @return
     */
    public ResponseData getHotWaterSchedule(String applianceId) {
        String path = "/" + applianceId + "/schedule";
        // The empty token means the request carries only the region Authorization value and the
        // User-Agent.
        String deviceToken = "";
        authorization = GlobalConfig.region;
        ResponseData response = sendRequest("GET",
                path, deviceToken, "", initSSLContext());
        return response;
    }

    /**
     * Get the XMPP credentials for the mobile device
     *
     * @return
     */
    public ResponseData getMobileCredentials() {
        final String path = "/mobilexmppcredentials";
        // Uses GlobalConfig.locale as the token, whereas the overload below lets the caller choose
        // it.
        ResponseData responseData = sendRequest("GET",
                path, GlobalConfig.locale, "", initSSLContext());
        return responseData;
    }

    /**
     * Get the XMPP credentials for the mobile device
     *
     * @param token - mobile device token sent with the request
     * @return
     */
    public ResponseData getMobileCredentials(String token) {
        final String path = "/mobilexmppcredentials";
        ResponseData responseData = sendRequest("GET",
                path, token, "", initSSLContext());
        return responseData;
    }

    /**
     * get list of time zone
     *
     * @return
     */
    public ResponseData getListTimeZones() {
        // The empty path sends the GET to the server prefix itself.
        final String path = "";
        authorization = GlobalConfig.region;
        ResponseData response = sendRequest("GET",
                path, "", "", initSSLContext());
        return response;
    }

    /**
     * Get notifications by product line.
     *
     * @param productLine
     * @return
     */
    public ResponseData getNotificationByProductLine(String productLine) {
        final String path = "/notification/" + productLine;
        ResponseData responseData = sendRequest("GET",
                path, null, "", initSSLContext());
        return responseData;
    }

    /**
     * Get status for a pending registration request.
     *
     * @param RequestId
     * @return
     */
    public ResponseData getRegisterStatus(String RequestId) {
        final String path = "/register/status/" + RequestId;
        ResponseData responseData = sendRequest("GET",
                path, null, "", initSSLContext());
        return responseData;
    }

    /**
     * Retrieves all user preferences, or a single one when a name is given.
     *
     * @return
     */
    public ResponseData getUserPreference(String applianceSn) {
        String path = "/preference";
        // Only null skips the extra segment. An empty string yields "/preference/" with a trailing
        // slash, and "abc" yields "/preference/abc".
        if (applianceSn != null) {
            path += "/" + applianceSn;
        }
        ResponseData response = sendRequest("GET", path,
                GlobalConfig.locale, "", initSSLContext());
        return response;
    }

    /**
     * Turns the value's toString into HTML-escaped text via TextUtils.htmlEncode. A null value
     * stays null, and string concatenation then writes the literal text "null" into the XML.
     */
    private static String escapeXml(Object value) {
        return value == null ? null : TextUtils.htmlEncode(value.toString());
    }

    /**
     * A new context is built on every call. If construction throws, null is returned, and the
     * parent then skips setSSLSocketFactory, so the connection uses the platform's default socket
     * factory.
     */
    protected SSLContext initSSLContext() {
        // Configure SSL based on the pinned root certificate.
        SSLContext sslContext = null;
        String[] hashKeys = CredentialInfo.pinnedHashes;
        try {
            // The embedded PEM text and the pinned hashes both go to CustomSslClient, which
            // produces the context.
            sslContext = new CustomSslClient("-----BEGIN CERTIFICATE-----\nMIIEmTCCA4GgAwIBAgIJANGmKZoFwwKvMA0GCSqGSIb3DQEBBQUAMIGDMQswCQYD\nVQQGEwJVUzELMAkGA1UECBMCS1kxEzARBgNVBAcTCkxvdWlzdmlsbGUxGTAXBgNV\nBAoTEEdlbmVyYWwgRWxlY3RyaWMxEzARBgNVBAsTCkFwcGxpYW5jZXMxIjAgBgNV\nBAMTGUdFIEFwcGxpYW5jZXMgQnJpbGxpb24gQ0EwHhcNNzAwMTAxMDAwMTEwWhcN\nMzgwMTE4MDAwMTEwWjCBgzELMAkGA1UEBhMCVVMxCzAJBgNVBAgTAktZMRMwEQYD\nVQQHEwpMb3Vpc3ZpbGxlMRkwFwYDVQQKExBHZW5lcmFsIEVsZWN0cmljMRMwEQYD\nVQQLEwpBcHBsaWFuY2VzMSIwIAYDVQQDExlHRSBBcHBsaWFuY2VzIEJyaWxsaW9u\nIENBMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAzNgZl4RAoPb27Fy8\nVRsOD5liLL70yRvo2C3Cycbh/MryyBJfxGSDTOq6jp7Cneg5UyQNmW0AjwK/y27Y\nHh3culLRoqg7QcNtr+zYyg0rt6E35Kg8OT42/0ynxILopdF5EyZOx2YNxhb3SlyV\na/lesW+SIRqY0FdsGHBUzkOkE+JcwV8ycmSdPrkvfmnHouFyBLIf2olNz7PZsDRs\nJTmGwJvQzNF6L++szlEN0HPMpcUcF0OTvkv4CuhBYfV6UMJ478LwXIi+iSVlLiAk\nvUT8WAnVaLjkOuJQr5AnIzz12UcVQfMQ7twjTNFTFVg+ml5FQiyrbRuoI1h4bcSg\naeTKXwIDAQABo4IBDDCCAQgwHQYDVR0OBBYEFBF+/QG2pljExb+t61/+18t9qowq\nMIG4BgNVHSMEgbAwga2AFBF+/QG2pljExb+t61/+18t9qowqoYGJpIGGMIGDMQsw\nCQYDVQQGEwJVUzELMAkGA1UECBMCS1kxEzARBgNVBAcTCkxvdWlzdmlsbGUxGTAX\nBgNVBAoTEEdlbmVyYWwgRWxlY3RyaWMxEzARBgNVBAsTCkFwcGxpYW5jZXMxIjAg\nBgNVBAMTGUdFIEFwcGxpYW5jZXMgQnJpbGxpb24gQ0GCCQDRpimaBcMCrzAMBgNV\nHRMEBTADAQH/MAsGA1UdDwQEAwIBBjARBglghkgBhvhCAQEEBAMCAAcwDQYJKoZI\nhvcNAQEFBQADggEBAGspx47HuKKhJSjC4UFti79r8PeWDUA91UyJPe//tS32TJiA\nvczTze/J+Qp8xfQFKBBRA17xihhldltTSGZ8Qm8vhjvrmW5cy6n/hYHgWnBooJ3T\nok5NIYJUdcYbM0bj2Mjn7wWTaVU0v5YScS/Zq8Zhfg3MH51phgM5fRYQ8qlpIIWk\nm3nONQu12bKGKfGK+1CSuK0aYs7gp5cwW1F+TKFeFLEiJoSmrZTxhm1f0HCzNOL2\nw+3/Bz9V8n4OyqJJqAHKMUz2NNTg0o+34PpmdSl4YJUBnCJz97YyGdC7n6yYzZeY\nmpbVm5CVICLZRxu7vDLAKGtPGi/AmaU2ElYpOfc=\n-----END CERTIFICATE-----\n",
                    hashKeys).createSslContext();
        } catch (KeyManagementException | NoSuchAlgorithmException
                | CertificateException e) {
            // The failure is only printed; the method goes on to return null.
            e.printStackTrace();
        }

        return sslContext;
    }

    /**
     * Send the push token status or pull the push token status by register mode
     * or unregister mode.
     *
     * @return status code.
     */
    public int operatePushToken(String pushToken, boolean isRegisterMode) {
        // Both modes use "/details" and send GlobalConfig.locale as the token. Register mode POSTs
        // the token wrapped in XML, and unregister mode sends a DELETE with no body.
        String path = "/details";
        String requestMethod = "";
        String deviceToken = "";
        String requestBody = "";
        if (isRegisterMode) {
            requestMethod = "POST";
            deviceToken = GlobalConfig.locale;
            // pushToken is inserted unescaped, with single spaces around it inside the pushtoken
            // element.
            requestBody = "<pushtokenrequest> <pushtoken> "//
                    + pushToken//
                    + " </pushtoken> </pushtokenrequest>";
        } else {
            requestMethod = "DELETE";
            deviceToken = GlobalConfig.locale;
        }

        ResponseData response = sendRequest(requestMethod, path, deviceToken,
                requestBody, initSSLContext());
        return response.getStatus();
    }

    /**
     * create account
     *
     * @param userInfo
     * @return
     */
    public int postAccountDetail(UserInfo userInfo) {
        String path = "/details";
        // The level element is fixed at "2", and middlename always holds a single space. Every
        // user field goes through escapeXml, so a null getter result becomes the text "null".
        String requestBody = "<accountdetails><level>"//
                + "2"//
                + "</level><password>" + escapeXml(userInfo.getPassword())//
                + "</password>" + "<firstname>"
                + escapeXml(userInfo.getFristName())//
                + "</firstname>"//
                + "<middlename> "//
                + "</middlename>"//
                + "<lastname>" + escapeXml(userInfo.getLastName())//
                + "</lastname>"//
                + "<address>" + escapeXml(userInfo.getAddress())//
                + "</address>"//
                + "<address2>" + escapeXml(userInfo.getAddress2())//
                + "</address2>"//
                + "<city>" + escapeXml(userInfo.getCity())//
                + "</city>"//
                + "<state>" + escapeXml(userInfo.getState())//
                + "</state>"//
                + "<zip>" + escapeXml(userInfo.getZip())//
                + "</zip>"//
                + "<country>" + escapeXml(userInfo.getCountry())//
                + "</country>"//
                + "<phone>" + escapeXml(userInfo.getPhone())//
                + "</phone>"//
                + "<challengequestionid1>"//
                + escapeXml(userInfo.getChallengeQuestion1())//
                + "</challengequestionid1>"//
                + "<challengeanswer1>" + escapeXml(userInfo.getAnswer1())//
                + "</challengeanswer1>"//
                + "<challengequestionid2>"//
                + escapeXml(userInfo.getChallengeQuestion2())//
                + "</challengequestionid2>"//
                + "<challengeanswer2>" + escapeXml(userInfo.getAnswer2())//
                + "</challengeanswer2></accountdetails>";
        // The account creation result is reduced to its status code.
        return sendRequest("POST", path,//
                GlobalConfig.locale, requestBody, initSSLContext()).getStatus();
    }

    /**
     * change account password
     *
     * @param mail
     * @param oldPassword
     * @param newPassword
     * @return
     */
    public ResponseData postChangePassword(String mail, String oldPassword,
                                           String newPassword) {
        final String path = "/changepassword";

        // All three values are escaped, so a password containing '&' or '<' reaches the server as
        // an entity.
        String requestBody = "<changepasswordrequest><email>" + escapeXml(mail)
                + "</email><oldpassword>"//
                + escapeXml(oldPassword)//
                + "</oldpassword><newpassword>"//
                + escapeXml(newPassword)//
                + "</newpassword></changepasswordrequest>";
        ResponseData responseData = sendRequest("POST",
                path, null, requestBody, initSSLContext());
        return responseData;
    }

    /**
     * login account
     *
     * @param email
     * @param password
     * @param rememberMe
     * @return
     */
    public ResponseData postLoginInfo(String email, String password,
                                      boolean rememberMe) {
        final String path = "/login";

        // A null token means the login request carries no mobiledevicetoken header.
        String deviceToken = null;

        // The os element is fixed. The app element carries GlobalConfig.getApiKey() unescaped.
        String requestBody = "<loginrequest><email>"//
                + escapeXml(email)//
                + "</email><password>"//
                + escapeXml(password)//
                + "</password>"//
                + "<os>"//
                + "google_android"
                + "</os>"//
                + "<app>"//
                + GlobalConfig.getApiKey() //
                + "</app>"//
                + "</loginrequest>";
        ResponseData response = sendRequest("POST", path,
                deviceToken, requestBody, initSSLContext());
        return response;
    }

    /**
     * logout account
     *
     * @return
     */
    public ResponseData postLogout() {
        // The shared region is cleared before the request is sent. An authorization value already
        // copied onto this instance is not cleared and still goes out with this logout.
        GlobalConfig.region = "";
        final String path = "/logout";
        ResponseData responseData = sendRequest("POST",
                path, GlobalConfig.locale, "", initSSLContext());
        return responseData;
    }

    /**
     * Create an Appliance Provisioning Token.
     *
     * @return the server response
     */
    public ResponseData postProvisioningToken() {
        final String path = "/applianceprovisioningtoken";
        ResponseData response = sendRequest("POST", path,
                GlobalConfig.locale, "", initSSLContext());
        return response;
    }

    /**
     * Send push token to server.
     *
     * @param PushToken
     * @return the server response
     */
    public ResponseData postPushToken(String PushToken) {
        final String path = "/pushtoken";
        String deviceToken = GlobalConfig.locale;
        // PushToken is not escaped, and unlike operatePushToken no spaces are placed around it.
        String requestBody = "<pushtokenrequest><pushtoken>"//
                + PushToken//
                + "</pushtoken>"
                + "</pushtokenrequest>";

        ResponseData response = sendRequest("POST", path,
                deviceToken, requestBody, initSSLContext());
        return response;
    }

    /**
     * Creates a new user account.
     *
     * @param userInfo
     * @return
     */
    public ResponseData postRegister(UserInfo userInfo) {
        final String path = "/register";

        // postRegister and updateProfile wrap the same UserInfo serialization, called with a
        // different flag, in different root elements.
        String requestBody = "<registerrequest>"//
                + userInfo.toXmlString(true)
                + "</registerrequest>";

        ResponseData response = sendRequest("POST", path,
                null, requestBody, initSSLContext());
        return response;
    }

    /**
     * Resend the email confirmation to the specified user.
     *
     * @param mail
     * @param password
     * @return
     */
    public int postResendemailconfirmation(String mail, String password) {
        final String path = "/resendemailconfirmation";

        // Both values are escaped. Only the status is returned, so any error text in the reply is
        // dropped.
        String requestBody = "<resendemailconfirmation><email>"//
                + escapeXml(mail)//
                + "</email><password>"//
                + escapeXml(password)//
                + "</password>"//
                + "</resendemailconfirmation>";
        ResponseData response = sendRequest("POST", path,
                null, requestBody, initSSLContext());
        return response.getStatus();

    }

    /**
     * Requests password reset for a specified user.
     *
     * @param email
     * @return
     */
    public ResponseData postResetPassword(String email) {
        final String path = "/resetpassword";
        String requestBody = "<resetpasswordrequest><email>"//
                + escapeXml(email)//
                + "</email>"//
                + "</resetpasswordrequest>";

        ResponseData response = sendRequest("POST", path,
                null, requestBody, initSSLContext());

        return response;
    }

    /**
     * Verify the answer of the challenge question.
     *
     * @param mail
     * @param challengeId
     * @param answer
     * @return
     */
    public int postResetPasswordAnswer(String mail, int challengeId,
                                       String answer) {
        final String path = "/resetanswer";

        // challengeId is written as a plain decimal number, while mail and answer are escaped.
        String requestBody = "<resetanswerrequest><email>"//
                + escapeXml(mail)//
                + "</email><challengeid>"//
                + challengeId + "</challengeid>"//
                + "<answer>" + escapeXml(answer) + "</answer></resetanswerrequest>";
        ResponseData response = sendRequest("POST", path,
                null, requestBody, initSSLContext());
        return response.getStatus();
    }

    /**
     * Posts a single user preference.
     */
    public int postSingleUserPreference(String preferenceName,
                                        String preferenceValue) {
        final String path = "/preference" + "/"//
                + preferenceName;
        String deviceToken = GlobalConfig.locale;
        // preferenceName appears both in the path and in the name attribute. Neither it nor
        // preferenceValue is escaped.
        String requestBody = "<preference name=\""//
                + preferenceName//
                + "\">"//
                + preferenceValue//
                + "</preference>";

        ResponseData response = sendRequest("POST", path,
                deviceToken, requestBody, initSSLContext());
        return response.getStatus();
    }

    /**
     * send hot water schedule
     *
     * @param applianceId
     * @param arrays
     * @return
     */
    public ResponseData sendHotWaterSchedule(String applianceId, JSONObject arrays) {
        String path = "/" + applianceId + "/schedule";
        // The JSONObject is sent as its compact JSON text, and it must not be null. This is the
        // only JSON body in the class, and no Content-Type header is set.
        String requestBody = arrays.toString();

        String deviceToken = "";
        // Like the other schedule calls, this one leaves region in authorization for any later
        // request on this instance.
        authorization = GlobalConfig.region;
        ResponseData response = sendRequest("POST",
                path, deviceToken, requestBody, initSSLContext());
        return response;
    }

    /**
     * invoke the super method without basic authentication.
     *
     * @param typeString
     * @param urlSuffix
     * @param deviceToken
     * @param output
     * @param sslContext
     * @return
     */
    protected ResponseData sendRequest(String typeString, String urlSuffix,
                                       String deviceToken, String output, SSLContext sslContext) {
        // With basic authentication off, the parent ignores the null password. It sends the device
        // token and User-Agent headers instead of a Basic credential.
        boolean isBasicAuth = false;
        return sendRequest(typeString, urlSuffix, deviceToken, output, null,
                sslContext, isBasicAuth);
    }

    /**
     * Update profile.
     */
    public ResponseData updateProfile(UserInfo userInfo) {
        String path = "/details";
        // The false flag selects a different serialization than the one postRegister sends.
        String requestBody = "<accountdetails>"//
                + userInfo.toXmlString(false)
                + "</accountdetails>";
        ResponseData responseData = sendRequest("POST",
                path, GlobalConfig.locale, requestBody, initSSLContext());
        return responseData;
    }
}
