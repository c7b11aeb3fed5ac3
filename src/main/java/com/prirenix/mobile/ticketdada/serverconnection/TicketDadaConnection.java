/*
 * Sends one HTTP request to the service. Callers add name-value pairs, call Execute with GET or
 * POST, and then read the body. Parameters are URL-encoded as UTF-8 into one query string, which
 * goes after the URL for GET or into the request body for POST.
 */
package com.prirenix.mobile.ticketdada.serverconnection;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class TicketDadaConnection {

	public enum RequestMethod {
		GET, POST
	}

	private String url;
	/**
	 * Pairs are kept in insertion order, and a name added twice is sent twice.
	 */
	private ArrayList<String[]> params = new ArrayList<String[]>();
	private String response;

	/**
	 * The system property ticketdada.server (e.g. http://127.0.0.1:8080) replaces what stands
	 * before /service.asmx/ in the URL; unset, the URL is used as written.
	 */
	public TicketDadaConnection(String url) {
		String server = System.getProperty("ticketdada.server");
		int pathStart = url.indexOf("/service.asmx/");
		this.url = (server == null || pathStart < 0) ? url : server + url.substring(pathStart);
	}

	public void AddParam(String name, String value) {
		params.add(new String[] { name, value });
	}

	/**
	 * Sends the request; getResponse() then holds the body, or null when the request failed.
	 */
	public void Execute(RequestMethod method) throws Exception {
		StringBuilder query = new StringBuilder();
		for (String[] param : params) {
			// An ampersand goes before every pair except the first, giving a=1&b=2.
			if (query.length() > 0)
				query.append('&');
			query.append(URLEncoder.encode(param[0], "UTF-8")).append('=')
					.append(URLEncoder.encode(param[1] == null ? "" : param[1], "UTF-8"));
		}
		// GET adds ?query only when there are parameters, so a bare URL gets no trailing question
		// mark; POST keeps the URL unchanged.
		URL target = new URL(method == RequestMethod.GET && query.length() > 0 ? url + "?" + query : url);
		HttpURLConnection conn = (HttpURLConnection) target.openConnection();
		// Timeouts are in milliseconds: 15 seconds to connect and 30 seconds to read.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		try {
			if (method == RequestMethod.POST) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			}
			// Only status 200 reads the body; other codes, such as 404, return normally without an
			// exception.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				// read returns -1 at the end of the stream, which ends the loop; bytes are decoded
				// as UTF-8 only after the whole body is collected.
				for (int n; (n = in.read(buffer)) > 0;)
					body.write(buffer, 0, n);
				in.close();
				response = body.toString("UTF-8");
			}
		} finally {
			// disconnect runs even when writing or reading throws, and the exception still reaches
			// the caller.
			conn.disconnect();
		}
	}

	public String getResponse() {
		return response;
	}
}
