package com.pelririx.android.stats.logging

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.Log
import java.lang.ref.WeakReference
import java.nio.file.Files
import java.nio.file.Paths
import java.nio.file.StandardOpenOption
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.launch
import kotlin.io.path.exists
import kotlin.io.path.readLines
import kotlin.io.path.writeText
import kotlin.text.Charsets

@SuppressLint("PrivateApi")
object StatsLogger {
    private const val MESSAGE_CHAR_LIMIT = 3500
    private const val SYSTEM_PROP_NAME = "android.os.SystemProperties"
    private const val PELRIRIX_STATS_SYSTEM_PROP_KEY = "debug.com.pelririx.android.stats"

    private const val FILE_NAME = "stats-log.txt"
    private const val MAX_FILE_LOG_LINES = 1000

    private const val TAG_CHAR_LIMIT = 23

    var enableFixedTagName: Boolean = false

    private var fileWritingEnabled: Boolean = false

    private lateinit var context: WeakReference<Context>

    @OptIn(ExperimentalCoroutinesApi::class)
    private val fileWriter = Dispatchers.IO.limitedParallelism(1)

    private val logcatLogger = object : LogInterceptor {
        override fun onLog(
            level: Int,
            tag: String,
            message: String,
            error: Throwable?
        ) {
            fun printLog(level: Int, tag: String, msg: String, err: Throwable?) {
                when (level) {
                    Log.VERBOSE -> Log.v(tag, msg, err)
                    Log.DEBUG -> Log.d(tag, msg, err)
                    Log.INFO -> Log.i(tag, msg, err)
                    Log.WARN -> Log.w(tag, msg, err)
                    Log.ERROR -> Log.e(tag, msg, err)
                }

                // java.nio.file, used by writeToFile, exists only from API 26, so older devices
                // log to logcat only. Each message is written in its own coroutine, so callers
                // never wait on disk; the coroutines run one at a time, in the order logged.
                if (fileWritingEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    CoroutineScope(fileWriter).launch {
                        writeToFile(tag, msg)
                    }
                }
            }

            // Logcat does not allow for messages longer than 4000 bytes (including tag), therefore break up in chunks
            if (message.length > MESSAGE_CHAR_LIMIT) {
                // chunks is the index of the last piece and the loop is inclusive, so it runs
                // chunks + 1 times. For 8000 chars, chunks = 2, the pieces are 0-3500, 3500-7000 and
                // 7000-8000, and they are labelled "chunk 0 of 2" to "chunk 2 of 2"; 7000 chars
                // give "chunk 0 of 1" and "chunk 1 of 1".
                val chunks = (message.length - 1) / MESSAGE_CHAR_LIMIT
                for (i in 0..chunks) {
                    val chunkPosition = i + 1
                    val sb = StringBuilder()
                    sb.append("chunk $i of $chunks: ")

                    val currentMessagePosition = chunkPosition * MESSAGE_CHAR_LIMIT

                    if (i != 0) {
                        sb.append("\n")
                    }

                    // The last piece runs to the end of the message instead of a full 3500 chars.
                    val chunk = if (currentMessagePosition >= message.length) {
                        message.substring(i * MESSAGE_CHAR_LIMIT)
                    } else {
                        message.substring(i * MESSAGE_CHAR_LIMIT, currentMessagePosition)
                    }

                    sb.append(chunk)
                    sb.append("\n")

                    // Each piece carries the same level, tag and error, so a throwable is printed
                    // once per piece.
                    printLog(level, tag, sb.toString(), error)
                }
            } else {
                printLog(level, tag, message, error)
            }
        }
    }

    /**
     * Returns TRUE if the pelririx stats debug system property has been enabled
     */
    private val systemStatsDebugProperty: Boolean
        get() {
            var res: String? = null
            try {
                // SystemProperties is a hidden platform class reached by reflection. Any failure
                // leaves res null, and the property then counts as off.
                val systemPropCls = Class.forName(SYSTEM_PROP_NAME)
                val getMethod = systemPropCls.getMethod("get", String::class.java)
                res = getMethod.invoke(null, PELRIRIX_STATS_SYSTEM_PROP_KEY) as String
            } catch (e: Exception) {
                // loge never reads isDebugEnabled, so logging here cannot re-enter this getter.
                loge(e) { e.message ?: "getSystemStatsDebugProperty: exception" }
            }

            // Any non-empty value turns debug logging on.
            return !(res.isNullOrEmpty())
        }

    @SuppressLint("SimpleDateFormat")
    private suspend fun writeToFile(
        tag: String,
        msg: String
    ) {
        // This is checked again because file writing may be switched off between the launch and
        // this coroutine running.
        if (fileWritingEnabled) {
            // The context is held weakly. Once it is collected, entries are dropped with a warning
            // instead of keeping it alive.
            context.get()?.let {
                val date = Date(System.currentTimeMillis())
                val simpleDateFormat = SimpleDateFormat("dd/MM-yyyy HH:mm:ss:SSS", Locale.ENGLISH)
                val dateString = simpleDateFormat.format(date)
                try {
                    val path = Paths.get("${it.filesDir}/$FILE_NAME")
                    val content = "$dateString; Tag: $tag; Message: $msg\n"

                    if (!path.exists()) {
                        path.writeText("line-index=1\n", Charsets.UTF_8, StandardOpenOption.CREATE)
                    }

                    path.readLines(Charsets.UTF_8).toMutableList().apply {
                        // Until the file holds more than 1000 lines it only grows by appending.
                        // After that the slot named by the header is replaced, the header
                        // advances, and the header with its 1000 slots is written back.
                        if (this.size > MAX_FILE_LOG_LINES) {
                            val currentLineIdx =
                                this.first().substringAfterLast("=").toInt()
                            this[currentLineIdx] = content.removeSuffix("\n")

                            this[0] =
                                "line-index=${nextLineIndex(currentLineIdx)}"

                            val subList = this.subList(0, MAX_FILE_LOG_LINES + 1)
                            Log.d("TAG", "writeToFile: List size ${subList.size}")
                            Files.write(
                                path,
                                subList,
                                Charsets.UTF_8,
                                StandardOpenOption.TRUNCATE_EXISTING
                            )

                        } else {
                            path.writeText(content, Charsets.UTF_8, StandardOpenOption.APPEND)
                        }
                    }

                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            } ?: Log.w("writeToFile", "Context is null")
        } else {
            Log.w("writeToFile", "Filewriting not enabled")
        }

    }

    /**
     * Until this runs, context is uninitialised, and writes are skipped only because
     * fileWritingEnabled is still false.
     */
    fun enableFileWriting(ctx: Context, enabled: Boolean) {
        this.context = WeakReference(ctx)
        fileWritingEnabled = enabled
    }

    /**
     * Returns TRUE if the pelririx stats debug system property has been enabled
     */
    val isDebugEnabled: Boolean
        get() = systemStatsDebugProperty

    /**
     * Writes a log through the logcat logger using the SDK tag
     */
    fun writeLog(
        level: Int,
        message: String,
        error: Throwable? = null
    ) {
        logcatLogger.onLog(level, SDK_LOG_TAG, message, error)
    }

    interface LogInterceptor {
        fun onLog(
            level: Int,
            tag: String,
            message: String,
            error: Throwable? = null
        )
    }

    private fun nextLineIndex(index: Int): Int {
       return if (index < MAX_FILE_LOG_LINES) {
            index + 1
        } else {
            1
        }
    }
}
