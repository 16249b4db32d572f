package org.qualelio.exceed.http;

import c.a.i.f;
import c.a.i.r;
import c.a.q.c1.a_2;
import c.a.q.c1.b_2;

import org.qualelio.exceed.AppConfig;
import org.qualelio.exceed.util.Logger;
import org.qualelio.exceed.util.StringUtils;

public class ServerRequest {

	public static String buildUrl(String qs) {
		StringBuilder buffer = new StringBuilder();
		buffer.append(AppConfig.serverUrl());
		buffer.append(qs);
		Logger.info("~url = ", AppConfig.serverUrl(), "~");
		return buffer.toString();
	}

	public static String sendGetRequest(String url) {
		f request = new f();
		request.m0("GET");
		request.o0(false);
		request.r0(StringUtils.replaceAll(url, " ", "%20"));
		request.j0("application/x-www-form-urlencoded; charset=unicode");

		r con = r.y();
		con.r(request);

		con.o(new b_2() {
			@Override
			public void p(a_2 event) {
				// the response is read in the loop below
				event.a();
			}
		});

		int count = 0;
		while (!con.E() && count < 60) {
			count++;
			// wait for the queue to finish (at most 60 polls of 1.5 seconds)
			try {
				Thread.sleep(1500L);
			} catch (InterruptedException e1) {
				Logger.error(e1, "Unexpected Exception");
			}
		}
		String s = null;

		if (request.x() != null && request.x().length != 0) {
			s = new String(request.x());
		} else {
			Logger.debug("con.getResponseData() is non existant");
		}

		return s; // can be null, important to check this
	}

	public static String sendPostRequest(String url, String body) {
		f request = new f();
		request.m0("POST");
		request.o0(true);
		request.j0("application/x-www-form-urlencoded");
		request.s0(true);
		request.c("body", body);
		Logger.info("sendPostRequest->body-> ", body);
		request.r0(StringUtils.replaceAll(url, " ", "%20"));

		r con = r.y();
		con.r(request);

		con.o(new b_2() {
			@Override
			public void p(a_2 event) {
				// the response is read in the loop below
				event.a();
			}
		});

		int count = 0;
		while (!con.E() && count < 60) {
			count++;
			// wait for the queue to finish (at most 60 polls of 1.5 seconds)
			try {
				Thread.sleep(1500L);
			} catch (InterruptedException e1) {
				Logger.error(e1, "Unexpected Exception");
			}
		}
		String s = null;

		if (request.x() != null && request.x().length != 0) {
			s = new String(request.x());
		} else {
			Logger.debug("con.getResponseData() is non existant");
		}

		return s; // can be null, important to check this
	}

	public static String send(String url, String body) {
		if (body == null || body.length() == 0) {
			return sendGetRequest(url);
		} else {
			return sendPostRequest(url, body);
		}
	}
}
