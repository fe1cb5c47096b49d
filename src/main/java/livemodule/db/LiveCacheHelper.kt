package livemodule.db

import com.lordefen.basemodule.common.MBCApplication
import com.tencent.wcdb.database.SQLiteDatabase
import com.tencent.wcdb.database.SQLiteOpenHelper

/**
 * The live rooms' cache database. Its tables are made by their users (AnonymousCache makes one
 * per live room), so creating the file makes none.
 */
class LiveCacheHelper private constructor() :
    SQLiteOpenHelper(MBCApplication.getContext(), "live_cache.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    companion object {
        private var instance: LiveCacheHelper? = null

        @Synchronized
        fun get(): LiveCacheHelper {
            return instance ?: LiveCacheHelper().also { instance = it }
        }
    }
}
