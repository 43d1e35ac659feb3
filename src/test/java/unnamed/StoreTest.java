/*
 * Each test opens the database from DatabaseProvider under Robolectric and works only through the
 * companion functions of BookDao, FleetInfoDao and AddressStore, checking what a read gives back
 * after each save.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import net.sqlcipher.database.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The local store: bookings and the fleet's settings are read back as they were saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StoreTest {

    @Test
    public void savedBookIsActiveUntilItsStatusEndsIt() {
        SQLiteDatabase db = new DatabaseProvider(RuntimeEnvironment.getApplication()).getDatabase();
        Book book = new Book();
        book.setBookId("B-100");
        // Status 2 keeps the book active, so getActiveBookId finds it; after updateStatus to 4 no
        // book is active.
        book.setStatus(2);
        book.setNote("gate 4");
        BookDao.Companion.saveBook(db, book);

        assertEquals("gate 4", BookDao.Companion.getBook(db, "B-100").getNote());
        assertEquals("B-100", BookDao.Companion.getActiveBookId(db));

        BookDao.Companion.updateStatus(db, "B-100", 4);
        assertNull(BookDao.Companion.getActiveBookId(db));
        // An empty id finds nothing and gives null rather than throwing.
        assertNull(BookDao.Companion.getBook(db, ""));
    }

    @Test
    public void fleetSettingsAreKeptInOneRowThatASecondSaveReplaces() {
        SQLiteDatabase db = new DatabaseProvider(RuntimeEnvironment.getApplication()).getDatabase();
        Gson gson = new Gson();
        // Gson builds AppConfig from JSON with only these three fields set.
        FleetInfoDao.Companion.saveFleetInfo(db, gson.fromJson(
                "{\"name\":\"Blue Cabs\",\"maximumBookAhead\":7,\"format24Hour\":true}", AppConfig.class));
        assertEquals("Blue Cabs", FleetInfoDao.Companion.getFleetName(db));
        assertEquals(7, FleetInfoDao.Companion.getMaximumBookAhead(db));
        assertTrue(FleetInfoDao.Companion.isFormat24Hour(db));

        FleetInfoDao.Companion.saveFleetInfo(db, gson.fromJson(
                "{\"name\":\"Red Cabs\",\"maximumBookAhead\":0,\"format24Hour\":false}", AppConfig.class));
        assertEquals("Red Cabs", FleetInfoDao.Companion.getFleetName(db));
        // The second save's 0 and false are read back, so the first row's 7 and true were
        // replaced, not merged.
        assertEquals(0, FleetInfoDao.Companion.getMaximumBookAhead(db));
        assertEquals(false, FleetInfoDao.Companion.isFormat24Hour(db));
    }

    @Test
    public void recentPlacesKeepTheLastFiveAndNoRepeats() {
        SQLiteDatabase db = new DatabaseProvider(RuntimeEnvironment.getApplication()).getDatabase();
        // Seven saves give eight distinct addresses, Pickup 1 to 7 and Airport, with Airport saved
        // seven times; only five come back, and Airport appears once.
        for (int i = 1; i <= 7; i++) {
            Book book = new Book();
            book.setPickup(place("Pickup " + i));
            book.setDestination(place("Airport"));
            AddressStore.Companion.saveBook(db, book);
        }
        java.util.List<BookingLocation> recent = AddressStore.Companion.getRecentLocations(db);
        assertEquals(5, recent.size());
        int airport = 0;
        for (BookingLocation location : recent) {
            if ("Airport".equals(location.getAddress())) airport++;
        }
        assertEquals(1, airport);
    }

    private static BookingLocation place(String address) {
        BookingLocation location = new BookingLocation();
        location.setAddress(address);
        return location;
    }
}
