package com.dorvator.sdk.lifecycle

/**
 * Helper class to indicate a value is yet to be initialized
 */
internal object Uninitialized
