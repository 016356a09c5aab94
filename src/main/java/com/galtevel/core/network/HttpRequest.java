package com.galtevel.core.network;

import com.galtevel.core.common.CLog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * String(POST Body)를 이용해 Http 통신을 요청하고 HttpResponse를 반환한다.
 * 타임아웃 시간은 10초이다.
 */
public final class HttpRequest {
	private final static String TAG = "HttpRequest";
	
	/** HTTP 접속 대기 시간(10초) */
	private static final int DEFAULT_HTTP_CONNECT_TIME = 10 * 1000;
	/** HTTP 읽기 대기 시간(10초) */
	private static final int DEFAULT_HTTP_READ_TIME = 10 * 1000;

	/** HTTP 요청 시의 패킷 버퍼 크기(4KB) */
	private static final int BUFFER_SIZE = 0x1000;


	private HttpRequest() {
	}
	
	/**
	 * GET Method로 Http Request를 날린다.
	 * @param url		Request URL
	 * @param header	Http Header
	 * @return HttpResponse
	 */
	public static HttpResponse doGet(String url, HttpHeader header) {
		// Passes a null array, so only HTTP 200 yields a body; every other status comes back with
		// null content.
		return doGet(url, header, (int[]) null);
	}

	/**
	 * GET Method로 Http Request를 날린다. ({@code statusErrorCodesWithContent)}에서 포함된 상태 코드를 받을 경우,<br>
	 * {@code status code}는 받은 채로 {@code HttpResponse}의 {@code content}에 오류 Body를 포함시킬 수 있다.
	 * @param url						Request URL
	 * @param header					HttpHeader
	 * @param statusErrorCodesWithContent	{@code HttpResponse}의 {@code content}에 오류 Body를 포함시킬 상태 코드 리스트
	 * @return	HttpResponse
	 */
	public static HttpResponse doGet(String url, HttpHeader header, int... statusErrorCodesWithContent) {
		return doNetwork(url, null, header, statusErrorCodesWithContent);
	}

	/**
	 * POST Method로 Http Request를 날린다.
	 * @param url			Request URL
	 * @param requestBody	Request Body
	 * @param header		HttpHeader
	 * @return			HttpResponse
	 */
	public static HttpResponse doPost(String url, String requestBody, HttpHeader header) {
		return doPost(url, requestBody, header, (int[]) null);
	}

	/**
	 * POST Method로 Http Request를 날린다. ({@code statusErrorCodesWithContent)}에서 포함된 상태 코드를 받을 경우,<br>
	 * {@code status code}는 받은 채로 {@code HttpResponse}의 {@code content}에 오류 Body를 포함시킬 수 있다.
	 * @param url						Request URL
	 * @param requestBody				Request Body
	 * @param header					HttpHeader
	 * @param statusErrorCodesWithContent	{@code HttpResponse}의 {@code content}에 오류 Body를 포함시킬 상태 코드 리스트
	 * @return	HttpResponse
	 */
	public static HttpResponse doPost(String url, String requestBody, HttpHeader header, int... statusErrorCodesWithContent) {
		return doNetwork(url, requestBody, header, statusErrorCodesWithContent);
	}

	/**
	 * Returns an already connected connection that the caller must read and disconnect. The body
	 * here only selects POST; writing it to the output stream is left to the caller.
	 */
	public static HttpURLConnection doPostAsHttpURLConnection(String paramUrl, String requsetBody, HttpHeader header) throws MalformedURLException, IOException{
		return doNetworkHttpURLConnection(paramUrl, requsetBody, header);
	}

	public static HttpURLConnection doGetAsHttpURLConnection(String paramUrl, HttpHeader header) throws MalformedURLException, IOException{
		return doNetworkHttpURLConnection(paramUrl, null, header);
	}

	/**
	 * A non-null requestBody, even an empty one, makes the request POST with output enabled; null
	 * makes it GET. Connect and read timeouts are 10 s each.
	 */
	private static HttpURLConnection doNetworkHttpURLConnection(String paramUrl, String requestBody,
			HttpHeader header) throws MalformedURLException, IOException {

        URL url = new URL(paramUrl);

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

        conn.setReadTimeout(DEFAULT_HTTP_READ_TIME);
        conn.setConnectTimeout(DEFAULT_HTTP_CONNECT_TIME);

        if (requestBody != null) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
        } else {
            conn.setRequestMethod("GET");
            conn.setDoOutput(false);
        }
        conn.setDoInput(true);

        if (header != null) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        conn.connect();

		return conn;
	}
	
	/**
	 * Http Request를 날린다.
	 * @param paramUrl		Request URL
	 * @param requestBody	Request Body
	 * @param header		HttpHeader
	 * @return	HttpResponse
	 */
	private static HttpResponse doNetwork(String paramUrl, String requestBody, HttpHeader header, int... statusErrorCodesWithContent) {
        CLog.d(TAG, "[doNetwork]url=" + paramUrl + ",body=" + requestBody + ",header=" + header);

		// Sentinel for "no status received" (or a body that could not be read); it is checked
		// again below to choose between a response and null.
		int statusCode = -99999999;
        String statusMsg = null;
		String content = null;

		HttpURLConnection conn = null;
		try {

			conn = doNetworkHttpURLConnection(paramUrl, requestBody, header);

			//body
			if (requestBody != null) {
				OutputStream os = null;
				try {
					os = new BufferedOutputStream(conn.getOutputStream());
					// The body is always encoded as UTF-8. No Content-Type is added here, so any
					// charset must come through header.
					os.write(requestBody.getBytes("UTF-8"));
					os.flush();
				} finally {
					if (os != null) {
						try {
							os.close();
						} catch (IOException e) {
						}
					}
				}
			}

			//download
            statusCode = conn.getResponseCode();
			statusMsg = conn.getResponseMessage();
			InputStream is = null;
			ByteArrayOutputStream os = null;
            try {
            	// Only 200 reads the input stream. Other 2xx codes such as 204 leave content null
            	// unless they are listed. getErrorStream may return null, which also leaves
            	// content null.
            	if (statusCode == HttpURLConnection.HTTP_OK) {
                    is = conn.getInputStream();
            	} else if (statusErrorCodesWithContent != null) {
            		for (int code : statusErrorCodesWithContent) {
						if (statusCode == code) {
							is = conn.getErrorStream();
							break;
						}
                    }
               	}

            	if (is != null) {
					os = new ByteArrayOutputStream();
	                byte[] buffer = new byte[BUFFER_SIZE];
	                int pos = 0;
	                while ((pos = is.read(buffer)) != -1) {
	                	os.write(buffer, 0, pos);
	                }
	                // Decoded as UTF-8 whatever charset the server declares.
	                content = new String(os.toByteArray(), "UTF-8");
                }
            } finally {
            	if (is != null) {
	            	try {
						is.close();
					} catch (IOException e) {
					}
            	}
            	if (os != null) {
	            	try {
						os.close();
					} catch (IOException e) {
					}
            	}
            }
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// A status without its body (the connection dropped or timed out while reading) is no response.
			statusCode = -99999999;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs after both streams are closed, and also when a step above threw.
			if (conn != null) {
				conn.disconnect();
			}
		}

		HttpResponse response = null;
		// Null means no status code, or no body after it, was obtained; callers must check for it.
		if (statusCode != -99999999) {
			response = new HttpResponse(statusCode, statusMsg, content);
            CLog.d(TAG, "[doNetwork]response=" + response.toString());
		}
		return response;
	}

	public static class HttpFields {
		public int readTimeout = DEFAULT_HTTP_READ_TIME;
		public int connectTimeout = DEFAULT_HTTP_CONNECT_TIME;
	}

	/** HTTP Request의 {@code HttpHeader} 데이터 */
	public static class HttpHeader {
		/** Response 전달 타입 */
		public static final String TRANSFER_ENCODING = "Transfer-Encoding";
		/** Response Content Encode 타입 */
		public static final String CONTENT_ENCODING = "Content-Encoding";
		/** Response 길이 */
		public static final String CONTENT_LEN = "Content-Length";
		/** Response Content 타입 */
		public static final String CONTENT_TYPE = "Content-Type";

		/** {@code HttpHeader} 데이터 */
		private HashMap<String, String> map = new HashMap<String, String>();

		/**
		 * HTTP Header 항목을 추가한다.
		 * @param field	property field
		 * @param value	value
		 */
		public void addProperty(String field, String value) {
			// A repeated field replaces the earlier value, and insertion order is not kept.
			map.put(field, value);
		}

		/**
		 * HttpHeader 항목 전체의 Set을 반환한다.
		 * @return {@code Set<Map.Entry<String, String>>}
		 */
		public Set<Map.Entry<String, String>> entrySet() {
			// Live view of the map: edits made through it change this header.
			return map.entrySet();
		}

		@Override
		public String toString() {
			return map.toString();
		}
	}

	/**
	 * HTTP Response 결과 데이터
	 */
	public static class HttpResponse {
		private final int statusCode;
		private final String statusMessage;
		private final String content;

		public HttpResponse(int statusCode, String statusMessage, String content) {
			this.statusCode = statusCode;
			this.statusMessage = statusMessage;
			this.content = content;
		}

		/** @return The status code associated with this request. int */
		public int getStatusCode() {
			return statusCode;
		}

		/** @return The human-readable status message associated with this request. */
		public String getMessage() {
			return statusMessage;
		}

		/** @return The response parsed from the HTTP response body.  */
		public String getContent() {
			return content;
		}

		@Override
		public String toString() {
			return "statucCode=" + statusCode + ",statusMessage=" + statusMessage + ",content=" + content;
		}
	}
}
