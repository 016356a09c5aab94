package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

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
	/** The key and IV of the SDK's Crypto.encryptWebAESToString. */
	private static final byte[] WEB_AES_KEY = "galtevel-web-aes".getBytes(StandardCharsets.UTF_8);
	private final HttpServer mServer;
	private final List<String[]> mData = new ArrayList<String[]>();
	private final Map<String, String[]> mUsers = new HashMap<String, String[]>();
	private final Map<String, String[]> mTokens = new HashMap<String, String[]>();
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
		// 인증 서버(로그인 서비스의 대역): /auth/info 는 게임의 authinfo 행으로, /auth/{login|join|convert}/{type}
		// 과 /auth/login/token 은 메모리에 둔 유저와 토큰으로 답한다. 소셜과 게스트 로그인은 처음이면 가입시킨다.
		mServer.createContext("/auth/", ex -> {
			String body = keep(ex);
			String[] path = ex.getRequestURI().getPath().split("/");
			if (path.length < 4) {
				List<String> info = rows("authinfo", field(body, "GID"));
				reply(ex, 200, info.isEmpty() ? "{\"Result\":1}" : info.get(0));
				return;
			}
			String action = path[2], type = path[3], id = type + ":" + field(body, "Id"), password = field(body, "Password");
			String userType = String.valueOf(1 + Arrays.asList("galtevel", "google", "facebook", "guest").indexOf(type));
			String[] user; // userNo, userType, userId, password
			String token = "tok-" + UUID.randomUUID();
			synchronized (mUsers) {
				if ("token".equals(type)) {
					user = mTokens.get(field(body, "AccessToken"));
				} else if ("convert".equals(action)) {
					String[] old = mTokens.get(field(body, "AccessToken"));
					user = old == null ? null : new String[] { old[0], userType, field(body, "Id"), password };
				} else {
					user = mUsers.get(id);
					if ("join".equals(action) ? user == null : user == null && !"galtevel".equals(type)) {
						user = new String[] { String.valueOf(10001 + mUsers.size()), userType, field(body, "Id"), password };
					} else if ("join".equals(action) || (user != null && !user[3].equals(password))) {
						user = null;
					}
				}
				if (user != null) {
					if (!"token".equals(type)) {
						mUsers.put(id, user);
					}
					mTokens.put(token, user);
				}
			}
			reply(ex, 200, user == null ? "{\"Result\":1}" : "{\"Result\":0,\"UserNo\":\"" + user[0] + "\",\"AccessToken\":\"" + token
					+ "\",\"UserType\":\"" + user[1] + "\",\"UserId\":\"" + user[2] + "\"}");
		});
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
		// 배너: 요청한 게임, 배너 타입, 마켓의 프로모션. "Return" 은 JSON 을 담은 문자열이다.
		mServer.createContext("/Promotion/Info", ex -> {
			String body = keep(ex);
			String data = String.join(",", rows("promotion", field(body, "GID") + " " + field(body, "BT") + " " + field(body, "MID")));
			String ret = "{\"Code\":0,\"Type\":\"" + field(body, "BT") + "\",\"Data\":[" + data + "]}";
			reply(ex, 200, "{\"Success\":true,\"Return\":\"" + ret.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
		});
		// 종료 팝업: 경로의 게임과 요청한 마켓의 종료 프로모션, 없으면 Result 1.
		mServer.createContext("/Exit/List/", ex -> {
			String body = keep(ex);
			String gameId = ex.getRequestURI().getPath().substring("/Exit/List/".length());
			List<String> items = rows("exit", gameId + " " + field(body, "MarketId"));
			reply(ex, 200, "{\"Result\":" + (items.isEmpty() ? 1 : 0) + ",\"Data\":[" + String.join(",", items) + "]}");
		});
		// 플로팅 메뉴: 게임의 메뉴 항목.
		mServer.createContext("/Floating/Menu", ex -> {
			List<String> items = rows("floating", query(ex, "GID"));
			reply(ex, 200, "{\"Result\":" + (items.isEmpty() ? 1 : 0) + ",\"Data\":[" + String.join(",", items) + "]}");
		});
		// 항목이 이름으로 가리키는 이미지: 이름에서 색을 정한 한 색 PNG.
		mServer.createContext("/image/", ex -> {
			BufferedImage image = new BufferedImage(64, 96, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(new Color(ex.getRequestURI().getPath().hashCode() | 0x404040));
			g.fillRect(0, 0, 64, 96);
			g.dispose();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			send(ex, 200, "image/png", png.toByteArray());
		});
		// SMS 수신 동의: "p" 를 SDK 의 Crypto 와 같은 키와 방식으로 풀어 보관한다.
		mServer.createContext("/auth/phone/agree", ex -> {
			String p = field(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "p");
			try {
				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(WEB_AES_KEY, "AES"), new IvParameterSpec(WEB_AES_KEY));
				store("/auth/phone/agree", new String(cipher.doFinal(Base64.getDecoder().decode(p)), StandardCharsets.UTF_8));
				reply(ex, 200, "{\"Result\":0}");
			} catch (Exception e) {
				reply(ex, 400, "{\"Result\":400}");
			}
		});
		// 오퍼월: POST .../launch 는 실행 로그를 보관하고, GET 은 오퍼월 페이지.
		mServer.createContext("/offerwall/", ex -> {
			if ("POST".equals(ex.getRequestMethod())) {
				keep(ex);
				reply(ex, 200, "{\"Result\":0}");
			} else {
				page(ex);
			}
		});
		// 웹뷰 페이지(공지, 쿠폰, VIP 등): 요청한 경로와 값을 보여 주는 간단한 페이지.
		mServer.createContext("/page/", StubServer::page);
		mServer.start();
	}

	private static void page(HttpExchange ex) throws IOException {
		String html = "<html><body><h1>" + ex.getRequestURI().getPath() + "</h1><p>" + ex.getRequestURI().getQuery() + "</p></body></html>";
		send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	/** Data rows of this kind and key, with {base} as this server's address. */
	private List<String> rows(String kind, String key) {
		List<String> found = new ArrayList<String>();
		for (String[] row : mData) {
			if (row[0].equals(kind) && row[1].equals(key)) {
				found.add(row[2].replace("{base}", url()));
			}
		}
		return found;
	}

	/** A plain value of a flat JSON body: "name":"value" or "name":value. */
	private static String field(String json, String name) {
		Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"?([^\",}]*)").matcher(json);
		return m.find() ? m.group(1).replace("\\/", "/") : "";
	}

	private static String query(HttpExchange ex, String name) {
		Matcher m = Pattern.compile("(?:^|&)" + name + "=([^&]*)").matcher(String.valueOf(ex.getRequestURI().getQuery()));
		return m.find() ? m.group(1) : "";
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
		store(ex.getRequestURI().getPath(), body);
		return body;
	}

	private void store(String path, String body) {
		mKept.computeIfAbsent(path, k -> Collections.synchronizedList(new ArrayList<String>())).add(body);
	}

	private static void reply(HttpExchange ex, int status, String body) throws IOException {
		send(ex, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}
}
