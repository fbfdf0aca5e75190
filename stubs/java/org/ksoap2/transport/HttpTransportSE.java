/*
 * Stand-in for ksoap2's org.ksoap2.transport.HttpTransportSE (ksoap2 is served by no registry
 * here): one SOAP 1.1 call, a POST with SOAPAction over HttpURLConnection. Only what
 * MyWebServerMgr uses, written from that caller.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {
	private static final int TIMEOUT = 30000;
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/** Sends envelope.bodyOut and fills envelope.bodyIn; a fault or an HTTP error throws. */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
		byte[] request = env.toRequest();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml; charset=" + env.charset().name());
			conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			conn.setFixedLengthStreamingMode(request.length);
			OutputStream out = conn.getOutputStream();
			out.write(request);
			out.close();
			int status = conn.getResponseCode();
			// A SOAP 1.1 fault comes with status 500; any other error status has no envelope to read.
			if (status >= 300 && status != 500) {
				throw new IOException("HTTP " + status + " from " + url);
			}
			InputStream in = status >= 300 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				throw new IOException("HTTP " + status + " from " + url);
			}
			try {
				env.parseResponse(in);
			} finally {
				in.close();
			}
			if (status >= 300) {
				throw new IOException("HTTP " + status + " from " + url);
			}
		} finally {
			conn.disconnect();
		}
	}
}
