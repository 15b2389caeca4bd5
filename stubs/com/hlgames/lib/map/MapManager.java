/*
 * Stand-in for the framework's map manager. A map is the plain text file maps/<name> on the class
 * path: one object per line, "<type> <name> <index> <x> <y>"; blank lines and # lines are skipped.
 */
package com.hlgames.lib.map;

import com.hlgames.lib.data.DataFiles;

public class MapManager {
	private static MapData current;

	public static void load(String name) {
		MapData map = new MapData();
		for (String line : DataFiles.readText("maps/" + name).split("\n")) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#")) {
				continue;
			}
			String[] parts = line.split("\\s+");
			MapObject object = new MapObject();
			object.type = parts[0];
			object.name = parts[1];
			object.index = Short.parseShort(parts[2]);
			object.x = Float.parseFloat(parts[3]);
			object.y = Float.parseFloat(parts[4]);
			map.objects.add(object);
		}
		current = map;
	}

	public static MapData current() {
		return current;
	}
}
