/*
 * load reads the "leveldata" text as a JSON array and indexes each object by its "id" in a static
 * map. get returns that entry, or null for an unknown id; load must run first.
 */
package com.ralveno.level;

import com.hlgames.lib.data.DataFiles;
import com.json.parser.JsonArray;
import com.json.parser.JsonObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class LevelDataTable {
	private static HashMap levels;

	public static Object get(int level) {
		return levels.get(level);
	}

	public final static void load() {
		String data = DataFiles.readText("leveldata");
		levels = new HashMap();
		List entries = JsonArray.parse(data);
		Iterator it = entries.iterator();
		while (it.hasNext()) {
			JsonObject entry = (JsonObject) it.next();
			int id = entry.getInt("id");
			// If an id appears twice, the later entry replaces the earlier one.
			levels.put(id, entry);
		}
	}
}
