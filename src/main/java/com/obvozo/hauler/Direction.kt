package com.obvozo.hauler

/**
 * Represents direction of pulling the content
 */
enum class Direction {

	/**
	 * Pulling toward the top of the screen.
	 */
	UP,

	/**
	 * Pulling toward the bottom of the screen.
	 */
	DOWN
}
