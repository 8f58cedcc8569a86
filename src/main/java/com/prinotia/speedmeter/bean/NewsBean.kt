/*
 * One news entry parsed by Gson, where each SerializedName maps a JSON key such as "author_name"
 * or "img_w" onto a camelCase property; image width and height and the show and click counts are
 * integers, and the rest are strings.
 */
package com.prinotia.speedmeter.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * contentType alone is a var with no SerializedName, so Gson matches it under its own name and it
 * can be changed after parsing.
 */
data class NewsBean(
    @SerializedName("clickUrl")
    val clickUrl: String,
    @SerializedName("author_name")
    val authorName: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("img_url")
    val imgUrl: String,
    @SerializedName("img_w")
    val imgW: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("url")
    val url: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("source")
    val source: String,
    @SerializedName("time")
    val time: String,
    @SerializedName("show_times")
    val showTimes: Int,
    @SerializedName("desc")
    val desc: String,
    @SerializedName("click_times")
    val clickTimes: Int,
    @SerializedName("img_h")
    val imgH: Int,
    var contentType: Int
) : Serializable
