/*
 * Reports a fetched list of NewsBean or a failure to get news.
 */
package com.prinotia.speedmeter.ui.listener

import com.prinotia.speedmeter.bean.NewsBean

/**
 * @Description 新闻获取接口回调
 */
interface OnNewsGotListener {
    fun onNewsGotSuccess(newsBeanList: List<NewsBean>)
    fun onNewsGotFail()
}
