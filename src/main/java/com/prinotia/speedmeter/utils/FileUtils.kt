package com.prinotia.speedmeter.utils

import android.os.Environment
import java.io.File
import java.io.FileWriter
import java.io.IOException

object FileUtils {
    /**
     * Makes the folder dirPath under external storage and the file in it; gives the file's path,
     * or "" when it can't be made.
     */
    @JvmStatic
    fun createMkdirsAndFiles(dirPath: String, fileName: String): String {
        val dir = File(Environment.getExternalStorageDirectory(), dirPath)
        val file = File(dir, fileName)
        return try {
            if ((dir.isDirectory || dir.mkdirs()) && (file.exists() || file.createNewFile())) file.absolutePath else ""
        } catch (e: IOException) {
            ""
        }
    }

    @JvmStatic
    fun write2File(path: String, content: String, append: Boolean) {
        try {
            FileWriter(path, append).use { it.write(content + "\n") }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
