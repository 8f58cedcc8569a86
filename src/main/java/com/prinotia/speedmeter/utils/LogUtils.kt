/*
 * Routes tagged messages to Android's Log and, optionally, to a log file, with each output
 * switched on by a private flag. The level-keyed overloads pick one of v, d, i, w or e. Each of
 * those writes to Log when isDeBug is set and appends through write when isWrite is set;
 * throwables are first turned into their stack-trace text. With both flags false as declared,
 * every call returns without output.
 */
package com.prinotia.speedmeter.utils

import android.text.TextUtils
import android.text.format.DateFormat
import android.util.Log
import java.io.PrintWriter
import java.io.StringWriter

object LogUtils {
    /**
     * Level codes accepted by log; any other value matches no branch and is dropped.
     */
    private const val VERBOSE = 5
    private const val DEBUG = 4
    private const val INFO = 3
    private const val WARN = 2
    private const val ERROR = 1
    private val isDeBug = false
    private val isWrite = false

    private const val DIRPATH = "/log"
    private const val LOGNAME = "log.txt"
    private const val INFORMAT = "yyyy-MM-dd HH:mm:ss"

    @JvmStatic
    fun log(tag: String, throwable: Throwable, type: Int) {
        log(tag, exToString(throwable),  type)
    }

    @JvmStatic
    fun log(tag: String, msg: String, type: Int) {
        if (type == LogUtils.VERBOSE) {
            LogUtils.v(tag, msg)
        } else if (type == LogUtils.DEBUG) {
            LogUtils.d(tag, msg)
        } else if (type == LogUtils.INFO) {
            LogUtils.i(tag, msg)
        } else if (type == LogUtils.WARN) {
            LogUtils.w(tag, msg)
        } else if (type == LogUtils.ERROR) {
            LogUtils.e(tag, msg)
        }
    }

    @JvmStatic
    fun v(tag: String, msg: String) {
        if (isDeBug) {
            Log.v(tag, msg)
        }
        if (isWrite) {
            write(tag, msg)
        }
    }

    @JvmStatic
    fun d(tag: String, msg: String) {
        if (isDeBug) {
            Log.d(tag, msg)
        }
        if (isWrite) {
            write(tag, msg)
        }
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        if (isDeBug) {
            Log.i(tag, msg)
        }
        if (isWrite) {
            write(tag, msg)
        }
    }

    @JvmStatic
    fun w(tag: String, msg: String) {
        if (isDeBug) {
            Log.w(tag, msg)
        }
        if (isWrite) {
            write(tag, msg)
        }
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        if (isDeBug) {
            Log.e(tag, msg)
        }
        if (isWrite) {
            write(tag, msg)
        }
    }

    @JvmStatic
    fun write(tag: String, msg: String) {
        val path = FileUtils.createMkdirsAndFiles(DIRPATH, LOGNAME)

        // TextUtils.isEmpty is true for null or empty, so with no path nothing is written.
        if (TextUtils.isEmpty(path)) {
            return
        }

        // The timestamp is followed directly by the tag with no separator, then an arrow, the
        // message, a newline and a line of equals signs that separates entries.
        val time = DateFormat.format(INFORMAT, System.currentTimeMillis()).toString()
        val sb = StringBuilder()
        sb.append(time).append(tag).append("========>>").append(msg).append("\n")
        sb.append("=================================分割线=================================")
        FileUtils.write2File(path, sb.toString(), true)
    }

    @JvmStatic
    fun write(ex: Throwable) {
        write("", exToString(ex))
    }

    @JvmStatic
    private fun exToString(ex: Throwable): String {
        val writer = StringWriter()
        val pw = PrintWriter(writer)
        ex.printStackTrace(pw)
        // Closing the PrintWriter flushes it, so the StringWriter holds the full trace when read.
        pw.close()
        return writer.toString()
    }
}
