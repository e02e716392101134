package cz.melvono.stubs;

// Starts the stand-ins for the servers the app can't reach (LessonServer and TranslatorService on
// 127.0.0.1 port 80, LessonServer and the translator's token service on 443), not the real servers.

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

import java.net.InetSocketAddress;

public class StubServers {

	private static HttpServer http;
	private static HttpsServer https;

	// druhe volani nic nedela
	public static synchronized void start() {
		if (http != null)
			return;
		try {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			LessonServer.register(http);
			TranslatorService.register(http);
			http.start();
			https = TranslatorService.startTls();
			LessonServer.register(https);
		} catch (Exception e) {
			throw new IllegalStateException("stand-in servers did not start", e);
		}
	}

	public static synchronized void stop() {
		if (http != null)
			http.stop(0);
		if (https != null)
			https.stop(0);
		http = null;
		https = null;
	}
}
