/*
 * Named coroutine dispatchers for main-thread, IO and CPU-bound work.
 */
package ua.com.wl.utils

import kotlinx.coroutines.Dispatchers

object AppDispatchers {
    val main = Dispatchers.Main
    val io = Dispatchers.IO
    val background = Dispatchers.Default
}
