package com.prinotia.speedmeter.ui.adapter

import android.content.Context
import android.support.v7.widget.DividerItemDecoration

/**
 * A divider between the rows of a linear list.
 */
class LinearDecoration(context: Context, orientation: Int) : DividerItemDecoration(context, orientation)
