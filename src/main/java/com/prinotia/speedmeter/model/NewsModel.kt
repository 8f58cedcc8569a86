/*
 * Fetches the news list in one request and hands the outcome to an OnNewsGotListener. getNews
 * builds a parameter map and creates IApiService through RetrofitHelper. It then applies
 * DefaultScheduler's transformer and subscribes with a DefaultObserver, whose onSuccess and
 * onFailure map to onNewsGotSuccess or onNewsGotFail. Nothing is returned, so callers learn the
 * result only through the listener.
 */
package com.prinotia.speedmeter.model

import android.content.Context
import com.cherish.nethelper.DefaultObserver
import com.cherish.nethelper.DefaultScheduler
import com.cherish.nethelper.RetrofitHelper
import com.prinotia.speedmeter.api.IApiService
import com.prinotia.speedmeter.bean.BaseResult
import com.prinotia.speedmeter.bean.NewsBean
import com.prinotia.speedmeter.contract.NewsContract
import com.prinotia.speedmeter.extension.imei
import com.prinotia.speedmeter.ui.listener.OnNewsGotListener
import com.prinotia.speedmeter.utils.CtxUtils
import java.util.ArrayList
import java.util.HashMap

class NewsModel(private var context: Context) : NewsContract.Model {
    private val mItems: ArrayList<NewsBean> = ArrayList()

    override fun getNews(isPull: Boolean, onNewsGotListener: OnNewsGotListener) {
        // A pull empties mItems before the request, while other calls keep its contents.
        if (isPull) mItems.clear()
        val params = HashMap<String, String>()
        // CtxUtils.getUniqueID supplies the value passed to the imei extension on the parameter
        // map, and that is the only parameter set here.
        params.imei(CtxUtils.getUniqueID(context))
        RetrofitHelper.getInstance().createService(IApiService::class.java)
                .getNewsList(params)
                .compose(DefaultScheduler.getDefaultTransformer())
                .subscribe(object : DefaultObserver<BaseResult<List<NewsBean>>>() {
                    // Exactly one callback fires: code 0 passes res (an empty list when the body
                    // has none), while a non-zero code or null result reports failure.
                    override fun onSuccess(result: BaseResult<List<NewsBean>>?) {
                        if (result != null) {
                            if (result.code == 0) {
                                onNewsGotListener.onNewsGotSuccess(result.res ?: emptyList())
                            } else {
                                onNewsGotListener.onNewsGotFail()
                            }
                        }
                        if (result == null) {
                            onNewsGotListener.onNewsGotFail()
                        }
                    }

                    // Errors raised before any result, such as a failed request, end here and
                    // reach the listener just like a non-zero code.
                    override fun onFailure(e: Throwable?) {
                        onNewsGotListener.onNewsGotFail()
                    }

                })
    }
}
