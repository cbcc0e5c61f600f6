/*
 * Names and configures threads in three modes. Mode 1 makes non-daemon, minimum-priority threads
 * and mode 0 makes daemon, normal-priority ones, both named prefix-N counting from 0. The prefix
 * constructor (mode 2) appends a counter starting at 1 directly to the prefix.
 */
package app.render

import java.text.MessageFormat
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

class NamedThreadFactory : ThreadFactory {
    val counter: Number
    val prefix: String
    val mode : Int

    constructor(mode: Int) {
        this.mode = mode
        when(mode){
            1 -> {
                counter = AtomicLong(0)
                prefix = "multyThreadTextureLoader"
            }
            else -> {
                counter = AtomicLong(0)
                prefix = "singleThreadPoolTouchControlAbstract"
            }
        }
    }

    constructor(prefix: String) {
        mode = 2
        this.prefix = prefix
        this.counter = AtomicInteger(1)
    }

    override fun newThread(runnable: Runnable): Thread {
        return when(mode) {
            1 -> Thread(runnable).apply {
                isDaemon = false
                priority = Thread.MIN_PRIORITY
                // MessageFormat applies locale number grouping, so thread 1000 may be named
                // multyThreadTextureLoader-1,000.
                name = MessageFormat.format("{0}-{1}", prefix, (counter as AtomicLong).andIncrement)
            }
            0 -> Thread(runnable).apply {
                isDaemon = true
                priority = Thread.NORM_PRIORITY
                name = MessageFormat.format("{0}-{1}", prefix, (counter as AtomicLong).andIncrement)
            }
            else -> Thread(runnable, prefix + (counter as AtomicInteger).getAndIncrement())
        }
    }
}
