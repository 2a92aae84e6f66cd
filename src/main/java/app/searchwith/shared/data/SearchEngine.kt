package app.searchwith.shared.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A web engine's baseTemplateUrl holds "{q}" where the query goes; an AI engine takes the query by intent. */
@Entity(tableName = "search_engines")
data class SearchEngine(
    @PrimaryKey val name: String,
    val baseTemplateUrl: String,
    val isAiEngine: Boolean
)
