/*
 * Stand-in for one object of a framework map: a line "<type> <name> <index> <x> <y>".
 */
package com.hlgames.lib.map;

public class MapObject {
	public short[] data = new short[0];
	public String name;
	public short index;
	public String type;
	public float x;
	public float y;
}
