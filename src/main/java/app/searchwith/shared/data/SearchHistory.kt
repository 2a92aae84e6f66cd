/*
 * One logged search; ids grow with each insert, which gives the history its newest-first order.
 */
package app.searchwith.shared.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "search_history")
data class SearchHistory(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val query: String,
    val engineName: String,
    val engineIconResName: String?
)
