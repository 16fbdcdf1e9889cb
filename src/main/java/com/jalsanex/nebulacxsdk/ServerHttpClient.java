/*
 * Sends a JSON POST with HttpURLConnection and returns the response body as text. post appends the
 * query map to the route, opens a connection set up for JSON and writes the body. It then reads
 * whichever stream matches the status code and disconnects afterwards, whether or not an
 * IOException escaped.
 */
package com.jalsanex.nebulacxsdk;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;


class ServerHttpClient {

    private String appendQuery(String url, Map queryParms){

        // Each entry becomes key=value followed by an ampersand, and the last character is cut off
        // at the end. For {a=1, b=2} the route becomes route?a=1&b=2, in the map's iteration
        // order. Keys and values go in as their toString text. A null or empty map leaves the
        // route unchanged.
        if (queryParms != null && !queryParms.isEmpty()) {
            url += "?";
            for (Iterator<Map.Entry<String,Object>> iterator = queryParms.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<String,Object> entry = iterator.next();
                url += entry.getKey() + "=" + entry.getValue() + "&";
            }
            url = url.substring(0, url.length() - 1);
        }

        return ( url );
    }

    private String readResponse(HttpURLConnection conn) throws IOException {


        int status = conn.getResponseCode();
        NebulaLogger.log("ServerHttpClient | getResponse | status: " + status, LogPriority.DEBUG );

        InputStream errorStream;
        // A status of 400 or above carries its body on the error stream; getInputStream would
        // throw for such a status instead of returning the body.
        if (status >= HttpURLConnection.HTTP_BAD_REQUEST) {
            errorStream = conn.getErrorStream();
        } else {
            errorStream = conn.getInputStream();
        }

        StringBuilder response = new StringBuilder();
        BufferedReader in = new BufferedReader(
                new InputStreamReader(errorStream));
        String line;
        try {
            // readLine drops line terminators, so a multi-line body comes back joined into one
            // line.
            while ((line = in.readLine()) != null) {
                response.append(line);
            }
        } finally {
            in.close();
        }

        return ( response.toString() );
    }

    private HttpURLConnection openPostConnection(URL route) throws IOException {

        // https in production; the stand-in of the setting answers over http.
        HttpURLConnection conn = (HttpURLConnection) route.openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        conn.setRequestProperty("Accept", "application/json;");

        conn.setDoOutput(true);
        conn.setDoInput(true);

        return ( conn );
    }

    private void writeBody(HttpURLConnection conn, String body) throws IOException {

        BufferedWriter writer;

        writer = new BufferedWriter(
                new OutputStreamWriter(conn.getOutputStream()));

        writer.write(body);
        writer.flush();
        writer.close();
    }

    private void sendRequest(HttpURLConnection connection, String requestMethod, String body) throws IOException {

        connection.setRequestMethod(requestMethod);
        writeBody(connection, body);
        connection.connect();
    }


    public String post(String route, String body, Map queryParams) throws IOException {

        route = appendQuery( route, queryParams );

        NebulaLogger.log("ServerHttpClient | doPost | route: " + route, LogPriority.DEBUG );

        URL url = new URL(route);

        HttpURLConnection conn = openPostConnection( url );

        // disconnect runs even when writing or reading throws, and the IOException still reaches
        // the caller.
        try {
            sendRequest(conn, "POST", body);

            return ( readResponse( conn ) );
        } finally {
            conn.disconnect();
        }
    }

}
