/*
 * Tests core HttpRequest and Text. The HTTP tests use an echo server from the JDK's built-in
 * com.sun HttpServer, and every test gets a fresh one. They show that the response always carries
 * the status code, while the body is returned for 200 and for codes passed as extra arguments, and
 * is null for any other code. A request with no server behind it returns null itself. The Text
 * tests cover choosing a language and reading a language file from the assets.
 */
package com.galtevel.core;

import static org.junit.Assert.*;

import org.robolectric.RuntimeEnvironment;

import com.galtevel.core.network.HttpRequest;
import com.galtevel.core.text.Text;
import com.galtevel.core.text.TextIndex;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
	private HttpServer server;
	private String base;

	/** 경로의 숫자를 상태 코드로, "메서드 X-Test 헤더 본문" 을 본문으로 돌려준다. */
	@Before
	public void startEchoServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back to build the base URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// The path is the status code, so "/400" answers 400; a path that is not a number
			// makes parseInt throw inside the handler.
			int code = Integer.parseInt(ex.getRequestURI().getPath().substring(1));
			byte[] body = (ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("X-Test") + " "
					+ new String(ex.getRequestBody().readAllBytes(), "UTF-8")).getBytes("UTF-8");
			ex.sendResponseHeaders(code, body.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void getAndPostReturnStatusAndBodyOnlyWhenOkOrListed() {
		HttpRequest.HttpHeader header = new HttpRequest.HttpHeader();
		header.addProperty("X-Test", "h1");

		HttpRequest.HttpResponse ok = HttpRequest.doGet(base + "200", header);
		assertEquals(200, ok.getStatusCode());
		// A GET has an empty body, so the echo ends with the space that separates the fields.
		assertEquals("GET h1 ", ok.getContent());

		// 400 is among the listed codes, so the body is returned even though the request did not
		// succeed.
		HttpRequest.HttpResponse listed = HttpRequest.doPost(base + "400", "본문", header, 404, 400);
		assertEquals(400, listed.getStatusCode());
		assertEquals("POST h1 본문", listed.getContent());

		HttpRequest.HttpResponse unlisted = HttpRequest.doPost(base + "500", "x", header, 400);
		assertEquals(500, unlisted.getStatusCode());
		// 500 is not listed, so only the status comes back and the content is null.
		assertNull(unlisted.getContent());
	}

	@Test
	public void noServerGivesNull() {
		server.stop(0);
		// Once the server has stopped, the connection fails and doGet returns null instead of a
		// response.
		assertNull(HttpRequest.doGet(base + "200", null));
	}

	@Test
	public void filteringPicksListedLanguageElseZhOrEn() {
		// Matching ignores case, "zh_TW" reduces to "zh", and a language that is not listed, such
		// as "fr", falls back to "en".
		assertEquals("ko", Text.performFiltering("KO"));
		assertEquals("zh", Text.performFiltering("zh_TW"));
		assertEquals("en", Text.performFiltering("fr"));
	}

	@Test
	public void readsLanguageFileWithLineBreakInCert46() {
		Text.readFileFromAssets(RuntimeEnvironment.getApplication(), "ko");
		assertEquals("ko", Text.getLanguage());
		assertEquals("종료", Text.values[TextIndex.EXIT_2]);
		assertEquals("install", Text.values[TextIndex.TEXT_INSTALL]);
		// The escaped \n in the file becomes a real line break in CERT_46, and no backslash is
		// left behind.
		assertTrue(Text.values[TextIndex.CERT_46].contains("?\n"));
		assertFalse(Text.values[TextIndex.CERT_46].contains("\\n"));
	}
}
