/*
 * Serves an IHistoryService binder whose logSearch wraps the query, engine name and optional icon
 * name in a SearchHistory and hands it to the database's logSearchHistory.
 */
package app.searchwith.history.ipc

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log

import app.searchwith.shared.data.SearchDatabase
import app.searchwith.shared.data.SearchHistory
import app.searchwith.shared.ipc.IHistoryService
import app.searchwith.shared.util.SignatureUtils

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class HistoryService : Service() {

    /**
     * Lazy, so the database is opened on the first logged search rather than when the service
     * starts.
     */
    private val database by lazy { SearchDatabase.getDatabase(this, MainScope()) }

    private val binder = object : IHistoryService.Stub() {
        override fun logSearch(query: String, engineName: String, engineIconResName: String?) {
            // Runs before the coroutine is launched, so if it throws, no write is scheduled.
            SignatureUtils.verifyCaller(this@HistoryService)
            
            // launch returns at once, so logSearch returns to the caller before the row is
            // written.
            MainScope().launch {
                database.socialDao().logSearchHistory(
                    SearchHistory(
                        query = query,
                        engineName = engineName,
                        engineIconResName = engineIconResName
                    )
                )
                Log.d("HistoryService", "Search Logged Privately: $query via $engineName ($engineIconResName)")
            }
        }
    }

    /**
     * Every bind receives this same binder instance.
     */
    override fun onBind(intent: Intent?): IBinder {
        return binder
    }
}
