/*
 * Robolectric tests drive the history activity through Compose semantics. They write rows directly
 * through the DAO and check both what the screen shows and what the database holds. Every test
 * reaches the singleton database through the db getter. The @After step clears its static, so the
 * next test builds a new database in its own data folder. The service tests set up signatures and
 * a calling uid through shadows before they bind HistoryService and call it.
 */
package app.searchwith.history

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import app.searchwith.history.ipc.HistoryService
import app.searchwith.shared.data.SearchDatabase
import app.searchwith.shared.data.SearchHistory
import app.searchwith.shared.ipc.IHistoryService
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBinder

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class HistoryActivityTest {
    /**
     * Launches HistoryActivity before each test; every test reaches the activity through the rule.
     */
    @get:Rule val rule = createAndroidComposeRule<HistoryActivity>()
    /**
     * A getter, not a field, so each use returns whatever INSTANCE holds at that moment; MainScope
     * seeds the engines on the main thread.
     */
    private val db get() = SearchDatabase.getDatabase(rule.activity, MainScope())
    /**
     * cats has an icon name and uses the web engine; dogs has none and uses the AI engine.
     */
    private val cats = SearchHistory(query = "cats", engineName = "Google", engineIconResName = "ic_google")
    private val dogs = SearchHistory(query = "dogs", engineName = "Gemini", engineIconResName = null)

    /** Robolectric keeps static fields between tests, and each test has a new data folder. Not closed: the screen may still query it. */
    @After fun forgetDatabase() {
        // Sets the private static to null by reflection, so the next getDatabase call builds a new
        // database.
        SearchDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    private fun log(vararg entries: SearchHistory) {
        // Entries are inserted one by one in order, so any list that shows the last one holds them
        // all.
        runBlocking { entries.forEach { db.socialDao().logSearchHistory(it) } }
        // Waiting for the last query to render means the later taps find their nodes.
        rule.waitUntilAtLeastOneExists(hasText(entries.last().query), 5000)
    }

    /**
     * first() takes the current emission of the flow as a one-off read.
     */
    private fun queries() = runBlocking { db.socialDao().getAllHistory().first().map { it.query } }

    @Test fun listsEachSearchAsACard() {
        log(cats, dogs)
        // The top bar's title.
        rule.onNodeWithText("Search History").assertExists()
        // Each query and each engine name appears as its own Text node.
        listOf("cats", "Google", "dogs", "Gemini").forEach { rule.onNodeWithText(it).assertExists() }
    }

    @Test fun tapSearchesAgainOnTheStoredEngine() {
        // "c# & b" checks URL escaping; "owls" names the engine "Gone", which is not among the
        // defaults.
        log(cats, dogs, cats.copy(query = "c# & b"), SearchHistory(query = "owls", engineName = "Gone", engineIconResName = null))
        // The default engines are seeded asynchronously after the database is created, so the taps
        // wait until they exist.
        rule.waitUntil(5000) { runBlocking { db.searchEngineDao().getEngineByName("Gemini") } != null }
        val started = shadowOf(rule.activity)
        fun tap(query: String): Intent {
            rule.onNodeWithText(query).performClick()
            // Peek first, then take, so each tap consumes exactly its own intent.
            rule.waitUntil(5000) { started.peekNextStartedActivity() != null }
            return started.nextStartedActivity
        }
        // owls has no engine row, so the tap must start nothing; if it did, the next tap would
        // take that intent and its assertion would fail.
        rule.onNodeWithText("owls").performClick()
        val web = tap("cats")
        assertEquals(Intent.ACTION_VIEW to "https://www.google.com/search?q=cats", web.action to web.dataString)
        // Percent-encoding turns #, space and & into %23, %20 and %26.
        assertEquals("https://www.google.com/search?q=c%23%20%26%20b", tap("c# & b").dataString)
        val ai = tap("dogs")
        // An AI engine goes to an explicit activity in another package as an ACTION_SEND of plain
        // text, with the engine name in an extra.
        assertEquals("app.searchwith.ai/.AiIntentActivity", ai.component?.flattenToShortString())
        assertEquals(listOf(Intent.ACTION_SEND, "text/plain", "dogs", "Gemini"),
            listOf(ai.action, ai.type, ai.getStringExtra(Intent.EXTRA_TEXT), ai.getStringExtra("EXTRA_AI_ENGINE")))
        rule.waitForIdle()
        // After idling, no further intent has been started.
        assertNull(started.nextStartedActivity)
    }

    @Test fun clearAllAsksFirst() {
        log(cats)
        rule.onNodeWithContentDescription("Clear History").performClick()
        // Cancel must leave the table as it was.
        rule.onNodeWithText("Cancel").performClick()
        rule.waitForIdle()
        assertEquals(listOf("cats"), queries())
        rule.onNodeWithContentDescription("Clear History").performClick()
        rule.onNodeWithText("Clear All").performClick()
        // Waits for the card to leave the screen before reading the table.
        rule.waitUntilDoesNotExist(hasText("cats"), 5000)
        assertEquals(emptyList<String>(), queries())
    }

    @Test fun pinStoresTheSearchAnonymizedOrNot() {
        log(cats)
        val pin = rule.onNodeWithContentDescription("Pin")
        // Three rounds: Cancel stores nothing, then a plain pin, then an anonymized pin.
        pin.performClick()
        rule.onNodeWithText("Cancel").performClick()
        pin.performClick()
        rule.onNodeWithText("Pin").performClick()
        pin.performClick()
        // The switch is the dialog's only toggleable node.
        rule.onNode(isToggleable()).performClick()
        rule.onNodeWithText("Pin").performClick()
        // Columns from index 1 skip the generated id; ordering by isAnonymized puts the plain pin
        // first.
        fun pins() = db.query("SELECT * FROM pinned_searches ORDER BY isAnonymized", null).use { c ->
            List(c.count) { c.moveToNext(); (1 until c.columnCount).map { c.getString(it) } }
        }
        rule.waitUntil(5000) { pins().size == 2 }
        // SQLite stores the boolean as 0 or 1, and the anonymized row has a null query but keeps
        // the engine and icon.
        assertEquals(listOf(listOf("cats", "Google", "ic_google", "", "0"), listOf(null, "Google", "ic_google", "", "1")), pins())
    }

    @Test fun removeDeletesThatEntryAlone() {
        log(cats, dogs)
        // Matches only the Remove button whose parent carries the text dogs, not the one in the
        // cats card.
        rule.onNode(hasContentDescription("Remove") and hasParent(hasText("dogs"))).performClick()
        rule.waitUntilDoesNotExist(hasText("dogs"), 5000)
        rule.onNodeWithText("cats").assertExists()
        assertEquals(listOf("cats"), queries())
    }

    private fun serviceCalledBy(signature: String): IHistoryService {
        val pm = shadowOf(rule.activity.packageManager)
        // Gives this app one signature; the caller package gets the one passed in, and uid 10077
        // maps to it as the binder's calling uid.
        pm.getInternalMutablePackageInfo(rule.activity.packageName).signatures = arrayOf(Signature("0a0b"))
        pm.installPackage(PackageInfo().apply { packageName = "app.caller"; signatures = arrayOf(Signature(signature)) })
        pm.setPackagesForUid(10077, "app.caller")
        ShadowBinder.setCallingUid(10077)
        // Creates the service, binds it and wraps the returned binder as IHistoryService.
        return IHistoryService.Stub.asInterface(Robolectric.buildService(HistoryService::class.java).create().get().onBind(Intent()))
    }

    @Test fun serviceLogsASearchFromACallerSignedLikeThisApp() {
        // "0a0b" is the same signature this app has, so the check passes.
        serviceCalledBy("0a0b").logSearch("owls", "Google", "ic_google")
        rule.waitUntilAtLeastOneExists(hasText("owls"), 5000)
        // The database is new for each test, so the first row gets id 1.
        assertEquals(listOf(SearchHistory(1, "owls", "Google", "ic_google")), runBlocking { db.socialDao().getAllHistory().first() })
    }

    @Test fun serviceRefusesACallerSignedOtherwise() {
        // A different signature makes the call throw SecurityException.
        assertThrows(SecurityException::class.java) { serviceCalledBy("0c0d").logSearch("owls", "Google", null) }
        rule.waitForIdle()
        // Nothing was logged.
        assertEquals(emptyList<String>(), queries())
    }
}
