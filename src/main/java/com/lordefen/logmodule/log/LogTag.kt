package com.lordefen.logmodule.log

/**
 * A tag the log browser filters by: its type is the name shown and matched. The five built-in
 * tags are objects; a module adds its own with LogBrowserConfig.addTag(LogTag("IM")).
 */
open class LogTag(val type: String) {
    object All : LogTag("ALL")
    object Debug : LogTag("DEBUG")
    object Info : LogTag("INFO")
    object Error : LogTag("ERROR")
    object Warn : LogTag("WARN")
}
