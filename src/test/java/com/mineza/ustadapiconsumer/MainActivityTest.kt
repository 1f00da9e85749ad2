/*
 * Robolectric tests that drive MainActivity end to end against OneRosterHostBinder, an in-process
 * Binder registered as the host's service. The host must be registered before the compose rule
 * launches the activity, whose onCreate binds it. Most tests call getToken to fake the
 * offline-auth reply so the token rows and API buttons appear. They then move between screens with
 * open and put, and check the UI, toasts, the clipboard, or the host's stores and request count.
 */
package com.mineza.ustadapiconsumer

import android.accounts.AccountManager
import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.printToString
import hostapp.OneRosterHostBinder
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * JUnit makes a new instance for each test, so every test gets a fresh host with empty stores
     * and a request count of 0.
     */
    private val host = OneRosterHostBinder(TOKEN)

    /**
     * Order 0 runs before the compose rule launches the activity, so the bindService call in its
     * onCreate finds this binder.
     */
    @get:Rule(order = 0)
    val registerHost = object : ExternalResource() {
        override fun before() {
            shadowOf(RuntimeEnvironment.getApplication())
                .setComponentNameAndServiceForBindService(IpcClientBindActivity.HOST_SERVICE, host)
        }
    }

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Checks that the launched intent targets the offline-auth activity, then replies with the
     * given code and all five extras. waitForIdle lets the start screen recompose with the token
     * before callers look for rows.
     */
    private fun getToken(resultCode: Int = Activity.RESULT_OK) {
        compose.onNodeWithText("Get token").performClick()
        val activity = shadowOf(compose.activity)
        val started = activity.nextStartedActivityForResult
        assertEquals(GetOfflineAuthActivityResultContract.OFFLINE_AUTH_ACTIVITY, started.intent.component?.className)
        activity.receiveResult(started.intent, resultCode, Intent()
            .putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT)
            .putExtra(AccountManager.KEY_AUTHTOKEN, TOKEN)
            .putExtra(GetOfflineAuthActivityResultContract.EXTRA_SOURCED_ID, SOURCED_ID)
            .putExtra(GetOfflineAuthActivityResultContract.EXTRA_ENDPOINT_URL, "http://host.test/")
            .putExtra(GetOfflineAuthActivityResultContract.EXTRA_ONEROSTER_URL, ONEROSTER_URL))
        compose.waitForIdle()
    }

    /**
     * The API buttons appear only after a token is received, so a token comes first.
     */
    private fun open(button: String) {
        getToken()
        compose.onNodeWithText(button).performScrollTo().performClick()
        compose.waitForIdle()
    }

    /**
     * Replies arrive after the click returns, so this polls for up to 5000 ms.
     */
    private fun waitForText(text: String, substring: Boolean = false) = compose.waitUntil(5_000) {
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Starting from the start screen, opens a put screen and replaces its single text field with
     * the JSON. It then sends it, waits for a status containing "200 " and goes back, so calls can
     * be chained.
     */
    private fun put(button: String, json: String) {
        compose.onNodeWithText(button).performScrollTo().performClick()
        compose.onNode(hasSetTextAction()).performTextReplacement(json)
        compose.onNodeWithText("Put").performClick()
        waitForText("200 ", substring = true)
        compose.activity.onBackPressedDispatcher.onBackPressed()
        compose.waitForIdle()
    }

    @Test
    fun startShowsGetTokenAndTheBoundHttpUrl() {
        // httpPort stays 0 until onServiceConnected starts the local server, so the URL is read
        // only after that.
        compose.waitUntil { compose.activity.httpPort.value != 0 }
        compose.onNodeWithText("Get token").assertExists()
        compose.onNodeWithText("HTTP client URL").assertExists()
        compose.onNodeWithText("http://localhost:${compose.activity.httpPort.value}/").assertExists()
        println(compose.onRoot().printToString())
    }

    @Test
    fun tokenShowsItsRowsAndTheApiButtons() {
        getToken()
        listOf(TOKEN, ACCOUNT, SOURCED_ID, "http://host.test/", ONEROSTER_URL, "Get classes for user",
            "Put line item", "Get line item", "Put result", "Get results for student for class")
            .forEach { compose.onNodeWithText(it).assertExists() }
        assertEquals("Got token: $ACCOUNT / $TOKEN", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun declinedTokenShowsNoRows() {
        getToken(Activity.RESULT_CANCELED)
        assertEquals("User declined", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText(ACCOUNT).assertDoesNotExist()
        compose.onNodeWithText("Put line item").assertDoesNotExist()
    }

    @Test
    fun tappingARowCopiesIt() {
        getToken()
        compose.onNodeWithText(ACCOUNT).performClick()
        val clipboard = compose.activity.getSystemService(ClipboardManager::class.java)
        assertEquals(ACCOUNT, clipboard!!.primaryClip?.getItemAt(0)?.text.toString())
        assertEquals("Copied!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun localHttpUrlRelaysToTheHost() {
        compose.waitUntil { compose.activity.httpPort.value != 0 }
        // The relay reaches this same host, so a seeded line item can be fetched through the
        // localhost URL. The host reads only the last two path segments, so the /api prefix is
        // ignored. Without the bearer header the host would answer 401.
        host.lineItems["li-1"] = """{"sourcedId":"li-1"}"""
        fun get(id: String) = (URL("http://localhost:${compose.activity.httpPort.value}/api/lineItems/$id")
            .openConnection() as HttpURLConnection).apply { setRequestProperty("Authorization", "Bearer $TOKEN") }
        get("li-1").also {
            assertEquals(200, it.responseCode)
            assertEquals("""{"sourcedId":"li-1"}""", it.inputStream.reader().readText())
        }
        assertEquals(404, get("unknown").responseCode)
    }

    @Test
    fun putLineItemStoresIt() {
        getToken()
        put("Put line item", LINE_ITEM)
        // The host stores the body under the last path segment, which here must be the sourcedId
        // from the JSON.
        assertEquals(LINE_ITEM, host.lineItems["line-item-1"])
    }

    @Test
    fun putWithoutSourcedIdShowsTheErrorAndSendsNothing() {
        open("Put line item")
        compose.onNode(hasSetTextAction()).performTextReplacement("""{"title": "x"}""")
        compose.onNodeWithText("Put").performClick()
        waitForText("No sourcedid")
        // getToken makes no IPC call, so a count of 0 shows the screen stopped before sending.
        assertEquals(0, host.requestCount)
    }

    @Test
    fun getLineItemShowsItOr404() {
        // The space in the id has to be encoded in the path, and the host decodes each segment
        // back to "li 1".
        host.lineItems["li 1"] = LINE_ITEM
        open("Get line item")
        compose.onNode(hasSetTextAction()).performTextReplacement("li 1")
        compose.onNodeWithText("Get line item").performClick()
        waitForText(LINE_ITEM)
        compose.onNodeWithText("200").assertExists()
        compose.onNode(hasSetTextAction()).performTextReplacement("unknown")
        compose.onNodeWithText("Get line item").performClick()
        waitForText("404")
    }

    @Test
    fun putResultStoresIt() {
        getToken()
        put("Put result", result("result-1", "student-1", 5))
        assertEquals(result("result-1", "student-1", 5), host.results["result-1"])
    }

    @Test
    fun resultsForStudentForClassListsOnlyTheirResults() {
        getToken()
        // Only result-1 is for student-1, and its line item belongs to class-1. So student-1 in
        // class-2 gets an empty list, and in class-1 gets score 7 only.
        put("Put line item", LINE_ITEM)
        put("Put result", result("result-1", "student-1", 7))
        put("Put result", result("result-2", "student-2", 3))
        compose.onNodeWithText("Get results for student for class").performScrollTo().performClick()
        // The student field starts with the token's sourcedId, which is how it is told apart from
        // the class field.
        compose.onNode(hasText(SOURCED_ID) and hasSetTextAction()).performTextReplacement("student-1")
        compose.onNode(hasText("Class sourcedId")).performTextReplacement("class-2")
        compose.onNodeWithText("Get results").performClick()
        waitForText("Back")
        compose.onNodeWithText("Score:", substring = true).assertDoesNotExist()
        compose.onNode(hasText("Class sourcedId")).performTextReplacement("class-1")
        compose.onNodeWithText("Get results").performClick()
        waitForText("Score: 7.0")
        compose.onNodeWithText("Line item: line-item-1").assertExists()
        compose.onNodeWithText("Score: 3.0").assertDoesNotExist()
        compose.onNodeWithText("result-1", substring = true).assertExists()
        compose.onNodeWithText("Back").performClick()
        compose.waitForIdle()
        compose.onNodeWithText("Get token").assertExists()
    }

    @Test
    fun classesForUserListsTheirTitles() {
        // Music belongs to another user, so its absence shows the host filters by the user in the
        // path.
        host.addClass(SOURCED_ID, "class-1", "Maths")
        host.addClass(SOURCED_ID, "class-2", "Art")
        host.addClass("someone-else", "class-3", "Music")
        open("Get classes for user")
        compose.onNodeWithText("Get classes").performClick()
        waitForText("Maths")
        compose.onNodeWithText("Art").assertExists()
        compose.onNodeWithText("Music").assertDoesNotExist()
        // An unknown user gets an empty array, which must clear the earlier rows.
        compose.onNode(hasSetTextAction()).performTextReplacement("nobody")
        compose.onNodeWithText("Get classes").performClick()
        compose.waitUntil { compose.onAllNodesWithText("Maths").fetchSemanticsNodes().isEmpty() }
    }

    /**
     * The same call builds the expected stored body, so the comparison is on exact text.
     */
    private fun result(sourcedId: String, student: String, score: Int) = """{"sourcedId": "$sourcedId",
        "lineItem": {"href": "h", "sourcedId": "line-item-1"}, "student": {"href": "h", "sourcedId": "$student"},
        "score": $score, "comment": "ok"}"""

    /**
     * TOKEN is also the bearer token the host demands, and ONEROSTER_URL carries a base path that
     * requests must keep.
     */
    private companion object {
        const val TOKEN = "token-1"
        const val ACCOUNT = "user1@host.test"
        const val SOURCED_ID = "user-1"
        const val ONEROSTER_URL = "http://host.test/api/oneroster"
        const val LINE_ITEM = """{"sourcedId": "line-item-1", "title": "Quiz", "class": {"href": "h", "sourcedId": "class-1"}}"""
    }
}
