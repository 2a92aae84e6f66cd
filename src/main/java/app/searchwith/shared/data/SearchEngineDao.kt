/*
 * Looks up one engine by its name key and inserts engines in bulk, skipping any name that already
 * exists.
 */
package app.searchwith.shared.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface SearchEngineDao {
    /**
     * Gives null when no engine has that name.
     */
    @Query("SELECT * FROM search_engines WHERE name = :name")
    suspend fun getEngineByName(name: String): SearchEngine?

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertAll(engines: List<SearchEngine>)
}
