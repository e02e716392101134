// A stand-in for the translation service the memetix client calls (token endpoint and Translate),
// not the real thing: it looks the text up in the word list stubs/translations.txt.
package cz.melvono.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class TranslatorService {
	private static final List<String> LANGUAGES = List.of("en", "de", "cs", "es", "it");	//column order of the word list

	/** GET /V2/Ajax.svc/Translate?&from=xx&to=yy&text=... → the translation as a JSON string, unknown text → 400. */
	public static void register(HttpServer http) {
		http.createContext("/V2/Ajax.svc/Translate", ex -> {
			Map<String, String> query = LessonServer.form(ex.getRequestURI().getRawQuery());
			String from = query.getOrDefault("from", ""), to = query.getOrDefault("to", ""), text = query.getOrDefault("text", "").trim();
			String translation = translate(text, LANGUAGES.indexOf(from), LANGUAGES.indexOf(to));
			if (translation == null) answer(ex, 400, "\"unknown text\"");
			else answer(ex, 200, "\"" + translation + "\"");
		});
	}

	/** The token endpoint POST /v2/OAuth2-13 over TLS on 127.0.0.1:443, with the keystore of javax.net.ssl.trustStore. */
	public static HttpsServer startTls() throws Exception {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore")), password), password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		// the client reads expires_in as a string
		https.createContext("/v2/OAuth2-13", ex -> answer(ex, 200, "{\"access_token\":\"stub-token\",\"token_type\":\"bearer\",\"expires_in\":\"600\"}"));
		https.start();
		return https;
	}

	// the word in column "to" of the line whose column "from" equals the text, ignoring case; null if none
	private static String translate(String text, int from, int to) throws IOException {
		if (from < 0 || to < 0) return null;
		for (String line : Files.readAllLines(Paths.get(System.getProperty("stubs.translations", "stubs/translations.txt")), StandardCharsets.UTF_8)) {
			String[] words = line.split(";");
			if (line.startsWith("#") || words.length < LANGUAGES.size()) continue;
			if (words[from].trim().equalsIgnoreCase(text)) return words[to].trim();
		}
		return null;
	}

	// also the lesson server's answers (JSON or a status digit)
	static void answer(HttpExchange ex, int code, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) { out.write(body); }
	}
}
