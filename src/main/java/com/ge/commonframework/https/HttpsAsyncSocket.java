/*
 * Sends HTTP/1.1 requests over TLS to a fixed host and port and hands each parsed response to a
 * registered listener. sendHttpsRequest picks the URL from the request kind and calls
 * initCommunication. That method opens the socket, layers TLS over it and starts a MessageReceiver
 * thread. The handshake's trust manager captures a value from the server certificate, which is
 * then checked against a hash of the salt and passphrase. The receiver thread reassembles chunks
 * by Content-Length and dispatches on the request kind. Sockets, streams, counters and the request
 * kind are shared by both threads, and closeCommunication resets all of them.
 */
package com.ge.commonframework.https;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.util.Base64;

import com.ge.commonframework.systemUtility.Base64Utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

@SuppressLint("NewApi")
public class HttpsAsyncSocket {
  /***
   * constant
   */
  private final String TAG = "[PGP] HttpsSSL";

  /**
   * 2^13 = 8192, the most bytes taken by one read in the receiver loop.
   */
  private final int RECEIVE_BUFF_SIZE = (int) Math.pow(2, 13);

  /**
   * Evaluates to 12000; the socket read timeout adds 8000 back, giving 20000 ms.
   */
  private final int TIME_OUT_VALUE = 20000 - 8000;
  /**
   * Compared case-insensitively with a SocketException message to decide whether initCommunication
   * rethrows it.
   */
  private final String CONNECTION_REFUSE = "Connection refused";

  /***
   * interface
   */
  public HttpsListener httpsListener = null;

  /***
   * variables
   */
  private static String SALT_VALUE = "9kbwaG0yhZSLANDz6KXpGoOMzAjgYSLrCkVnU656TBqHptMHBycwIew5RRvXXLx";
  /**
   * Filled during the TLS handshake by validateCertificate with the 64-character CN slice, then
   * read by compareSecurityValue.
   */
  private String hashValue = "";
  /**
   * Created on the first getInstance call and reused, so every caller shares the connection and
   * listener state.
   */
  private static HttpsAsyncSocket instance = null;
  private SSLSocketFactory sslSocketFactory = null;
  private SSLSocket sslSocket = null;
  private Socket plainSocket = null;
  private DataInputStream input = null;
  private DataOutputStream output = null;
  /**
   * Request kind: it selects the URL, picks the listener callback and is attached as the request
   * type on errors.
   */
  public String seperate = null;
  private String data = null, authInfo = null, ipAddress = null,
      method = null, url = null, passPhrase = "";
  private int portNumber = 0;

  private MessageReceiver messageReceiver = null;
  private boolean getMacAddressFlag = false;
  public StringBuilder fullMessage = null;
  private int contentLength = 0, totalReceivedLength = 0;
  private boolean receiveThreadRunning = false;
  private boolean isSocketConnected = false;
  private CountDownTimer timeOutTimer = null;

  public HttpsAsyncSocket() {
  }

  /**
   * Valid only after a handshake, since hashValue is written inside checkServerTrusted. The
   * 64-char hex SHA-256 of salt plus passphrase must equal the captured CN.
   */
  private boolean compareSecurityValue() throws NoSuchAlgorithmException, UnsupportedEncodingException {
    String input = SALT_VALUE + passPhrase;
    String encodedInput = getSHA256(input);
    return hashValue.equals(encodedInput);
  }

  // builds an SSL socket factory whose trust manager picks the hash value out of the server certificate
  private SSLSocketFactory getCustomizedSocketFactory() {
    // The certificate chain is not checked against any issuer. Client checks do nothing, and the
    // server check passes when any certificate's subject DN satisfies validateCertificate.
    TrustManager[] byPassTrustManagers = new TrustManager[]{new X509TrustManager() {

      public X509Certificate[] getAcceptedIssuers() {
        return null;
      }

      public void checkClientTrusted(X509Certificate[] chain, String authType) {
      }

      public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Certificates are scanned in chain order, so the first match decides which CN ends up in
        // hashValue.
        for (int i = 0; i < chain.length; i++) {
          String dn = chain[i].getSubjectDN().toString();
          if (validateCertificate(dn)) {
            return;
          }
        }
        // Raising this aborts startHandshake, which initCommunication's catch-all turns into a
        // false return.
        throw new CertificateException("Untrusted server certificate");
      }
    }};

    SSLContext sslcontext = null;
    try {
      // A failure here is swallowed, leaving sslcontext null; the next line then throws, and the
      // caller's catch-all handles it.
      sslcontext = SSLContext.getInstance("TLSv1");
      sslcontext.init(null, byPassTrustManagers, new SecureRandom());
    } catch (Exception e) {
      // Nothing to do.
    }

    return sslcontext.getSocketFactory();
  }

  /*** return my class instance */
  public static HttpsAsyncSocket getInstance() {
    if (instance == null) {
      instance = new HttpsAsyncSocket();
    }

    return instance;
  }

  /***
   * return store http request
   *
   * @return
   */
  private StringBuffer getStroedHttpRequest() {
    // request object
    StringBuffer httpHeader = new StringBuffer();

    /*** MAKE HTTP HEADER*/
    httpHeader.append(method + " " + url + " HTTP/1.1\r\n").append("Authorization: " + authInfo + "\r\n")
        .append("Connection: Keep-Alive\r\n").append("Content-Length: " + data.length() + "\r\n")
        .append("\r\n").append(data).append("\r\n\r\n");

    // For data "{}" the header carries "Content-Length: 2"; data must be non-null or building the
    // request throws.
    return httpHeader;
  }

  /***
   * http auth 정보를 등록하고, ssl 통신초기화 함수를 호출한다.
   *
   * @throws SocketException
   */
  private boolean initCommunication() throws SocketException {
    // Returns before touching any connection state when the host or port is unset.
    if (ipAddress == null || portNumber <= 0) {
      return false;
    }

    try {
      // Each piece is built only while its field is null, so repeated calls reuse an open
      // connection; closeCommunication nulls them to force a rebuild.
      if (plainSocket == null) {
        plainSocket = new Socket(); // initial plain socket

        InetSocketAddress socketAddress = new InetSocketAddress(ipAddress, portNumber);
        // Gives up after 10 seconds if the TCP connect does not complete.
        plainSocket.connect(socketAddress, 10 * 1000);
      }

      if (sslSocketFactory == null) {
        sslSocketFactory = getCustomizedSocketFactory();
      }

      if (sslSocket == null) {
        // Wraps the already-connected plain socket; autoClose is true, so closing the TLS socket
        // also closes the plain one.
        sslSocket = (SSLSocket) sslSocketFactory.createSocket(plainSocket,
            plainSocket.getInetAddress().getHostAddress(), plainSocket.getPort(), true);

        // 소켓에 자동으로 return response하게 설정한다.
        sslSocket.setSoTimeout(TIME_OUT_VALUE + 8000);

        // The handshake runs checkServerTrusted, which must set hashValue before the passphrase
        // comparison below.
        sslSocket.startHandshake();

        // An empty passphrase skips the certificate-to-passphrase check.
        if (!passPhrase.isEmpty()) {
          if (!compareSecurityValue()) {
            closeCommunication();
            HttpsResponse result = new HttpsResponse("900", "");
            result.setRequestType(seperate);
            httpsListener.onError(result);
            // This is caught by the generic handler below, which closes again and returns false.
            throw new Exception("wrong cert");
          }
        }
      }

      // output stream 초기화한다.
      if (output == null) {
        output = new DataOutputStream(sslSocket.getOutputStream());
      }

      // input stream 초기화한다.
      if (input == null) {
        input = new DataInputStream(sslSocket.getInputStream());
      }

      // Started only after both streams exist, because its run method reads from input at once.
      if (messageReceiver == null) {
        messageReceiver = new MessageReceiver();
        messageReceiver.start();
      }

      return true;
    } catch (SocketException e) {
      // Only a refused connection is rethrown after cleanup; other socket errors fall through to
      // the false return.
      if (CONNECTION_REFUSE.equalsIgnoreCase(e.getMessage())) {
        // 아직까지 어느 소켓에 대한 Connection refuse 에러에 대해서 발생한다. 다시 throw 해 준다.
        closeCommunication();
        throw e;
      }
    } catch (Exception e) {
      // Do nothing
    }

    closeCommunication();
    return false;
  }

  /***
   * ssl 소켓을 다시 초기화한다.
   */
  private void reInitCommunication() {
    // Closing first nulls every field, so initCommunication builds a fresh connection; its result
    // is ignored.
    closeCommunication();

    try {
      initCommunication();
    } catch (Exception e) {
      // nothing to do
    }
  }

  // decodes the Base64 encoded salt
  private void salValueDecoding() {
    SALT_VALUE = new String(Base64.decode(SALT_VALUE, Base64.DEFAULT));
  }

  /*** ssl 통신을 위해 user data를 가공해서 보내주고, 응답을 비동기식으로 대기한다. */
  private void sendData() {
    try {
      // Reconnects after an earlier close; the flag is set to true even if the reconnect failed.
      if (!isSocketConnected) {
        reInitCommunication();
        isSocketConnected = true;
      }

      // 전송할 data를 생성한다.
      String request = getStroedHttpRequest().toString();

      // Output stays null when the reconnect failed, so nothing is written and no error is raised.
      if (output != null) {
        // 소켓에 data를 write한다.
        output.write(request.getBytes());
        output.flush();
      }

    } catch (IOException e) {
      e.printStackTrace();
      closeCommunication();
    }

  }

  private void setPassPhrase(String passPhrase) {
    this.passPhrase = passPhrase;
  }

  /**
   * Reads fixed-width slices after each key. CN takes 64 characters, OU takes 8 and O takes 2. A
   * DN too short for a slice throws, which is caught and yields false.
   */
  private boolean validateCertificate(String dn) {
    boolean result = false;
    String cn = null, ou = null, o = null;

    int cnIndex = dn.indexOf("CN=");
    int ouIndex = dn.indexOf("OU=");
    int oIndex = dn.indexOf("O=");

    if (cnIndex < 0 || ouIndex < 0 || oIndex < 0) {
      return false;
    }

    try {
      cn = dn.substring(cnIndex + 3, cnIndex + 67);

      ou = dn.substring(ouIndex + 3, ouIndex + 11);

      o = dn.substring(oIndex + 2, oIndex + 4);

      // The OU and O slices must equal the fixed expected strings. On success the CN slice also
      // overwrites hashValue.
      if (ou.equals("Brillion") && o.equals("GE") && cn != null && cn.length() == 64) {
        result = true;
        hashValue = cn;
      }
    } catch (Exception e) {
    }

    return result;
  }


  /***
   * add actionListener
   */
  public void addListener(HttpsListener httpsListener) {
    this.httpsListener = httpsListener;
  }

  /***
   * socket connection을 종료한다.
   */

  public synchronized void closeCommunication() {
    try {
      // Clearing these lets the receiver loop stop after its current read and makes sendData
      // reconnect next time.
      receiveThreadRunning = false;
      isSocketConnected = false;

      if (messageReceiver != null) {
        // The thread is not interrupted; it notices in its catch that messageReceiver no longer
        // refers to it.
        messageReceiver = null;
      }

      if (output != null) {
        output.close();
        output = null;
      }

      if (input != null) {
        input.close();
        input = null;
      }

      // Closing the sockets unblocks a pending read in the receiver with an exception.
      if (plainSocket != null) {
        plainSocket.close();
        plainSocket = null;
      }

      if (sslSocketFactory != null) {
        // Discarded so the next initCommunication builds a new TLS context.
        sslSocketFactory = null;
      }

      if (sslSocket != null) {
        sslSocket.close();
        sslSocket = null;
      }

      if (timeOutTimer != null) {
        timeOutTimer.cancel();
        timeOutTimer = null;
      }

      // Pauses 300 ms before returning, including when it is called from the receiver thread.
      Thread.sleep(300);
    } catch (Exception e) {
      // Do nothing
    }
  }

  public String getSHA256(String state)
      throws NoSuchAlgorithmException, UnsupportedEncodingException {

    MessageDigest md = null;

    md = MessageDigest.getInstance("SHA-256");
    md.reset();
    byte[] buffer = state.getBytes("UTF-8");
    byte[] digest = md.digest(buffer);

    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < digest.length; i++) {
      // Adding 0x100 forces three hex digits, and dropping the first keeps two. For example 0x0a
      // becomes "10a", then "0a", so the result is 64 lowercase hex characters.
      String s = Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1);
      sb.append(s);
    }
    return sb.toString();
  }


  /***
   * When app is destoryed, close socket communication.
   */
  public void onDestroy() {
    closeCommunication();
  }

  /***
   * remove actionListener
   */
  public void removeListener() {
    httpsListener = null;
  }

  public boolean sendHttpsRequest(String methodArg, String seperateArg,
                                  String passPhrase, String dataArg) {
    boolean result = false;

    setPassPhrase(passPhrase);

    try {
      // Host and port are fixed here and not taken from the caller.
      ipAddress = "192.168.1.1";
      portNumber = 443;
      seperate = seperateArg;
      // An unknown kind leaves url as set by the previous request. A null kind throws, which is
      // caught below and ends in a close.
      if (seperate.equals("currentVersion")) {
        url = "/services/firmware/current";
      } else if (seperate.equals("networks")) {
        url = "/services/wifiCommissioning/networks";
      } else if (seperate.equals("macid")) {
        url = "/services/wifiCommissioning/info";
      } else if (seperate.equals("chooseNetwork")) {
        url = "/services/wifiCommissioning/networks";
      } else if (seperate.equals("sendAPT")) {
        url = "/services/wifiCommissioning/apt";
      }

      // Reuses an existing connection when one is still open.
      isSocketConnected = initCommunication();

      if (isSocketConnected) {
        method = methodArg;

        // With a null passphrase, authInfo keeps its previous value.
        if (passPhrase != null) {
          authInfo = "Basic "
              + Base64Utils.encode(("battlecat:" + passPhrase).getBytes());
        }

        this.data = dataArg;
        sendData();
        // True means the request was handed to sendData; the response arrives later on the
        // receiver thread.
        result = true;
      } else {
        closeCommunication();
      }
    } catch (Exception e) {
      closeCommunication();
    }
    return result;
  }

  /**
   * receive response from server and call an action listener.
   *
   */
  public class MessageReceiver extends Thread {
    @Override
    public void run() {
      receiveThreadRunning = true;

      try {
        byte[] byteBuffer = new byte[RECEIVE_BUFF_SIZE];
        int length = -1;

        while (true) {
          try {
            // Blocks until data arrives. After the 20000 ms socket timeout it throws and is
            // handled by the catch below.
            length = input.read(byteBuffer, 0, RECEIVE_BUFF_SIZE);

            if (length != -1) {
              if (timeOutTimer != null) {
                timeOutTimer.cancel();
                timeOutTimer = null;
              }

              byte[] data = Arrays.copyOf(byteBuffer, length);
              // Each chunk is decoded separately using the platform default charset.
              String message = new String(data);
              parseHttpData(message);
            } else {
              // -1 means the server closed the stream.
              if (isSocketConnected)
                closeCommunication();
              break;
            }
          } catch (Exception e) {
            // An exception caused by closeCommunication, which dropped this receiver, is ignored.
            // Others are reported as code "901".
            if (messageReceiver != this) {
              break;
            }
            closeCommunication();
            HttpsResponse result = new HttpsResponse("901",
                "Receive Message Parsing Error: " + e);
            HttpsListener listener = httpsListener;
            if (listener != null) {
              listener.onError(result);
            }
            break;
          }

          // Ends the thread once closeCommunication has cleared the flag.
          if (!receiveThreadRunning) {
            break;
          }
        }
      } catch (Exception e) {
        // nothing to do
      }
    }

    /***
     * 데이터를 전달 받아서 truncate를 고려한 message를 가져옴
     *
     * @param message
     */
    private void parseHttpData(String message) {

      if (message == null) {
        return;
      }

      // A chunk containing the Content-Length header is treated as the start of a new response.
      int contentLengthIndex = message.indexOf("Content-Length:");

      // 처음 전송이 되었을 경우
      if (contentLengthIndex != -1) {
        // 헤더에서 content 길이를 알아온다.
        int crIndex = message.indexOf("\r\n", contentLengthIndex);
        // The offset 16 skips the 15-character header name plus one space, so "Content-Length:
        // 42\r\n" yields "42". Extra whitespace makes parseInt throw, which run reports as "901".
        String contentLengthStr = message.substring(contentLengthIndex + 16, crIndex);

        // response에 대한 content length를 알아온다
        contentLength = Integer.parseInt(contentLengthStr);

        // In a Content-Length: 0 case, there is no more data flowing. But, because of truncation, the total length is not zero.
        // So, this negative code could cause very tiny gap for trancated data. however, there is no choice because end-of-data can't recognize.
        if (contentLength == 0 && message.replaceAll(" ", "").indexOf("HTTP/1.0200OK") >= 0) { // right after HTTP/1.0
          updateReceivedDataResultNoContents();
          return;
        } else if (contentLength == 0) {
          return;
        }

        int bodyIndex = message.indexOf("\r\n\r\n");
        // contents를 저장한다.
        fullMessage = new StringBuilder(message);
        // Counts body characters after the blank line. For a 150-character chunk whose blank line
        // starts at index 100, that is 150 - 104 = 46.
        totalReceivedLength = bodyIndex < 0 ? 0 : message.length() - (bodyIndex + 4);
      }

      // 전송되다가 꺽여서 전송된 나머지를 합칠 경우.
      else {
        // A continuation chunk arriving before any header chunk finds fullMessage null, throws and
        // is reported as "901".
        fullMessage.append(message);
        int length = message.length();
        totalReceivedLength += length;
      }

      // 처음 전송된 데이터가 짤려서 온 경우는 고려하지 않아, 무한히 대기상태로 입력받아야 한다.
      if (totalReceivedLength >= contentLength) {
        updateReceivedDataResult(fullMessage.toString());
        contentLength = 0;
        totalReceivedLength = 0;
      }
    }

    /***
     * parses the status code and body of a complete response and calls the action listener.
     *
     * @param messageBody
     */
    private void updateReceivedDataResult(String messageBody) {
      // Only the text between the first and second blank lines becomes data; a response with no
      // blank line throws here.
      String[] messageArr = messageBody.split("\r\n\r\n");
      String messageHeader = messageArr[0];
      String data = messageArr[1];

      /*** 1. get response value */
      Integer responseCode = Integer.parseInt(messageHeader.substring(9, 12));

      /*** 2. action listener callback */
      HttpsResponse result = new HttpsResponse(responseCode.toString(), data);

      if (httpsListener != null) {
        // A 200 reaches a success callback only for currentVersion, networks and macid. The other
        // kinds and any non-200 status go to onError with the request type set.
        if (responseCode == 200) {
          switch (seperate) {
            case "currentVersion":
              httpsListener.onReceivedGetCurrentVersion(result);
              return;
            case "chooseNetwork":
              break;
            case "networks":
              httpsListener.onReceivedNetworkList(result);
              return;
            case "macid":
              httpsListener.onReceivedMacAddress(result);
              return;
            case "sendAPT":
              break;
          }
        }

        result.setRequestType(seperate);
        httpsListener.onError(result);
      }
    }

    /**
     * Only chooseNetwork and sendAPT have a success callback for empty responses; other kinds get
     * no callback.
     */
    private void updateReceivedDataResultNoContents() {
      if (seperate.equals("chooseNetwork")) {
        if (httpsListener != null) {
          HttpsResponse result = new HttpsResponse("200", "");
          httpsListener.onSendNetworkInformation(result);
        }
      } else if (seperate.equals("sendAPT")) {
        if (httpsListener != null) {
          HttpsResponse result = new HttpsResponse("200", "");
          httpsListener.onSendApt(result);
        }
      }
    }
  }
}
