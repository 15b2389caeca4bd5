/*
 * Stand-in for the engine's canvas type. The game declares a field of this type and uses nothing
 * of it.
 */
package com.engine.core;

public class GameCanvas {
}
