/*
 * SSLSocketFactory that wraps a TLS socket factory taken from an SSLContext initialised with the
 * platform's default key and trust managers. It passes the socket-creation and cipher-suite calls
 * it overrides straight through to that factory.
 */
package com.ge.commonframework.xmpp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class DummySSLSocketFactory extends SSLSocketFactory {

    private SSLSocketFactory factory;

    public DummySSLSocketFactory()
    {
        try
        {
            SSLContext sslcontext = SSLContext.getInstance("TLS");

            // Null key and trust managers make SSLContext use the installed defaults.
            sslcontext.init(null, null, new SecureRandom());

            // If getInstance or init throws, the exception is dropped and factory stays null, so
            // each later call on this object throws NullPointerException.
            factory = (SSLSocketFactory) sslcontext.getSocketFactory();
        }
        catch(NoSuchAlgorithmException | KeyManagementException ex)
        {
        }
    }

    /**
     * Static, so it hides SocketFactory.getDefault; each call builds a new instance with its own
     * SSLContext.
     */
    public static SocketFactory getDefault()
    {
        return new DummySSLSocketFactory();
    }

    @Override
    public Socket createSocket(Socket socket, String s, int i, boolean flag)
            throws IOException
    {
        return factory.createSocket(socket, s, i, flag);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return factory.createSocket(address, port, localAddress, localPort);
    }

    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException {
        return factory.createSocket(address, port);
    }

    @Override
    public Socket createSocket(String s, int i) throws IOException
    {
        return factory.createSocket(s, i);
    }

    @Override
    public Socket createSocket(String s, int i, InetAddress ilocalhost,
                               int j) throws IOException
    {
        return factory.createSocket(s, i, ilocalhost, j);
    }

    @Override
    public String[] getDefaultCipherSuites()
    {
        // Both cipher-suite methods return the wrapped factory's supported list.
        return factory.getSupportedCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites()
    {
        return factory.getSupportedCipherSuites();
    }


}
