package com.fennovel.android.data;

import java.util.HashMap;

/**
 * A HashMap whose getDefault gives a fallback value for keys it does not hold.
 */
public class RMDefaultedHashMap<K, V> extends HashMap<K, V> {

	private static final long serialVersionUID = 1L;

	public V getDefault(K key, V defaultValue) {
		return containsKey(key) ? get(key) : defaultValue;
	}
}
