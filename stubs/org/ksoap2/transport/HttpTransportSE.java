/*
 * Stand-in for the ksoap2 library's HttpTransportSE (not served by Maven Central): posts a SOAP
 * 1.1 envelope with the JDK's HttpURLConnection (the JVM's proxy settings apply) and parses the
 * answer with the JDK's XML parser. An HTTP error or a SOAP fault throws an IOException.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HttpTransportSE {
	final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(20000);
		connection.setReadTimeout(20000);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		byte[] request = envelope.toXml().getBytes(StandardCharsets.UTF_8);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(request);
		}
		int status = connection.getResponseCode();
		InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
		if (in == null)
			throw new IOException("HTTP " + status);
		Element body;
		try (InputStream answer = in) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			NodeList bodies = factory.newDocumentBuilder().parse(answer)
					.getElementsByTagNameNS(SoapEnvelope.ENV, "Body");
			if (bodies.getLength() == 0)
				throw new IOException("HTTP " + status + ": no SOAP body");
			body = (Element) bodies.item(0);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("HTTP " + status + ": " + e.getMessage(), e);
		}
		Element first = null;
		for (Node n = body.getFirstChild(); n != null && first == null; n = n.getNextSibling())
			if (n instanceof Element)
				first = (Element) n;
		if (first != null && "Fault".equals(first.getLocalName()))
			throw new IOException("SOAP fault: " + first.getTextContent().trim());
		if (status >= 400 || first == null)
			throw new IOException("HTTP " + status);
		// In this stub bodyIn gets the first element of the SOAP body as a JDK DOM Element, unlike
		// ksoap2, which parses the body into its own object types.
		envelope.bodyIn = first;
	}
}
