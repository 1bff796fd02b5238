/*
 * Stand-in for ksoap2's org.ksoap2.SoapEnvelope (ksoap2 is served by no registry here): only what
 * MVSeller calls, SOAP 1.1.
 */
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

public abstract class SoapEnvelope {

	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public final int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	/** The request document that the transport posts. */
	public abstract String toXml();

	/** Reads the reply; a SOAP fault throws. */
	public abstract void parse(InputStream in) throws IOException;
}
