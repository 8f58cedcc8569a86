/*
 * Gson-mapped response envelope that pairs a message and a numeric code with a payload of any
 * type, read from the "res" key.
 */
package com.prinotia.speedmeter.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BaseResult<T>(
    @SerializedName("msg")
    val msg: String,
    @SerializedName("res")
    val res: T,
    @SerializedName("code")
    val code: Int
) : Serializable
