/*
 * An exception with no message or cause, distinguished only by its class.
 */
package com.lorrorix.glasses.bluetooth.models

class PermissionMissionException : Exception()
