/*
 * Exercises the transcript Room DAO and TranscriptRepository against an in-memory
 * TranscriptDatabase, closed after each test. Rows come from row(), which fixes the languages to
 * English and Hindi and uses one timestamp for both created and updated times. The tests pin down
 * several behaviours: insert replaces on an existing id, the repository keeps one row per session,
 * and search matches either text case-insensitively. Date ranges include both bounds, lists come
 * newest first, deletes work, and the query flows emit again after every write.
 */
package com.lorrorix.glasses.data

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.lorrorix.glasses.data.dao.transcript.TranscriptEntity
import com.lorrorix.glasses.data.db.TranscriptDatabase
import com.lorrorix.glasses.data.repository.TranscriptRepository
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class TranscriptDaoTest {
    /**
     * JUnit creates a new test class instance for each test, so each test starts with its own
     * empty database.
     */
    private val db = Room.inMemoryDatabaseBuilder(
        ApplicationProvider.getApplicationContext(), TranscriptDatabase::class.java,
    ).build()
    private val dao = db.transcriptDao()

    /**
     * Uses at for both createdAt and updatedAt; id 0 leaves the key for Room to assign on insert.
     */
    private fun row(session: String, text: String, at: Long, translated: String = "") =
        TranscriptEntity(0, session, "English", "Hindi", text, translated, at, at)

    @After fun close() = db.close()

    @Test fun insertReadUpdateAndReplace() = runBlocking {
        val id = dao.insertTranscript(row("s1", "hello world", 10))
        assertEquals("hello world", dao.getTranscriptById(id)!!.sourceText)
        dao.updateTranscript(dao.getTranscriptBySessionId("s1")!!.copy(sourceText = "changed", updatedAt = 20))
        // Comparing whole entities shows that only sourceText and updatedAt changed, while
        // createdAt stays at 10.
        assertEquals(row("s1", "changed", 10).copy(id = id, updatedAt = 20), dao.getTranscriptById(id))
        // REPLACE on an existing id keeps one row
        assertEquals(id, dao.insertTranscript(row("s1", "again", 30).copy(id = id)))
        assertEquals(1, dao.getTranscriptsCount())
        assertNull(dao.getTranscriptBySessionId("nope"))
    }

    @Test fun repositorySavesOneRowPerSession() = runBlocking {
        val repo = TranscriptRepository(dao)
        // saveTranscript returns a Result; getOrThrow turns a failed save into a test failure.
        val id = repo.saveTranscript("s1", "English", "Hindi", "first", "").getOrThrow()
        val created = dao.getTranscriptById(id)!!.createdAt
        // A second save for session s1 returns the first id, so the repository updates that row
        // instead of inserting another.
        assertEquals(id, repo.saveTranscript("s1", "x", "y", "first second", "pehla").getOrThrow())
        val saved = dao.getTranscriptById(id)!!
        // The row takes the new texts but keeps the first languages ("English", not "x") and the
        // original createdAt.
        assertEquals(listOf("first second", "pehla", "English", created), 
            listOf(saved.sourceText, saved.translatedText, saved.sourceLanguage, saved.createdAt))
        assertEquals(1, repo.getTranscriptsCount())
    }

    @Test fun searchAndDateRangeNewestFirst() = runBlocking {
        dao.insertTranscript(row("a", "good morning", 100))
        dao.insertTranscript(row("b", "see you", 200, translated = "phir milenge"))
        dao.insertTranscript(row("c", "Morning walk", 300))
        // substring of either text, case-insensitive, % and ' bound as values
        assertEquals(listOf("c", "a"), dao.searchTranscripts("MORNING").first().map { it.sessionId })
        assertEquals(listOf("b"), dao.searchTranscripts("milen").first().map { it.sessionId })
        // The quoted input returns an empty list rather than all three rows.
        assertEquals(emptyList<String>(), dao.searchTranscripts("x' OR '1'='1").first())
        // both bounds included
        assertEquals(listOf("b", "a"), dao.getTranscriptsByDateRange(100, 200).first().map { it.sessionId })
        assertEquals(listOf("c", "b", "a"), dao.getAllTranscripts().first().map { it.sessionId })
    }

    @Test fun deletesAndCount() = runBlocking {
        val a = dao.insertTranscript(row("a", "one", 1))
        dao.insertTranscript(row("b", "two", 2))
        dao.insertTranscript(row("c", "three", 3))
        dao.deleteBySessionId("b")
        // Deleting by session id removes only b, and the rest stay newest first.
        assertEquals(listOf("c", "a"), dao.getAllTranscripts().first().map { it.sessionId })
        dao.deleteTranscript(dao.getTranscriptById(a)!!)
        assertEquals(1, dao.getTranscriptsCount())
        dao.deleteAllTranscripts()
        assertEquals(0, dao.getTranscriptsCount())
    }

    @Test fun flowsEmitAgainAfterWrites() = runBlocking {
        // Unlimited channels let each collector send without suspending, so no emission is lost
        // while the test waits on the other channel.
        val all = Channel<List<String>>(Channel.UNLIMITED)
        val found = Channel<List<String>>(Channel.UNLIMITED)
        val jobs = listOf(
            launch { dao.getAllTranscripts().collect { l -> all.send(l.map { it.sourceText }) } },
            launch { dao.searchTranscripts("tea").collect { l -> found.send(l.map { it.sourceText }) } },
        )
        // Each receive waits at most five seconds, so a flow that fails to emit again fails the
        // test instead of hanging it.
        suspend fun Channel<List<String>>.next() = withTimeout(5000) { receive() }
        // Each flow first emits the current result, which is empty before any write.
        assertEquals(emptyList<String>(), all.next())
        assertEquals(emptyList<String>(), found.next())
        val id = dao.insertTranscript(row("a", "green tea", 1))
        assertEquals(listOf("green tea"), all.next())
        assertEquals(listOf("green tea"), found.next())
        dao.updateTranscript(dao.getTranscriptById(id)!!.copy(sourceText = "coffee"))
        assertEquals(listOf("coffee"), all.next())
        // After the update the row no longer contains "tea", so the search flow emits an empty
        // list while the full list shows "coffee".
        assertEquals(emptyList<String>(), found.next())
        dao.deleteAllTranscripts()
        assertEquals(emptyList<String>(), all.next())
        // The collectors never finish by themselves; cancelling them lets runBlocking return.
        jobs.forEach { it.cancel() }
    }
}
