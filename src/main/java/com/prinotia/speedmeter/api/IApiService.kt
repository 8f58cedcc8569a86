/*
 * Retrofit service whose one GET call sends the map's entries as query parameters and emits the
 * wrapped news list as an RxJava Observable.
 */
package com.prinotia.speedmeter.api

import com.prinotia.speedmeter.bean.BaseResult
import com.prinotia.speedmeter.bean.NewsBean
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface IApiService {
    @GET("/v1/news/tiantian")
    fun getNewsList(@QueryMap queryMap: HashMap<String, String>): Observable<BaseResult<List<NewsBean>>>
}
