/*
 * Holds one compile-time base URL shared as an app-wide constant.
 */
package com.prinotia.speedmeter.constant

object GlobalConst {

    /**
     * The constant BASE_URL.
     */
    const val BASE_URL = "http://service.api.example/"
}
