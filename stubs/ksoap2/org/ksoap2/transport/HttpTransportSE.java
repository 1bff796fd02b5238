/*
 * Stand-in for ksoap2's HttpTransportSE: a SOAP 1.1 POST over HTTP. An HTTP error or a SOAP fault
 * throws.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;

public class HttpTransportSE {

	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		byte[] request = envelope.toXml().getBytes("UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			connection.setFixedLengthStreamingMode(request.length);
			OutputStream out = connection.getOutputStream();
			out.write(request);
			out.close();

			int status = connection.getResponseCode();
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			if (status != HttpURLConnection.HTTP_OK) {
				// A fault comes with status 500; parse throws it with its text.
				if (in != null && status == HttpURLConnection.HTTP_INTERNAL_ERROR)
					envelope.parse(in);
				throw new IOException("HTTP request failed, HTTP status: " + status);
			}
			envelope.parse(in);
		} finally {
			connection.disconnect();
		}
	}
}
