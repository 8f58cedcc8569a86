/*
 * Grid list item for a multi-type adapter, holding a view type, a span size and optional text.
 */
package com.prinotia.speedmeter.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class MultipleItem : MultiItemEntity {
    var spanSize: Int
    var content: String? = null

    override fun getItemType(): Int {
        return itemType
    }

    private var itemType: Int

    constructor(itemType: Int, spanSize: Int, content: String) {
        this.itemType = itemType
        this.spanSize = spanSize
        this.content = content
    }

    /**
     * This constructor takes no text, so content stays null.
     */
    constructor(itemType: Int, spanSize: Int) {
        this.itemType = itemType
        this.spanSize = spanSize
    }

    companion object {
        /**
         * Values meant for itemType, which getItemType returns to pick the row layout.
         */
        const val TYPE_NORMAL = 1002
        const val TYPE_AD = 1003
    }
}
