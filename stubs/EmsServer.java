// A plain stand-in for the EMS mail server, which can't be had here. It is not the real server:
// it checks that each posted mail has the keys that SmesEmsClient sends, answers with a result
// code and prints each accepted mail, but delivers nothing.
// Run: java -cp "target/lib/*" stubs/EmsServer.java PORT   (listens on 127.0.0.1, POST /ems)

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class EmsServer {

	private static final String[] KEYS = { "title", "content", "sendInfo", "rcvInfo", "categoryNm", "sendType", "linkNm" };

	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", EmsServer::handle);
		server.start();
		System.out.println("EMS stand-in listening on http://127.0.0.1:" + args[0] + "/ems");
	}

	private static void handle(HttpExchange exchange) throws java.io.IOException {
		if (!"POST".equals(exchange.getRequestMethod()) || !"/ems".equals(exchange.getRequestURI().getPath())) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		String code = check(exchange);
		JSONObject result = new JSONObject();
		result.put("result", code);
		JSONObject reply = new JSONObject();
		reply.put("result", result);
		byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String check(HttpExchange exchange) {
		Object data;
		try {
			data = ((JSONObject) new JSONParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8))).get("data");
		} catch (Exception e) {
			return "BAD_JSON";
		}
		if (!(data instanceof JSONObject)) {
			return "MISSING_data";
		}
		JSONObject mail = (JSONObject) data;
		for (String key : KEYS) {
			if (mail.get(key) == null) {
				return "MISSING_" + key;
			}
		}
		if ("R".equals(mail.get("sendType")) && mail.get("sendDate") == null) {
			return "MISSING_sendDate";
		}
		System.out.println("mail " + mail.toJSONString());
		return "SUCCESS";
	}
}
