/*
 * Sets JVM-wide system properties that point HTTPS connections made later in this process at the
 * given proxy host and port.
 */
package com.valvira.helper;

public final class ProxyHelper {

	public static void setupProxy(final String host, final String port) {
		System.getProperties().put("https.proxyHost",
				ValidationHelper.nonNull(host));
		System.getProperties().put("https.proxyPort",
				ValidationHelper.nonNull(port));
		System.setProperty("java.net.useSystemProxies", "true");
	}

	public static void setupIIProxy() {
		setupProxy("proxy.example", "3128");
	}

	private ProxyHelper() {
		// defeat instantiation.
	}
}
