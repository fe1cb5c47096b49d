package app.util

import com.alibaba.fastjson.JSON

/**
 * fastjson parsing that answers null instead of throwing on a missing or malformed body.
 */
fun <T> safeParseObject(json: String?, clazz: Class<T>): T? {
    if (json.isNullOrEmpty()) return null
    return try {
        JSON.parseObject(json, clazz)
    } catch (e: Exception) {
        LogUtils.ajax("JSON解析失败", e.toString())
        null
    }
}

fun <T> safeParseArray(json: String?, clazz: Class<T>): List<T>? {
    if (json.isNullOrEmpty()) return null
    return try {
        JSON.parseArray(json, clazz)
    } catch (e: Exception) {
        LogUtils.ajax("JSON解析失败", e.toString())
        null
    }
}
