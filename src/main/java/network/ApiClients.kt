/*
 * Pairs a client and a retrofit value as read-only constructor properties.
 */
package network

import okhttp3.b0_2
import okhttp3.x_2

class ApiClients(
    val client: x_2,
    val retrofit: b0_2
)
