package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import net.sqlcipher.database.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The local booking store: what is saved is read back, and a finished booking is no longer the active one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BookStoreTest {

    @Test
    public void savedBookIsActiveUntilItsStatusEndsIt() {
        SQLiteDatabase db = new DatabaseProvider(RuntimeEnvironment.getApplication()).getDatabase();
        Book book = new Book();
        book.setBookId("B-100");
        book.setStatus(2);
        book.setNote("gate 4");
        BookDao.Companion.saveBook(db, book);

        assertEquals("gate 4", BookDao.Companion.getBook(db, "B-100").getNote());
        assertEquals("B-100", BookDao.Companion.getActiveBookId(db));

        BookDao.Companion.updateStatus(db, "B-100", 4);
        assertNull(BookDao.Companion.getActiveBookId(db));
        assertNull(BookDao.Companion.getBook(db, ""));
    }
}
