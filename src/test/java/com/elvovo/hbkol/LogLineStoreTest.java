/*
 * Robolectric tests of the LogLineDBDao singleton, which both tests set up again through init. The
 * first inserts a batch and reads it back through writeLogStream, one line per entry. The second
 * shows that a batch colliding with a stored id fails as a whole, and that the stored rows stay
 * unchanged.
 */
package com.elvovo.hbkol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.taldalia.sdk.log.db.LogLineDBDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.BufferedWriter;
import java.io.StringWriter;

/** The collected log lines are kept in SQLite and written out again, a batch at a time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogLineStoreTest {

    /**
     * Collects what writeLogStream writes into a string. The flush is needed, or text still in the
     * BufferedWriter would be missing from out.
     */
    private static String stored(LogLineDBDao dao) throws Exception {
        StringWriter out = new StringWriter();
        BufferedWriter writer = new BufferedWriter(out);
        dao.writeLogStream(writer);
        writer.flush();
        return out.toString();
    }

    @Test
    public void storesLinesAndWritesThemBack() throws Exception {
        LogLineDBDao dao = LogLineDBDao.getInstance();
        dao.init(RuntimeEnvironment.getApplication());

        assertTrue(dao.insert(new String[] {"first line", "second line"}));
        // Line separators are normalized to \n so the expected text matches on any platform.
        assertEquals("first line\nsecond line\n", stored(dao).replace(System.lineSeparator(), "\n"));
    }

    @Test
    public void aBatchWithATakenIdIsRolledBackWhole() throws Exception {
        LogLineDBDao dao = LogLineDBDao.getInstance();
        dao.init(RuntimeEnvironment.getApplication());
        assertTrue(dao.insert(new String[] {"kept"}));

        // init() starts the ids at 1 again, so the batch's first id is already taken.
        dao.init(RuntimeEnvironment.getApplication());
        // The false result together with the unchanged "kept\n" shows that neither line of the
        // batch was stored, not just the one with the colliding id.
        assertFalse(dao.insert(new String[] {"lost", "also lost"}));
        assertEquals("kept\n", stored(dao).replace(System.lineSeparator(), "\n"));
    }
}
