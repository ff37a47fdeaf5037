/*
 * Holds, as a lazily created singleton, the message server's host and port that the login reads
 * when it connects, and passes the Android context on to the IM managers. Both values are read
 * from system properties once, on first use.
 */
package com.brivazo.tt.app;

import android.content.Context;

import cc.cydalin.http.client.core.ClientHttpUtil;

import com.brivazo.tt.imlib.IMManager;

import java.net.URI;

/**
 * Entry of the IM library: the context it works with and the message server's address, read once
 * from the settings im.server.host (default: the host of api.base.url) and im.server.port (default
 * 8000).
 */
public class IMEntrance {
	public static final int DEFAULT_PORT = 8000;

	private static IMEntrance inst;

	private final String host;
	private final int port;

	private IMEntrance() {
		String apiHost = URI.create(ClientHttpUtil.BASE_URL).getHost();
		host = System.getProperty("im.server.host", apiHost);
		// A non-numeric im.server.port makes parseInt throw, so getInstance fails and inst stays
		// null.
		port = Integer.parseInt(System.getProperty("im.server.port", String.valueOf(DEFAULT_PORT)));
	}

	public static synchronized IMEntrance getInstance() {
		if (inst == null) {
			inst = new IMEntrance();
		}
		return inst;
	}

	public void setContext(Context context) {
		IMManager.setContext(context);
	}

	public String getMsgServerHost() {
		return host;
	}

	public int getMsgServerPort() {
		return port;
	}
}
