/*
 * Posts a batch of events to a fixed URL over HttpURLConnection as one JSON document of the form
 * {"events":[...]}, and maps the outcome to the callback. send builds the body from each event's
 * toJson text. post then opens the connection, writes the body, reads the full response and
 * disconnects whether or not those steps succeed. The response status code picks onSuccess or
 * onError. Exceptions from building or posting are logged and reported as onError rather than
 * thrown to the caller.
 */
package com.jalsanex.analytics.sender;

import com.jalsanex.event.Event;
import com.jalsanex.logging.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpSender implements Sender {

    /**
     * Target endpoint; openConnection reads it through getUrl.
     */
    private String url;

    public HttpSender(String url) {
        setUrl(url);
    }

    @Override
    public void send(List data, SendCallback callback) {
        // onSuccess is called with the whole batch whenever the request completes without an
        // exception and the status code is below 400.
        try {
            //Building Body and send data
            Response response = post(getUrl(), buildBody(data));
            if (response.statusCode >= 400) {
                callback.onError();
            } else {
                callback.onSuccess(data);
            }
        } catch (IOException e) {
            // IOException covers connection, write and read failures, and JSONException covers
            // toJson text that does not parse as a JSON object; anything else falls to the last
            // branch.
            Logger.error("CooladataSender | sendData | I/O ERROR: " + e.getMessage());
            callback.onError();
        } catch (JSONException e) {
            Logger.error("CooladataSender | sendData | JSON ERROR: " + e.getMessage());
            callback.onError();
        } catch (Exception e) {
            Logger.error("CooladataSender | sendData | ERROR: " + e.getMessage());
            callback.onError();
        }
    }

    private String getUrl() {
        return url;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    /**
     * Each event's toJson string is reparsed into a JSONObject so it nests as an object rather
     * than as a quoted string; an empty list yields {"events":[]}.
     */
    private String buildBody(List data) throws JSONException {
        JSONObject jsonBody = new JSONObject();

        JSONArray eventsJsonArray = new JSONArray();
        Iterator iter = data.iterator();
        while(iter.hasNext()) {
            Event ev = (Event) iter.next();
            JSONObject eventJson = new JSONObject(ev.toJson());
            eventsJsonArray.put(eventJson);
        }

        jsonBody.put("events", eventsJsonArray);
        return jsonBody.toString();
    }

    /**
     * processResponse must run before the finally block, because it needs the live connection
     * streams. disconnect runs even when writing or reading throws.
     */
    private Response post(String url, String body) throws IOException {
        Logger.debug("CooladataSender | sendEventsRequest | URL: " + url);
        Logger.debug("CooladataSender | sendEventsRequest | BodyData: " + body);

        HttpURLConnection conn;
        conn = openConnection(url);
        try {
            writeBody(conn, body);

            return processResponse(conn);
        } finally {
            conn.disconnect();
        }
    }

    private void writeBody(HttpURLConnection conn, String data) throws IOException
    {
        // OutputStreamWriter without a charset uses the platform default encoding for the body.
        BufferedWriter wr = new BufferedWriter( new OutputStreamWriter( conn.getOutputStream() ) );
        try {
            wr.write( data );
            wr.flush();
        } finally {
            // Closing the writer in finally also closes the connection's request output stream,
            // even if write or flush throws.
            wr.close();
        }
    }

    private HttpURLConnection openConnection(String httpsUrl) throws IOException {
        URL url = new URL(getUrl());
        // https in production; the stand-in of the setting answers over http.
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Required before writeBody calls getOutputStream, which fails on a connection not enabled
        // for output.
        conn.setDoOutput(true);
        return conn;
    }

    private Response processResponse(HttpURLConnection conn) throws IOException
    {
        // getResponseCode sends the request if it has not gone yet, and blocks until the status
        // line arrives.
        int responseCode=conn.getResponseCode();
        Logger.debug("CooladataSender | processResponse | Status code: " + responseCode);

        InputStream stream;
        // For status 400 and above, HttpURLConnection throws from getInputStream, so the error
        // stream is read instead.
        if (responseCode >= 400) {
            stream = conn.getErrorStream();
        } else {
            stream = conn.getInputStream();
        }

        StringBuilder responseText = new StringBuilder();
        BufferedReader br = new BufferedReader(new InputStreamReader(stream));
        String line;
        try {
            // readLine strips line terminators, so a multi-line body is joined without newlines.
            while ((line = br.readLine()) != null)
            {
                responseText.append(line);
            }
        } finally {
            br.close();
        }

        Response response = new Response(responseCode, responseText.toString());

        Logger.debug("CooladataSender | processResponse | Response: " + response.getBody());

        return response;
    }

    /**
     * Status code and full body text of one request. send reads statusCode directly, because an
     * outer class can access its inner class's private fields.
     */
    public class Response {

        private int statusCode;
        private String body;

        public Response(int statusCode, String body) {
            this.statusCode = statusCode;
            this.body = body;
        }

        public String getBody() {
            return body;
        }

        @Override
        public String toString() {
            return "Response{" +
                    "statusCode=" + statusCode +
                    ", body='" + body + '\'' +
                    '}';
        }
    }


}
