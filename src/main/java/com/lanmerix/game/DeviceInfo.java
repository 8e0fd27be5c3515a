/*
 * Holds no state and has no behaviour beyond its empty constructor.
 */
package com.lanmerix.game;

/**
 * Facts about the device for the game. Game only constructs it.
 */
public class DeviceInfo {
	public DeviceInfo() {
	}
}
