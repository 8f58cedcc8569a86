/*
 * Binds NewsBean items into list rows, setting title, time and name as text and loading the image
 * with Picasso.
 */
package com.prinotia.speedmeter.ui.adapter

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.prinotia.speedmeter.R
import com.prinotia.speedmeter.bean.NewsBean
import com.squareup.picasso.Picasso

private const val TYPE_AD = 1003
private const val TYPE_NEWS = 1002

class NewsAdapter(context: Context?, data: MutableList<NewsBean>?) : BaseQuickAdapter<NewsBean, BaseViewHolder>(data) {
    init {
        mContext = context
        // Every item is assigned TYPE_NEWS, so each row is inflated from item_result_news.
        multiTypeDelegate =
                object : MultiTypeDelegate<NewsBean>() {
                    override fun getItemType(entity: NewsBean): Int = TYPE_NEWS
                }
        multiTypeDelegate
                .registerItemType(TYPE_AD, R.layout.item_result_ad)
                .registerItemType(TYPE_NEWS, R.layout.item_result_news)
    }

    override fun convert(helper: BaseViewHolder, item: NewsBean) {
        // Rows of any other view type are left as inflated, with nothing bound.
        when (helper.itemViewType) {
            TYPE_NEWS -> {
                helper.run {
                    setText(R.id.news_title, item.title)
                    setText(R.id.news_date, item.time)
                    setText(R.id.news_type, item.name)
                    // Picasso fetches imgUrl asynchronously, scales it to fill 210 by 140 pixels
                    // and crops the overflow around the centre; it uses the mContext set in init.
                    Picasso.with(mContext)
                            .load(item.imgUrl)
                            .centerCrop()
                            .resize(210, 140)
                            .into(helper.getView<ImageView>(R.id.news_img))
                }
            }
        }
    }
}
