/*
 * Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope (ksoap2 is served by no
 * registry here): writes bodyOut as a SOAP 1.1 request and reads a response body into SoapObject
 * and String properties. Only what MyWebServerMgr uses, written from that caller.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * toRequest writes bodyOut, parseResponse fills bodyIn from the answer, and getResponse then reads
 * bodyIn, so a call runs in that order.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	/** True: the parameters take the method's namespace, as .NET services expect. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The first property of the response, or null when there is none. */
	public Object getResponse() {
		// With several properties only the first comes back, while ksoap2's getResponse returns a
		// Vector of them all; with none, both give null.
		if (bodyIn instanceof SoapObject && ((SoapObject) bodyIn).getPropertyCount() > 0) {
			return ((SoapObject) bodyIn).getProperty(0);
		}
		return null;
	}

	/**
	 * Reads encodingStyle as a character-set name, falling back to UTF-8, whereas in ksoap2 that
	 * field holds the SOAP encoding-style URI.
	 */
	public Charset charset() {
		return encodingStyle != null && Charset.isSupported(encodingStyle)
				? Charset.forName(encodingStyle) : Charset.forName("UTF-8");
	}

	/** The request document for bodyOut. */
	public byte[] toRequest() {
		SoapObject method = (SoapObject) bodyOut;
		String tag = dotNet ? method.getName() : "n0:" + method.getName();
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"")
				.append(charset().name()).append("\"?>")
				.append("<soap:Envelope xmlns:xsi=\"").append(XSI)
				.append("\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"")
				.append(ENV).append("\"><soap:Body><").append(tag)
				.append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(method.getNamespace()))
				.append("\">");
		writeProperties(sb, method);
		sb.append("</").append(tag).append("></soap:Body></soap:Envelope>");
		return sb.toString().getBytes(charset());
	}

	private static void writeProperties(StringBuilder sb, SoapObject object) {
		for (int i = 0; i < object.getPropertyCount(); i++) {
			String name = object.getPropertyName(i);
			Object value = object.getProperty(i);
			if (value == null) {
				sb.append('<').append(name).append(" xsi:nil=\"true\"/>");
				continue;
			}
			sb.append('<').append(name).append('>');
			if (value instanceof SoapObject) {
				writeProperties(sb, (SoapObject) value);
			} else {
				sb.append(escape(value.toString()));
			}
			sb.append("</").append(name).append('>');
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Reads a response document into bodyIn; a SOAP fault throws with its faultstring. */
	public void parseResponse(InputStream in) throws IOException {
		Element root;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			root = factory.newDocumentBuilder().parse(in).getDocumentElement();
		} catch (Exception e) {
			throw new IOException("bad SOAP response: " + e.getMessage(), e);
		}
		Element body = firstChild(root, "Body");
		Element first = body == null ? null : firstChild(body, null);
		if (first == null) {
			throw new IOException("SOAP response without a body");
		}
		if ("Fault".equals(first.getLocalName()) && ENV.equals(first.getNamespaceURI())) {
			Element text = firstChild(first, "faultstring");
			throw new IOException("SOAP fault: " + (text == null ? "" : text.getTextContent()));
		}
		bodyIn = read(first);
	}

	private static Element firstChild(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	private static Object read(Element e) {
		if ("true".equals(e.getAttributeNS(XSI, "nil"))) {
			return new SoapObject("", "anyType");
		}
		Element child = firstChild(e, null);
		if (child == null) {
			String text = e.getTextContent();
			return text.isEmpty() ? new SoapObject("", "anyType") : text;
		}
		SoapObject object = new SoapObject(e.getNamespaceURI(), e.getLocalName());
		for (Node n = child; n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				object.addProperty(n.getLocalName(), read((Element) n));
			}
		}
		return object;
	}
}
