/*
 * Stand-in for a loaded framework map: its objects in file order.
 */
package com.hlgames.lib.map;

import java.util.ArrayList;

public class MapData {
	public ArrayList objects = new ArrayList();
}
