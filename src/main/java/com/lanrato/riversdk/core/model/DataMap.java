/*
 * A String-keyed HashMap of arbitrary values whose lookups return "" or a caller default instead
 * of null. As a HashMap it still accepts null keys and null values through put.
 */
package com.lanrato.riversdk.core.model;

import com.lanrato.riversdk.common.utils.StringUtils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 数据共享
 */
public class DataMap extends HashMap<String, Object> implements Serializable {
	
	private static final long serialVersionUID = 98899832910832190L;

	public DataMap() {
		
	}

	public Object getObjectData(String key) {
		if (StringUtils.isEmpty(key)) {
			return null;
		}
		
		if (!containsKey(key)) {
			return null;
		}
		
		return get(key);
	}
	
	/**
	 * A stored null and a missing key both give "". Other values go through toString, so Integer 7
	 * reads as "7".
	 */
	public String getStringData(String key) {
		if (StringUtils.isEmpty(key)) {
			return "";
		}
		
		if (!containsKey(key)) {
			return "";
		}
		return get(key) == null ? "" : get(key).toString();
	}

	public String getStringData(String key, String defaultValue) {
		if (StringUtils.isEmpty(key) || !containsKey(key)) {
			return defaultValue;
		}
		return get(key) == null ? defaultValue : get(key).toString();
	}
	
	/**
	 * Only String values go through this helper; other types need put directly.
	 */
	public void putData(String key, String value) {
		put(key, value);
	}
	
	/**
	 * Null or empty input is ignored; otherwise entries overwrite existing equal keys.
	 */
	public void putMap(HashMap<String, Object> data) {
		if ((data == null) || (data.size()==0)) {
			return;
		}
		
		putAll(data);
	}

}
