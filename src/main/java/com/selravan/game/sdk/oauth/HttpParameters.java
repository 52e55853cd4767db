/*
 * The parameters that take part in an OAuth signature: each name maps to its sorted values, and
 * names are kept sorted too. Values put with percentEncode are stored RFC 3986 encoded, which is
 * the form the signature base string and the Authorization header use.
 */
package com.selravan.game.sdk.oauth;

import java.io.Serializable;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class HttpParameters implements Serializable {
	private static final long serialVersionUID = 1L;
	private final TreeMap<String, SortedSet<String>> _wrappedMap = new TreeMap<>();

	public void put(String name, String value) {
		put(name, value, false);
	}

	public void put(String name, String value, boolean percentEncode) {
		if (percentEncode) {
			name = OAuth.percentEncode(name);
			value = OAuth.percentEncode(value);
		}
		SortedSet<String> values = _wrappedMap.get(name);
		if (values == null) {
			values = new TreeSet<>();
			_wrappedMap.put(name, values);
		}
		values.add(value == null ? "" : value);
	}

	public void putAll(HttpParameters other, boolean percentEncode) {
		for (String name : other.keySet()) {
			for (String value : other.get(name)) {
				put(name, value, percentEncode);
			}
		}
	}

	public boolean containsKey(String name) {
		return _wrappedMap.containsKey(name);
	}

	public SortedSet<String> remove(String name) {
		return _wrappedMap.remove(name);
	}

	public SortedSet<String> get(String name) {
		return _wrappedMap.get(name);
	}

	public Set<String> keySet() {
		return _wrappedMap.keySet();
	}
}
