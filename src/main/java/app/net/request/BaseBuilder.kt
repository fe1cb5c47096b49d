/*
 * Generic base for fluent request builders. The self-type T lets each setter return the concrete
 * subclass, so calls chain, as in builder.setUrl(u).addParams("k", v).build(). Every field starts
 * as null and stays null until set. The subclass reads the collected values in build() to produce
 * a RequestCall. Headers and params can be added one entry at a time or replaced as a whole map.
 */
package app.net.request

abstract class BaseBuilder<T : BaseBuilder<T>>(mbcRequest : MbcRequest) {


    // The accessors are named ...2 so that Java sees them apart from the chained setters below.
    @get:JvmName("getUrl2") @set:JvmName("setUrl2")
    protected var url: String? = null
    @get:JvmName("getTag2") @set:JvmName("setTag2")
    protected var tag: Any? = null
    protected var type: Int? = null
    @get:JvmName("getHeader2") @set:JvmName("setHeader2")
    protected var header: HashMap<String, Any>? = null
    @get:JvmName("getParams2") @set:JvmName("setParams2")
    protected var params :HashMap<String, Any>? = null
    @get:JvmName("getPriority2") @set:JvmName("setPriority2")
    protected var priority: Int? = null
    @get:JvmName("getCacheAble2") @set:JvmName("setCacheAble2")
    protected var cacheAble : Boolean? = null
    @get:JvmName("getMbcRequest2") @set:JvmName("setMbcRequest2")
    protected var mbcRequest : MbcRequest = mbcRequest



    fun setCacheAble(cacheAble : Boolean):T{
        this.cacheAble = cacheAble
        // Unchecked cast. It is only correct when the subclass passes itself as T, e.g. class X :
        // BaseBuilder<X>; otherwise the caller gets a ClassCastException.
        return this as T
    }


    fun setPriority(priority : Int):T{
        this.priority = priority
        return this as T
    }


    fun setType(type: Int): T {
        this.type = type
        return this as T
    }


    fun setTag(tag: Any): T {
        this.tag = tag
        return this as T
    }


    fun setUrl(url: String): T {
        this.url = url
        return this as T
    }

    fun addHeader(key: String, value: Any): T {
        // The map is created on the first add, so header stays null when no header was ever added.
        if (header == null) {
            header = HashMap<String, Any>()
        }
        header?.set(key, value)
        return this as T
    }

    fun addHeaders(headers: HashMap<String, Any>): T {
        // Replaces any entries added earlier and stores the caller's map itself, so later
        // addHeader calls write into that same map.
        header = headers
        return this as T
    }

    fun addParams(key: String, value: Any): T {
        if (params == null) {
            params = HashMap()
        }
        params?.set(key, value)
        return this as T
    }

    /**
     * Like addHeaders: it discards earlier addParams entries and keeps a reference to the given
     * map, which later addParams calls then modify.
     */
    fun setParams(params: HashMap<String, Any>): T {
        this.params = params
        return this as T
    }


    /**
     * Each subclass turns the collected fields into a RequestCall. No field is checked here, so
     * build() may see a null url or type.
     */
    abstract fun build(): RequestCall
}
