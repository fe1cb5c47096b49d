/*
 * Keeps one shared WCDB open helper for a database with two tables: request records keyed by full
 * URL, and host content keyed by group id. Callers reach it through the synchronized get(), which
 * builds it lazily from the application context. closeDB closes it and clears the shared
 * reference, so the next get() opens a new helper. Both tables are created when the database is
 * first created.
 */
package app.cache

import android.content.Context
import com.lordefen.basemodule.common.MBCApplication
import com.tencent.wcdb.database.SQLiteDatabase
import com.tencent.wcdb.database.SQLiteOpenHelper

class RequestCacheHelper private constructor(context: Context) : SQLiteOpenHelper(context, "mbc_request_cache.db", null, DATABASE_VERSION) {

    /**
     * fullUrl is the primary key, so each full URL maps to at most one row.
     */
    private var CREATE_GLOBAL_TABLE = "CREATE TABLE IF NOT EXISTS globalRequestCache (fullUrl TEXT PRIMARY KEY ," +
            "timeStamp TEXT ," +
            "url TEXT ," +
            "type INTEGER ," +
            "priority INTEGER ," +
            "params TEXT ," +
            "header TEXT ," +
            "response TEXT);"

    /**
     * Column names come from the companion constants, so other code can name the same columns.
     */
    val CREATE_HOST_TABLE = "CREATE TABLE IF NOT EXISTS hostCache ($COLUMN_GROUP_ID TEXT PRIMARY KEY ,$COLUMN_CONTENT TEXT);"

    /**
     * Acts on the shared instance, not on the receiver. After it, get() returns a new helper.
     */
    fun closeDB() {
        instance?.close()
        instance = null
    }

    override fun onCreate(db: SQLiteDatabase?) {
        db?.execSQL(CREATE_GLOBAL_TABLE)
        db?.execSQL(CREATE_HOST_TABLE)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        TODO("not implemented")
    }


    companion object {

        private var instance: RequestCacheHelper? = null

        /**
         * Synchronized so that concurrent first calls still create only one helper.
         */
        @Synchronized
        fun get(): RequestCacheHelper {
            if (null == instance) {
                val context = MBCApplication.getContext()
                instance = RequestCacheHelper(context)
            }
            return instance!!
        }

        /**
         * Passed to the superclass constructor. Raising it makes the helper run onUpgrade on
         * existing databases.
         */
        const val DATABASE_VERSION = 1

        //HostCache Table
        const val COLUMN_GROUP_ID = "groupId"
        const val COLUMN_CONTENT = "content"

    }
}
