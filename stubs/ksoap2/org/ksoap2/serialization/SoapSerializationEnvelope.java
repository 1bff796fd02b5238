/*
 * Stand-in for ksoap2's SoapSerializationEnvelope: writes the request object as a SOAP 1.1 body
 * and reads the result element of the reply into a SoapPrimitive.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public boolean dotNet;
	boolean base64;
	private SoapObject request;
	private Object response;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		request = (SoapObject) soapObject;
	}

	public Object getResponse() {
		return response;
	}

	@Override
	public String toXml() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<v:Envelope xmlns:v=\"").append(ENV).append("\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"><v:Body>");
		// .NET wants the parameters in the request's namespace; otherwise only the request is.
		String tag = dotNet ? request.name : "n0:" + request.name;
		xml.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(request.namespace)).append("\">");
		for (Map.Entry<String, Object> p : request.properties.entrySet()) {
			Object value = p.getValue();
			if (value == null) {
				xml.append('<').append(p.getKey()).append(" i:nil=\"true\" />");
				continue;
			}
			String text;
			if (value instanceof byte[]) {
				if (!base64)
					throw new RuntimeException("Cannot serialize: " + value);
				text = Base64.getEncoder().encodeToString((byte[]) value);
			} else
				text = escape(value.toString());
			xml.append('<').append(p.getKey()).append('>').append(text).append("</").append(p.getKey()).append('>');
		}
		xml.append("</").append(tag).append("></v:Body></v:Envelope>");
		return xml.toString();
	}

	@Override
	public void parse(InputStream in) throws IOException {
		Element body;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			body = (Element) factory.newDocumentBuilder().parse(in).getElementsByTagNameNS(ENV, "Body").item(0);
		} catch (Exception e) {
			throw new IOException("Invalid SOAP reply: " + e.getMessage(), e);
		}
		if (body == null)
			throw new IOException("SOAP reply without a Body");
		Element reply = firstElement(body);
		if (reply != null && "Fault".equals(reply.getLocalName()) && ENV.equals(reply.getNamespaceURI())) {
			Node fault = reply.getElementsByTagName("faultstring").item(0);
			throw new IOException("SOAP fault: " + (fault == null ? "" : fault.getTextContent()));
		}
		Element result = reply == null ? null : firstElement(reply);
		// Only the first child of the reply element becomes the response, and always as a
		// SoapPrimitive holding its text; ksoap2 itself gives a SoapObject for a structured
		// result.
		response = result == null ? null : new SoapPrimitive(result.getNamespaceURI(), result.getLocalName(), result.getTextContent());
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				return (Element) n;
		return null;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
