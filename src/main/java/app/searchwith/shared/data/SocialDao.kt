/*
 * Writes history and pins. History is read as a flow that emits again, newest id first, whenever
 * the table changes.
 */
package app.searchwith.shared.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface SocialDao {
    @Query("SELECT * FROM search_history ORDER BY id DESC")
    fun getAllHistory(): Flow<List<SearchHistory>>

    @Insert
    suspend fun logSearchHistory(history: SearchHistory)

    /**
     * Deletes by primary key, so only the entry with that id goes.
     */
    @Delete
    suspend fun deleteHistory(history: SearchHistory)

    /**
     * Empties the history in one statement; pins are untouched.
     */
    @Query("DELETE FROM search_history")
    suspend fun clearAllHistory()

    @Insert
    suspend fun pinSearch(pinnedSearch: PinnedSearch)
}
