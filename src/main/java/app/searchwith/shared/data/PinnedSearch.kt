package app.searchwith.shared.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A pinned search; an anonymized one keeps its engine but stores no query. */
@Entity(tableName = "pinned_searches")
data class PinnedSearch(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val query: String?,
    val engineName: String,
    val engineIconRes: String?,
    val caption: String,
    val isAnonymized: Boolean
)
