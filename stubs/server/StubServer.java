package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Galtevel's own servers, which cannot be had here: one JDK-only HTTP server on
 * 127.0.0.1 serving only the paths the SDK calls. It keeps what it is sent and answers from the
 * data file given at start or from what earlier requests stored. Point every
 * CoreConstants.BaseURL field at url().
 *
 * Run: java stubs/server/StubServer.java PORT [DATA_FILE]
 *
 * Data file: one row a line, tab-separated "kind  key  json"; '#' starts a comment.
 */
public class StubServer {
	private final HttpServer mServer;
	private final List<String[]> mData = new ArrayList<String[]>();
	private final Map<String, List<String>> mKept = new ConcurrentHashMap<String, List<String>>();

	public static void main(String[] args) throws IOException {
		StubServer server = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
		System.out.println("StubServer listening on " + server.url());
	}

	public static StubServer start(int port, String dataFile) throws IOException {
		return new StubServer(port, dataFile);
	}

	private StubServer(int port, String dataFile) throws IOException {
		if (dataFile != null) {
			for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
				if (!line.trim().isEmpty() && !line.startsWith("#")) {
					mData.add(line.split("\t", 3));
				}
			}
		}
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		// 결제 로그: POST 는 받은 기록들을 보관하고, GET 은 보관한 기록 전부를 돌려준다.
		mServer.createContext("/api/AiapTraces", ex -> {
			if ("POST".equals(ex.getRequestMethod())) {
				keep(ex);
				reply(ex, 200, "{\"Result\":0}");
			} else {
				StringBuilder all = new StringBuilder();
				for (String body : kept("/api/AiapTraces")) {
					String records = body.trim();
					if (records.length() > 2) {
						all.append(all.length() == 0 ? "" : ",").append(records, 1, records.length() - 1);
					}
				}
				reply(ex, 200, "[" + all + "]");
			}
		});
		mServer.start();
	}

	public String url() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	/** The bodies posted to this path, oldest first. */
	public List<String> kept(String path) {
		return mKept.getOrDefault(path, Collections.<String>emptyList());
	}

	public void stop() {
		mServer.stop(0);
	}

	private String keep(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		mKept.computeIfAbsent(ex.getRequestURI().getPath(), k -> Collections.synchronizedList(new ArrayList<String>())).add(body);
		return body;
	}

	private static void reply(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}
}
