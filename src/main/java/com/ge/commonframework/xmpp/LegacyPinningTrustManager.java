/*
 * Declares a public class with no fields or methods of its own.
 */
package com.ge.commonframework.xmpp;

public class LegacyPinningTrustManager {

}
