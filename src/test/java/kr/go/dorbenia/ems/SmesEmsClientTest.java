/*
 * Runs the clients against an HTTP server on a free loopback port that counts requests to /ems,
 * keeps the last JSON body posted there and answers with a status and body that each test can
 * change. The tests check how send's arguments and the constructor defaults map onto the posted
 * data keys, how the reply's result code becomes the response state and that a non-200 status
 * throws. They also check that both clients turn each bad field into a result code, and a null
 * request into an exception, without any request reaching the server.
 */
package kr.go.dorbenia.ems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import kr.go.dorbenia.ems.exception.ApiFailException;
import kr.go.dorbenia.ems.exception.EmsRequestNullException;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class SmesEmsClientTest {

	private HttpServer server;
	private String url;
	/**
	 * Holds the last request body, or null when it could not be parsed as JSON.
	 */
	private JSONObject posted;
	/**
	 * Counts each hit on /ems, whether or not its body parsed.
	 */
	private int requests;
	/**
	 * The handler reads these two fields at each request, so a test can change them between sends.
	 */
	private int replyStatus = 200;
	private String replyBody = "{\"result\":{\"result\":\"SUCCESS\"}}";

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below to build the URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ems", exchange -> {
			requests++;
			try {
				posted = (JSONObject) new JSONParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
			} catch (Exception e) {
				posted = null;
			}
			byte[] body = replyBody.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(replyStatus, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ems";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/**
	 * Throws NullPointerException when nothing parseable was posted.
	 */
	private JSONObject data() {
		return (JSONObject) posted.get("data");
	}

	@Test
	public void sendPostsTheDefaultsAndReadsSuccess() throws Exception {
		EmsClient client = new SmesEmsClient("portal", url, "admin@dorbenia.go.kr", "notice");

		EmsResponse response = client.send("user@example.com", "Hello", "Body text");

		assertTrue(response.isSuccess());
		assertEquals("SUCCESS", response.getState());
		JSONObject data = data();
		assertEquals("Hello", data.get("title"));
		assertEquals("Body text", data.get("content"));
		// The three-argument send takes the sender and category from the constructor and posts
		// type D, with a sendDate key that is present but null.
		assertEquals("admin@dorbenia.go.kr", data.get("sendInfo"));
		assertEquals("user@example.com", data.get("rcvInfo"));
		assertEquals("notice", data.get("categoryNm"));
		assertEquals("D", data.get("sendType"));
		assertTrue(data.containsKey("sendDate"));
		assertNull(data.get("sendDate"));
		assertEquals("portal", data.get("linkNm"));
	}

	@Test
	public void reservedSendPostsTypeRAndTheDate() throws Exception {
		EmsClient client = new SmesEmsClient("portal", url);

		// Here the sender and the category come from the six-argument call.
		EmsResponse response = client.send("clerk@dorbenia.go.kr", "user@example.com", "Later", "Body", "event", "20261224093000");

		assertTrue(response.isSuccess());
		JSONObject data = data();
		assertEquals("clerk@dorbenia.go.kr", data.get("sendInfo"));
		assertEquals("event", data.get("categoryNm"));
		// A reserve time turns sendType to R and is posted unchanged as sendDate.
		assertEquals("R", data.get("sendType"));
		assertEquals("20261224093000", data.get("sendDate"));
	}

	@Test
	public void serverRefusalGivesItsCodeOrThrows() throws Exception {
		EmsClient client = new SmesEmsClient("portal", url, "admin@dorbenia.go.kr", "notice");
		// A 200 reply whose result is not SUCCESS gives a failed response that carries that code.
		replyBody = "{\"result\":{\"result\":\"DENIED\"}}";

		EmsResponse response = client.send("user@example.com", "Hello", "Body");

		assertFalse(response.isSuccess());
		assertEquals("DENIED", response.getState());

		// A non-200 status throws ApiFailException, and its message includes the status.
		replyStatus = 500;
		try {
			client.send("user@example.com", "Hello", "Body");
			fail("status 500 must throw");
		} catch (ApiFailException e) {
			assertTrue(e.getMessage().contains("500"));
		}
	}

	@Test
	public void bothClientsCheckTheRequestInOrder() throws Exception {
		// Each row breaks one field and names the code that both clients must return; content of a
		// single space counts as empty, and an address without a dot after the @ is rejected.
		String[][] cases = {
				// from, to, subject, content, category, reserveTime, expected code
				{ "a@b.com", "c@d.com", "Subject", " ", "cat", null, "CONTENT_EMPTY" },
				{ "a@b.com", "c@d.com", "", "Body", "cat", null, "SUBJECT_EMPTY" },
				{ null, "c@d.com", "Subject", "Body", "cat", null, "FROM_MAIL_EMPTY" },
				{ "not an address", "c@d.com", "Subject", "Body", "cat", null, "FROM NOT_EMAIL" },
				{ "a@b.com", "", "Subject", "Body", "cat", null, "TO_MAIL_EMPTY" },
				{ "a@b.com", "c@d", "Subject", "Body", "cat", null, "TO_NOT_EMAIL" },
				{ "a@b.com", "c@d.com", "Subject", "Body", "cat", "20261301120000", "RESERVE_TIME_ERROR" },
				{ "a@b.com", "c@d.com", "Subject", "Body", "", null, "CATEGORY_EMPTY" } };
		EmsClient[] clients = { new SmesEmsClient("portal", url), new MockEmsClient("portal", url) };
		for (EmsClient client : clients) {
			for (String[] c : cases) {
				EmsResponse response = client.send(c[0], c[1], c[2], c[3], c[4], c[5]);
				assertFalse(c[6], response.isSuccess());
				assertEquals(c[6], response.getState());
			}
			try {
				// A null request throws instead of returning a code.
				client.send(null);
				fail("a null request must throw");
			} catch (EmsRequestNullException e) {
				// expected
			}
		}
		// Zero hits shows that every rejection above, from either client, happened before any
		// request was sent.
		assertEquals(0, requests);
	}
}
