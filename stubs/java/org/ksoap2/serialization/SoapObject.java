/*
 * Stand-in for ksoap2's org.ksoap2.serialization.SoapObject (ksoap2 is served by no registry here):
 * an ordered list of named properties, each a String, a nested SoapObject or null. Only the
 * members MyWebServerMgr, ListResult and DataMgrBase call, plus what the envelope needs to write
 * and read it. An element of a response that is empty or nil reads as an empty SoapObject named
 * "anyType", whose text is "anyType{}" (the callers test for that text).
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	private final String namespace;
	private final String name;
	private final List<String> names = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	public Object getProperty(int index) {
		return values.get(index);
	}

	/** The first property of that name, or null when there is none. */
	public Object getProperty(String name) {
		int i = names.indexOf(name);
		return i < 0 ? null : values.get(i);
	}

	public int getPropertyCount() {
		return values.size();
	}

	String getPropertyName(int index) {
		return names.get(index);
	}

	String getName() {
		return name;
	}

	String getNamespace() {
		return namespace;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name).append('{');
		for (int i = 0; i < values.size(); i++) {
			sb.append(names.get(i)).append('=').append(values.get(i)).append("; ");
		}
		return sb.append('}').toString();
	}
}
