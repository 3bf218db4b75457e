/*
 * Three connection states, each carrying its own name as a string label.
 */
package com.lorrorix.glasses.bluetooth.models

enum class ConnectionState(val string: String) {
    CONNECT("CONNECT"),
    CONNECTING("CONNECTING"),
    DISCONNECT("DISCONNECT"),
}
