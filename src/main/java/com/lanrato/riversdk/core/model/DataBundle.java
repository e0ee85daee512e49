/*
 * Wraps an Android Bundle in typed get and put helpers that return fallbacks instead of throwing
 * when a key is empty or absent. data is assigned only in the constructor, and getData hands out
 * that same instance for direct changes.
 */
package com.lanrato.riversdk.core.model;

import android.os.Bundle;

import com.lanrato.riversdk.common.utils.StringUtils;

import java.io.Serializable;

/**
 * 数据共享，功能与bundle一样
 */
public class DataBundle implements Serializable {
	
	private static final long serialVersionUID = 328173821738921798L;

	private Bundle data = null;
	
	public DataBundle() {
		if (data == null) {
			data = new Bundle();
		}
	}

	public Bundle getData() {
		return data;
	}
	
	public Serializable getSerializableData(String key) {
		// Null is returned for a missing key.
		if (StringUtils.isEmpty(key) || (data == null) || !data.containsKey(key)) {
			return null;
		}
		
		// A stored value that is not Serializable also yields null, because Bundle returns null on
		// a type mismatch.
		return data.getSerializable(key);
	}

	public void setSerializableData(String key, Serializable object) {
		// A null object or an empty key is ignored, so this cannot be used to remove an entry.
		if ((data == null) || StringUtils.isEmpty(key) || (object == null)) {
			return;
		}
		
		data.putSerializable(key, object);
	}
	
	/**
	 * A missing key or a stored null gives "". Any other stored value is turned into text with
	 * toString, so an int 5 reads as "5".
	 */
	public String getStringData(String key) {
		if (StringUtils.isEmpty(key)) {
			return "";
		}
		
		if ((data==null) || !data.containsKey(key)) {
			return "";
		}
		return data.get(key) == null ? "" : data.get(key).toString();
	}

	public String getStringData(String key, String defaultValue) {
		if (StringUtils.isEmpty(key) || (data==null) || !data.containsKey(key)) {
			return defaultValue;
		}
		return data.get(key) == null ? defaultValue : data.get(key).toString();
	}
	
	/**
	 * Unlike the getters, this passes empty keys to the Bundle unchecked, though the getters will
	 * not read them back.
	 */
	public void putStringData(String key, String value) {
		if (data == null) {
			return;
		}
		data.putString(key, value);
	}

	public void putBoolData(String key, boolean value) {
		if (data == null) {
			return;
		}
		data.putBoolean(key, value);
	}

	/**
	 * A missing key gives false. A value of another type also gives false, because
	 * Bundle.getBoolean falls back on a type mismatch.
	 */
	public boolean getBoolData(String key) {
		if (StringUtils.isEmpty(key) || (data==null) || !data.containsKey(key)) {
			return false;
		}
		return data.getBoolean(key);
	}
	
	public boolean getBoolData(String key, boolean defaultValue) {
		if (StringUtils.isEmpty(key) || (data==null) || !data.containsKey(key)) {
			return defaultValue;
		}
		return data.getBoolean(key, defaultValue);
	}
	
	/**
	 * -1 marks a missing key, so a stored -1 cannot be told apart from absence without calling
	 * containsKey on getData.
	 */
	public int getIntData(String key) {
		if (StringUtils.isEmpty(key) || (data==null) || !data.containsKey(key)) {
			return -1;
		}
		return data.getInt(key);
	}
	
	public int getIntData(String key, int defaultValue) {
		if (StringUtils.isEmpty(key) || (data==null) || !data.containsKey(key)) {
			return defaultValue;
		}
		return data.getInt(key, defaultValue);
	}

	public void putIntData(String key, int value) {
		if (data == null) {
			return;
		}
		
		data.putInt(key, value);
	}
	
	/**
	 * Copies every entry of bdl, overwriting equal keys. Null or empty input does nothing.
	 */
	public void putBundle(Bundle bdl) {
		if ((data == null) || (bdl == null) || (bdl.size()==0)) {
			return;
		}
		
		data.putAll(bdl);
	}

	public void clear() {
		if(data != null) {
			data.clear();
		}
	}

	public int size() {
		return (data != null) ? data.size() : 0;
	}
}
