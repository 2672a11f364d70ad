/*
 * Stand-in for the ksoap2 library's SoapSerializationEnvelope (not served by Maven Central):
 * writes a SoapObject as the request body and reads the value of the answer.
 */
package org.ksoap2.serialization;

import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** .NET services want the properties in the method's namespace. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	@Override
	protected String writeBody() {
		SoapObject call = (SoapObject) bodyOut;
		StringBuilder xml = new StringBuilder();
		String tag = dotNet ? call.name : "n0:" + call.name;
		xml.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
				.append(escape(call.namespace)).append("\">");
		for (Map.Entry<String, Object> p : call.properties.entrySet())
			xml.append('<').append(p.getKey()).append('>').append(escape(String.valueOf(p.getValue())))
					.append("</").append(p.getKey()).append('>');
		return xml.append("</").append(tag).append('>').toString();
	}

	/** The text of the first element inside the response element. */
	public Object getResponse() {
		// This returns the child's text as a String, or null when the response element has no
		// child element. ksoap2 returns a SoapPrimitive or a SoapObject instead.
		for (Node n = bodyIn.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				return n.getTextContent();
		return null;
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
