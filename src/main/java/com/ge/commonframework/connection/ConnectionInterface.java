/*
 * ConnectionManager calls onDisconnected for NetworkTypeNone and onConnected for any other type.
 */
package com.ge.commonframework.connection;

public interface ConnectionInterface {

    public abstract void onDisconnected(ConnectionInfo connectionInfo);

    public abstract void onConnected(ConnectionInfo connectionInfo);
}
