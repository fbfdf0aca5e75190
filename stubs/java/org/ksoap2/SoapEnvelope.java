/*
 * Stand-in for ksoap2's org.ksoap2.SoapEnvelope (ksoap2 is served by no registry here): only what
 * com.zalmerio.framework.net.MyWebServerMgr uses, written from that caller.
 */
package org.ksoap2;

public class SoapEnvelope {
	/** SOAP 1.1, the only version this stand-in speaks. */
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public int version;
	/** The request, a SoapObject. */
	public Object bodyOut;
	/** The first element of the response body, a SoapObject. */
	public Object bodyIn;
	/** The character set the request is written in (the caller sets "UTF-8"). */
	public String encodingStyle;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
