/*
 * Stand-in for the ksoap2 library's SoapEnvelope (not served by Maven Central): a SOAP 1.1
 * envelope that writes its request body and keeps the body of the answer.
 */
package org.ksoap2;

import org.w3c.dom.Element;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyOut;
	/** The first element inside the answer's Body, set by the transport. */
	public Element bodyIn;

	/**
	 * The version argument is ignored, and toXml always writes a SOAP 1.1 envelope. ksoap2 chooses
	 * its envelope namespaces by version.
	 */
	public SoapEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The body element's XML, written by subclasses. */
	protected String writeBody() {
		return "";
	}

	public String toXml() {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>" + writeBody()
				+ "</soap:Body></soap:Envelope>";
	}
}
