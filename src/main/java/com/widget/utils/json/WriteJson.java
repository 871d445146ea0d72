/*
 * Lazily created singleton that turns any object into JSON text, using a new default Gson on each
 * call.
 */
package com.widget.utils.json;

import com.google.gson.Gson;

/**
 * 对象转 JSON, 可由 JsonUtils 读回
 */
public class WriteJson {

	private static WriteJson instance;

	public static WriteJson getInstance() {
		if (instance == null) {
			instance = new WriteJson();
		}
		return instance;
	}

	public String getJsonData(Object object) {
		return new Gson().toJson(object);
	}
}
