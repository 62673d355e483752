/*
 * Holds a proxy host and port, optionally with credentials. The four-argument constructor also
 * builds an OkHttp Authenticator that answers a proxy challenge by repeating the request with a
 * Basic Proxy-Authorization header.
 */
package com.bririlia.barcodeautomate.proxy;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import java.net.InetSocketAddress;

public class ProxyConfig {

    private String host;
    private int port;
    private boolean useAuth;
    private String username;
    private String password;
    private Authenticator authenticator;

    /**
     * Without credentials the authenticator stays null, so callers should check isAuth before
     * using getAuthenticator.
     */
    public ProxyConfig(String host, int port) {
        this.host = host;
        this.port = port;
        this.useAuth = false;
    }

    public ProxyConfig(String host, int port, final String username, final String password) {
        this(host, port);
        this.useAuth = true;
        this.username = username;
        this.password = password;
        authenticator = new Authenticator() {
            @Override
            public Request authenticate(Route route, Response chain) {
                // Encodes the username and password captured by the constructor in HTTP Basic
                // form.
                String credential = Credentials.basic(username, password);
                return chain.request().newBuilder().header("Proxy-Authorization", credential).build();
            }
        };
    }

    public boolean isAuth() {
        return useAuth;
    }

    public Authenticator getAuthenticator() {
        return authenticator;
    }

    public InetSocketAddress getSocketAddress() {
        // A new address is built on each call; this InetSocketAddress constructor tries to resolve
        // the host name right away.
        return new InetSocketAddress(host, port);
    }

}
