/*
 * Runs one HTTP or HTTPS request per sendRequest call. It builds the URL from protocolUrlPrefix
 * and serverUrlPrefix, or from GlobalConfig.getStubBase when that is set, then applies TLS,
 * timeouts and headers, and writes a body for POST. Every outcome, server reply or failure, is
 * folded into a ResponseData of status code and body text. Subclasses supply serverUrlPrefix,
 * timeout and authorization, and provide the User-Agent text through createUserAgentHeader.
 * urlConnection is an instance field, opened and then set back to null within each call. Non-HTTP
 * failures map to 400 for a malformed URL, 500 for an unknown host or timeout, 1000 or 401 for
 * handshake errors, and 900 when the reply cannot be read.
 */
package com.ge.commonframework.https;

import com.ge.commonframework.GlobalConfig;
import com.ge.commonframework.systemUtility.Base64Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSession;

/**
 * Set up a connect to external server, return response data based on the
 * request data
 *
 */
public abstract class HttpsConnect {
    private final String TAG = "HttpsConnect";

    // root CA distinguished name
    public static String rootCASubjectDN;
    public static boolean isValidHTTPCertificate;
    /**
     * Header names; Authorization is written both by basic authentication and by the authorization
     * field.
     */
    private final String MDT_KEY = "mobiledevicetoken";
    private final String MDT_AUTHORIZATION = "Authorization";
    // User-Agent header key
    private final String USERAGENT_KEY = "User-Agent";
    // server address, combined with the protocol prefix and the command path
    protected String serverUrlPrefix;
    /**
     * connection of the request currently being sent
     */
    private HttpURLConnection urlConnection = null;
    /**
     * protocol part of the full URL, combined with the server prefix and the
     * HTTPs command path
     */
    protected String protocolUrlPrefix = "https://";
    /**
     * Sent as the Authorization header whenever it is non-empty. It is set after the basic
     * authentication header, and setRequestProperty replaces values for the same key, so this
     * value wins.
     */
    protected String authorization = "";

    /**
     * The value is in milliseconds; zero or below leaves the platform's own timeouts in place.
     */
    protected int timeout;

    /**
     * get the string from input stream
     *
     * @param is
     * @return
     */
    protected static String getStringFromInputStream(InputStream is) {

        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();

        String line;
        // A missing stream, such as an error stream with no body, gives an empty string instead of
        // an exception.
        if (is == null) {
            return "";
        }
        try {

            br = new BufferedReader(new InputStreamReader(is));
            // readLine drops line breaks, so "a\nb" comes back as "ab".
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            // Wrapping the IOException lets sendRequest's RuntimeException handlers map a failed
            // read to status 900.
            throw new RuntimeException(e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
        return sb.toString();
    }

    /**
     * create user agent header for https client
     *
     * @return
     */
    protected abstract String createUserAgentHeader();

    /**
     * Connect by protocolUrlPrefix + serverUrlPrefix + urlSuffix using
     * requestMethod and return the response status and body.
     *
     * @param urlSuffix
     * @param mobileDeviceToken
     *            sent as mobile device token header when not empty
     * @param authorizationPassword
     *            Password used for basic authentication.
     * @param requestBody
     */
    protected ResponseData sendRequest(String requestMethod, String urlSuffix,
                                       String mobileDeviceToken, String requestBody,
                                       String authorizationPassword, SSLContext sslContext,
                                       boolean enableBasicAuth) {
        ResponseData responseData = null;
        try {
            // A stand-in named by GlobalConfig takes the place of the host; the path stays.
            final String stub = GlobalConfig.getStubBase();
            // If the prefix has no '/', indexOf returns -1 and substring(0) keeps the whole
            // prefix. With "host/v1", only "v1" follows the stub base.
            final String fullURLPrefix = stub != null
                    ? stub + serverUrlPrefix.substring(serverUrlPrefix.indexOf('/') + 1)
                    : protocolUrlPrefix + serverUrlPrefix;
            final URL url = new URL(fullURLPrefix + urlSuffix);
            // openConnection does not contact the server yet; that happens only when the output
            // stream or the response code is requested.
            urlConnection = (HttpURLConnection) url.openConnection();

            // This sets a JVM-wide system property, so keep-alive is turned off for every URL
            // connection in the process, not only this one.
            System.setProperty("http.keepAlive", "false");
            // The verifier is installed only in basic authentication mode, and it delegates each
            // check to the platform default verifier.
            if (enableBasicAuth && urlConnection instanceof HttpsURLConnection) {
                // Create host name verifier delegating to the platform default
                HostnameVerifier allHostsValid = new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                };
                ((HttpsURLConnection) urlConnection).setHostnameVerifier(allHostsValid);
            }
            if (sslContext != null && urlConnection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) urlConnection).setSSLSocketFactory(sslContext.getSocketFactory());
            }
            urlConnection.setRequestMethod(requestMethod);
            // The same value bounds connecting and each read.
            if (timeout > 0) {
                urlConnection.setConnectTimeout(timeout);
                urlConnection.setReadTimeout(timeout);
            }

            if (enableBasicAuth) {
                if ((authorizationPassword != null)
                        && (!authorizationPassword.isEmpty())) {
                    // The user name is fixed. The header carries "Basic " followed by the Base64
                    // of "serviceuser:" plus the password. If the password is null or empty, no
                    // credential is sent. In this mode neither the device token nor the User-Agent
                    // is set.
                    String basicId = "serviceuser:" + authorizationPassword;
                    String encoding = Base64Utils.encode(basicId.getBytes());
                    String authorizationValue = "Basic " + encoding;
					urlConnection.setRequestProperty(
							MDT_AUTHORIZATION,
							authorizationValue);
				}
			} else {
				if (mobileDeviceToken != null && !mobileDeviceToken.isEmpty()) {
					urlConnection.setRequestProperty(
							MDT_KEY,
							mobileDeviceToken);
				}
				String userAgentHeader = createUserAgentHeader();
				urlConnection.setRequestProperty(USERAGENT_KEY, userAgentHeader);
			}

			// This runs in both modes, so a non-empty authorization replaces any Basic value set
			// above.
			if (!authorization.isEmpty()) {
				urlConnection.setRequestProperty(
						MDT_AUTHORIZATION, authorization);
			}

			// Only POST writes a body, so requestBody must be non-null for POST. It is encoded
			// with the platform default charset, and its byte length fixes the streaming size.
			if (requestMethod.equals("POST")) {
				byte[] requestBodyByte = requestBody.getBytes();
				urlConnection.setDoOutput(true);
				urlConnection.setFixedLengthStreamingMode(requestBodyByte.length);
                urlConnection.getOutputStream().write(requestBodyByte);
            }
            // This call sends the request if it has not been sent yet, and blocks for the status
            // line.
            int responseCode = urlConnection.getResponseCode();
            // Integer division keeps only the first digit, so 204 counts as success and 404 or 302
            // do not. The error text is read from the error stream, which may be null and then
            // becomes "".
            if (responseCode / 100 != 2) {
                String responseMsg = getStringFromInputStream(urlConnection
                        .getErrorStream());
                responseData = new ResponseData(responseCode, responseMsg);

                return responseData;
            }

            String responseString = getStringFromInputStream(urlConnection
                    .getInputStream());

            if (responseCode == HttpURLConnection.HTTP_OK) {
                responseData = new ResponseData(responseCode, responseString);
            } else {
                responseData = new ResponseData(responseCode, responseString);
            }
        } catch (MalformedURLException e) {

            // No connection was made, so 400 only reports that the URL could not be built.
            responseData = new ResponseData(
                    HttpURLConnection.HTTP_BAD_REQUEST, "");

        } catch (UnknownHostException | SocketTimeoutException e) {
            responseData = new ResponseData(
                    HttpURLConnection.HTTP_INTERNAL_ERROR, "");

        } catch (SSLHandshakeException e1) {
            // The handshake message is compared by exact text. A match yields 1000, a code outside
            // the HTTP range, and any other handshake failure yields 401.
            if (e1.getMessage().equals(
                    "invalidCertificate")) {
                responseData = new ResponseData(
                        1000, "");
            } else {
                responseData = new ResponseData(
                        HttpURLConnection.HTTP_UNAUTHORIZED, "");
            }

        } catch (IOException e) {
            try {
                // Asks the connection for a status after the failure. A 401 keeps its error body;
                // any other code comes back with an empty body.
                int responseCode = urlConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    String responseMsg = getStringFromInputStream(urlConnection
                            .getErrorStream());
                    responseData = new ResponseData(responseCode, responseMsg);
                } else {
                    responseData = new ResponseData(responseCode, "");
                }

            } catch (IOException | RuntimeException e1) {
                e1.printStackTrace();
                // 900 marks a failure that yielded no status code at all.
                responseData = new ResponseData(
                        900, "");
            }

        } catch (RuntimeException e) {
            // A reply that could not be read whole.
            responseData = new ResponseData(900, "");
        } catch (Exception e) {
            // No ResponseData has been assigned on any path that reaches here, so the caller gets
            // null.
            return responseData;
        } finally {
            // the connection is not opened when the URL is malformed
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            // Clearing the field makes sure the next call cannot reuse a closed connection.
            urlConnection = null;
        }

        return responseData;
    }

}
