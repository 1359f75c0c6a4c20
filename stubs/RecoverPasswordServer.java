/*
 * Stand-in for the app's password recovery endpoint (POST esqueci_senha with the form field cpf),
 * whose server can't be had here. It answers from cadastros.csv beside it (CPF, e-mail): "ok"
 * with the partly masked address the instructions went to, or "falha" for a CPF that isn't
 * registered. Tests and the start example run it on localhost, at the port of the api_url setting.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public final class RecoverPasswordServer {

	public static HttpServer start(int port) throws IOException {
		final Map<String, String> emails = new HashMap<>();
		for (String line : Files.readAllLines(Paths.get("stubs", "cadastros.csv"))) {
			String[] fields = line.split(",");
			emails.put(fields[0].trim(), fields[1].trim());
		}

		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/esqueci_senha", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				String cpf = URLDecoder.decode(form.replaceFirst("^cpf=", ""), StandardCharsets.UTF_8);
				String email = emails.get(cpf);

				JSONObject reply = new JSONObject();
				try {
					if (email == null) {
						reply.put("status", "falha");
						reply.put("message", "O CPF " + cpf + " não está cadastrado.");
					} else {
						int at = email.indexOf('@');
						String masked = email.substring(0, 2) + "*".repeat(at - 2) + email.substring(at);
						reply.put("status", "ok");
						reply.put("message", "As instruções para criar uma nova senha foram enviadas para " + masked + ".");
					}
				} catch (JSONException e) {
					throw new IOException(e);
				}

				byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return server;
	}
}
