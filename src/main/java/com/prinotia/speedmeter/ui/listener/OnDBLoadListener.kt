/*
 * Reports either a loaded list of DBEntity or a load failure.
 */
package com.prinotia.speedmeter.ui.listener

import com.prinotia.speedmeter.bean.DBEntity

/**
 * @Description 数据库加载接口回调
 */
interface OnDBLoadListener {
    fun onLoadSuccess(dbEntities: List<DBEntity>)
    fun onLoadFail()
}
