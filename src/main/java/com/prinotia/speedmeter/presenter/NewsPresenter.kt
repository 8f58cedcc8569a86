/*
 * Asks a NewsModel, built from the view's context, for news. It forwards the list on success, or a
 * failure signal, to the view, and passes the isPull flag to the model unchanged.
 */
package com.prinotia.speedmeter.presenter

import com.prinotia.speedmeter.bean.NewsBean
import com.prinotia.speedmeter.contract.NewsContract
import com.prinotia.speedmeter.model.NewsModel
import com.prinotia.speedmeter.ui.listener.OnNewsGotListener

class NewsPresenter(private val mView: NewsContract.View) : NewsContract.Presenter, OnNewsGotListener {
    private val mNewsModel: NewsModel
    init {
        mNewsModel = NewsModel(mView.mCtx)
    }
    override fun getNews(isPull: Boolean) {
        mNewsModel.getNews(isPull, this)
    }

    override fun onNewsGotSuccess(newsBeanList: List<NewsBean>) {
        mView.refreshNews(newsBeanList)
    }

    override fun onNewsGotFail() {
        mView.showFail()
    }


}
