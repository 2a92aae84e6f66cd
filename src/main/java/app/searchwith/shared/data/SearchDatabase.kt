/*
 * A Room database holding the history, pins and engines, built once per process by getDatabase,
 * which checks the volatile INSTANCE before and after taking a lock. The create callback seeds the
 * default engines only when the database file is first made. It launches on the scope that
 * getDatabase received and reaches the DAO through INSTANCE.
 */
package app.searchwith.shared.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Database(entities = [SearchHistory::class, PinnedSearch::class, SearchEngine::class], version = 1, exportSchema = false)
abstract class SearchDatabase : RoomDatabase() {
    abstract fun socialDao(): SocialDao
    abstract fun searchEngineDao(): SearchEngineDao

    companion object {
        /**
         * Google's template puts the query at {q}; Gemini has an empty template because AI engines
         * take the query by intent.
         */
        val DEFAULT_ENGINES = listOf(
            SearchEngine("Google", "https://www.google.com/search?q={q}", false),
            SearchEngine("Gemini", "", true)
        )

        @Volatile
        private var INSTANCE: SearchDatabase? = null

        /** One database per process; [scope] fills in the default engines when the file is first created. */
        fun getDatabase(context: Context, scope: CoroutineScope): SearchDatabase =
            INSTANCE ?: synchronized(this) {
                // Checks again inside the lock, so a thread that waited while another built the
                // database returns that one instead of building a second; applicationContext keeps
                // an activity from being held by the singleton.
                INSTANCE ?: Room.databaseBuilder(context.applicationContext, SearchDatabase::class.java, "search_with.db")
                    .addCallback(object : Callback() {
                        override fun onCreate(db: SupportSQLiteDatabase) {
                            // insertAll ignores name conflicts, so seeding again never duplicates
                            // an engine.
                            scope.launch { INSTANCE?.searchEngineDao()?.insertAll(DEFAULT_ENGINES) }
                        }
                    })
                    .build()
                    .also { INSTANCE = it }
            }
    }
}
