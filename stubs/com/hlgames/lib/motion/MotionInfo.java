/*
 * Stand-in for the framework's motion record, which map loading hands to a MotionFilter.
 */
package com.hlgames.lib.motion;

public class MotionInfo {
}
