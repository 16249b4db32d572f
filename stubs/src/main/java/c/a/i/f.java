package c.a.i;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

// Stand-in for the I/O framework's connection request: one HTTP exchange through java.net.
public class f {
	private String method = "GET";
	private boolean post;
	private String url;
	private String contentType;
	private boolean flag;
	private final StringBuilder args = new StringBuilder();
	private byte[] data;

	public void m0(String method) {
		this.method = method;
	}

	public void o0(boolean post) {
		this.post = post;
	}

	public void r0(String url) {
		this.url = url;
	}

	public void j0(String contentType) {
		this.contentType = contentType;
	}

	public void s0(boolean flag) {
		this.flag = flag;
	}

	public void c(String name, String value) {
		if (args.length() > 0) {
			args.append('&');
		}
		args.append(URLEncoder.encode(name, StandardCharsets.UTF_8)).append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
	}

	public byte[] x() {
		return data;
	}

	String url() {
		return url;
	}

	// Runs the exchange; the body is kept only on a 2xx answer.
	void run() throws IOException {
		data = null;
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			con.setConnectTimeout(90000);
			con.setReadTimeout(90000);
			con.setRequestMethod(method);
			if (contentType != null) {
				con.setRequestProperty("Content-Type", contentType);
			}
			if (post) {
				con.setDoOutput(true);
				try (OutputStream out = con.getOutputStream()) {
					out.write(args.toString().getBytes(StandardCharsets.UTF_8));
				}
			}
			int code = con.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP status " + code);
			}
			try (InputStream in = con.getInputStream()) {
				data = in.readAllBytes();
			}
		} finally {
			con.disconnect();
		}
	}
}
