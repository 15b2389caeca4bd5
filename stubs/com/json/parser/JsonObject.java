/*
 * Stand-in for the JSON parser's object. It hands on to the org.json that Android ships.
 */
package com.json.parser;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObject {
	private final JSONObject json;

	JsonObject(JSONObject json) {
		this.json = json;
	}

	public int getInt(String key) {
		try {
			return json.getInt(key);
		} catch (JSONException e) {
			throw new IllegalArgumentException("no int \"" + key + "\" in " + json, e);
		}
	}
}
