package services

/**
 * Google Play services are missing or out of date on this device.
 */
class PlayServicesUnavailableException : Exception()
