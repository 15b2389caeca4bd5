/*
 * Stand-in for the JSON parser's array. It hands on to the org.json that Android ships and gives
 * the array's objects as a List of JsonObject.
 */
package com.json.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonArray {
	public static List parse(String text) {
		try {
			JSONArray array = new JSONArray(text);
			List objects = new ArrayList();
			for (int i = 0; i < array.length(); i++) {
				objects.add(new JsonObject(array.getJSONObject(i)));
			}
			return objects;
		} catch (JSONException e) {
			throw new IllegalArgumentException("not a JSON array of objects", e);
		}
	}
}
