/*
 * Stand-in for the currency web service that DAO.call asks (SOAP 1.1, operation ConversionRate
 * with FromCurrency and ToCurrency, answering one number), which cannot be reached from here.
 * It computes each rate from its own table of currency values: the cross rate of the two codes,
 * rounded to four places; an unknown code gets a SOAP fault. Run it with
 *   java stubs/currencyservice/CurrencyServer.java 8080
 * and point the JVM's proxy settings at it (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8080).
 */
package currencyservice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class CurrencyServer {
	static final String NAMESPACE = "http://www.webserviceX.NET/";
	/** What one unit of each currency is worth in US dollars. */
	static final Map<String, Double> VALUES = new HashMap<String, Double>();
	static {
		VALUES.put("USD", 1.0);
		VALUES.put("EUR", 1.08);
		VALUES.put("GBP", 1.27);
		VALUES.put("CHF", 1.12);
		VALUES.put("CAD", 0.73);
		VALUES.put("AUD", 0.66);
		VALUES.put("INR", 0.012);
		VALUES.put("JPY", 0.0067);
		VALUES.put("TND", 0.32);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		start(port);
		System.out.println("Currency service stand-in on 127.0.0.1:" + port);
	}

	/** Starts the server on loopback; port 0 takes a free port. */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", CurrencyServer::handle);
		server.start();
		return server;
	}

	static String rate(String from, String to) {
		Double f = VALUES.get(from), t = VALUES.get(to);
		if (f == null || t == null)
			throw new IllegalArgumentException("Unknown currency code: " + (f == null ? from : to));
		return BigDecimal.valueOf(f / t).setScale(4, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	static void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String body;
		try (InputStream in = exchange.getRequestBody()) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document request = factory.newDocumentBuilder().parse(in);
			if (request.getElementsByTagNameNS(NAMESPACE, "ConversionRate").getLength() == 0)
				throw new IllegalArgumentException("Unknown operation");
			String rate = rate(text(request, "FromCurrency"), text(request, "ToCurrency"));
			body = "<ConversionRateResponse xmlns=\"" + NAMESPACE + "\"><ConversionRateResult>" + rate
					+ "</ConversionRateResult></ConversionRateResponse>";
		} catch (Exception e) {
			status = 500;
			body = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
					+ String.valueOf(e.getMessage()).replace("&", "&amp;").replace("<", "&lt;")
					+ "</faultstring></soap:Fault>";
		}
		byte[] answer = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap="
				+ "\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + body
				+ "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	static String text(Document request, String name) {
		NodeList nodes = request.getElementsByTagNameNS("*", name);
		if (nodes.getLength() == 0)
			throw new IllegalArgumentException("Missing " + name);
		return nodes.item(0).getTextContent().trim();
	}
}
