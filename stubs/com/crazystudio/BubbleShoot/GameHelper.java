/*
 * Stand-in for the sign-in helper. No sign-in service is built here: the game only declares a
 * field of this type.
 */
package com.crazystudio.BubbleShoot;

public class GameHelper {
}
