/*
 * Stores the receipt Booking of each booking as one row of the Receipt table in a SQLCipher
 * database, and rebuilds it from that row. saveReceipt flattens every receipt field into one
 * ContentValues row, and getReceipt reads the same column names back into a new Booking, so the
 * two methods form one mapping that must change together. Callers pass the open database into each
 * call; the class keeps no state of its own. removeReceipt drops the stored copy.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.List;

/**
 * The Receipt table: one row per booking id, holding the ticket of a completed booking. Flags are
 * stored as 1 or 0, additional services and the credit card as Gson JSON text.
 */
public final class ReceiptDao {
    /**
     * This is the one instance callers use. It has no fields, so calls share no state through it,
     * and the database handle comes in with each call.
     */
    public static final ReceiptDao Companion = new ReceiptDao();

    private ReceiptDao() {
    }

    public void removeReceipt(SQLiteDatabase db, String bookId) {
        // Deletes every row whose bookId equals the argument. When no row matches, zero rows are
        // affected and the table is unchanged.
        db.delete("Receipt", "bookId=?", new String[]{bookId});
    }

    /** Replaces the row of the receipt's booking id. */
    public void saveReceipt(SQLiteDatabase db, Booking receipt) {
        // Column names mostly match the getters, with three exceptions: promo holds
        // getPromoAmount, airportValue holds getAirportSurcharge and minimumValue holds
        // getMinimum. getReceipt reads these exact names, so a column added or renamed here must
        // be added or renamed there too, and must exist in the table.
        ContentValues values = new ContentValues();
        values.put("bookId", receipt.getBookId());
        values.put("total", receipt.getTotal());
        values.put("paidBy", receipt.getPaidBy());
        values.put("avatar", receipt.getAvatar());
        values.put("driverName", receipt.getDriverName());
        values.put("driverFirstName", receipt.getDriverFirstName());
        values.put("driverLastName", receipt.getDriverLastName());
        values.put("canceller", receipt.getCanceller());
        values.put("tip", receipt.getTip());
        values.put("promo", receipt.getPromoAmount());
        values.put("fare", receipt.getFare());
        values.put("subTotal", receipt.getSubTotal());
        // SQLite has no boolean column type, so flags go in as integers. getReceipt turns them
        // back with a greater-than-zero test, so any nonzero value reads as true.
        values.put("bookingFeeActive", receipt.isBookingFeeActive() ? 1 : 0);
        values.put("tollFee", receipt.getTollFee());
        values.put("paymentType", receipt.getPaymentType());
        values.put("transactionStatus", receipt.getTransactionStatus());
        values.put("currencyISOCharged", receipt.getCurrencyISOCharged());
        values.put("totalCharged", receipt.getTotalCharged());
        values.put("techFee", receipt.getTechFee());
        values.put("remainingAmount", receipt.getRemainingAmount());
        values.put("tax", receipt.getTax());
        values.put("rating", receipt.getRating() ? 1 : 0);
        // The list is stored as Gson JSON text and read back through a TypeToken in getReceipt.
        // Gson writes a null list as the text null, which parses back to a null list, so null
        // survives the round trip.
        values.put("additionalServices", new Gson().toJson(receipt.getAdditionalServices()));
        // This works like the list above but holds a single object, which getReceipt reads back
        // with CreditCard.class.
        values.put("creditInfo", new Gson().toJson(receipt.getCreditInfo()));
        values.put("routeFromZoneId", receipt.getRouteFromZoneId());
        values.put("routeFromZone", receipt.getRouteFromZone());
        values.put("routeToZoneId", receipt.getRouteToZoneId());
        values.put("routeToZone", receipt.getRouteToZone());
        values.put("packageRateName", receipt.getPackageRateName());
        values.put("vehicleImageRequest", receipt.getVehicleImageRequest());
        values.put("carTypeService", receipt.getCarTypeService());
        values.put("routeName", receipt.getRouteName());
        values.put("minimum", receipt.isMinimum());
        values.put("partnerCommission", receipt.getPartnerCommission());
        values.put("bookFrom", receipt.getBookFrom());
        values.put("tipActive", receipt.getTipActive() ? 1 : 0);
        values.put("taxActive", receipt.getTaxActive() ? 1 : 0);
        values.put("heavyTrafficActive", receipt.getHeavyTrafficActive() ? 1 : 0);
        values.put("surchargeParameter", receipt.getSurchargeParameter());
        values.put("meetDriverFee", receipt.getMeetDriverFee());
        values.put("airportValue", receipt.getAirportSurcharge());
        values.put("minimumValue", receipt.getMinimum());
        values.put("techFeeValue", receipt.getTechFeeValue());
        values.put("heavyTraffic", receipt.getHeavyTraffic());
        values.put("serviceActive", receipt.getServiceActive() ? 1 : 0);
        values.put("serviceFee", receipt.getServiceFee());
        values.put("addOnPrice", receipt.getAddOnPrice());
        values.put("otherFeeActive", receipt.getOtherFeeActive() ? 1 : 0);
        values.put("otherFees", receipt.getOtherFees());
        values.put("paymentStatus", receipt.getPaymentStatus());
        values.put("isPending", receipt.isPending() ? 1 : 0);
        values.put("airportActive", receipt.getAirportActive() ? 1 : 0);
        values.put("tollFeeActive", receipt.getTollFeeActive() ? 1 : 0);
        values.put("meetDriverActive", receipt.getMeetDriverActive() ? 1 : 0);
        values.put("rushHourActive", receipt.getRushHourActive() ? 1 : 0);
        values.put("rushHour", receipt.getRushHour());
        values.put("addNote", receipt.getAddNote() ? 1 : 0);
        values.put("otherFeesDetails", receipt.getOtherFeesDetails());
        values.put("techFeeActive", receipt.getTechFeeActive() ? 1 : 0);
        values.put("bookingNotes", receipt.getBookingNotes());
        values.put("itemValue", receipt.getItemValue());
        values.put("totalOrder", receipt.getTotalOrder());
        // The row is updated first and inserted only when update reports that no row changed.
        // Saving booking B1 for the first time updates 0 rows, so the row is inserted. Saving B1
        // again updates 1 row and skips the insert, so repeated saves keep one row per booking id.
        // If several rows ever share an id, update rewrites all of them.
        if (db.update("Receipt", values, "bookId=?", new String[]{receipt.getBookId()}) == 0) {
            db.insert("Receipt", null, values);
        }
    }

    /** The stored receipt of the booking, or null when none is stored. */
    public Booking getReceipt(SQLiteDatabase db, String bookId) {
        // Stays null when the query finds no row, which is what callers get for a booking never
        // saved or already removed.
        Booking receipt = null;
        // Only the first matching row is read; any further rows with the same bookId are ignored.
        Cursor c = db.rawQuery("SELECT * FROM Receipt WHERE bookId=?", new String[]{bookId});
        // moveToFirst is false on an empty result, which skips all reads. getColumnIndex finds
        // each column by name, so the order of columns in the table does not matter.
        if (c.moveToFirst()) {
            receipt = new Booking();
            receipt.setBookId(c.getString(c.getColumnIndex("bookId")));
            receipt.setTotal(c.getDouble(c.getColumnIndex("total")));
            receipt.setPaidBy(c.getString(c.getColumnIndex("paidBy")));
            receipt.setAvatar(c.getString(c.getColumnIndex("avatar")));
            receipt.setDriverName(c.getString(c.getColumnIndex("driverName")));
            receipt.setDriverFirstName(c.getString(c.getColumnIndex("driverFirstName")));
            receipt.setDriverLastName(c.getString(c.getColumnIndex("driverLastName")));
            receipt.setCanceller(c.getString(c.getColumnIndex("canceller")));
            receipt.setTip(c.getDouble(c.getColumnIndex("tip")));
            receipt.setPromoAmount(c.getDouble(c.getColumnIndex("promo")));
            receipt.setFare(c.getDouble(c.getColumnIndex("fare")));
            receipt.setSubTotal(c.getDouble(c.getColumnIndex("subTotal")));
            // bookingFeeActive, paymentType and minimum go to setters that take the raw stored
            // int, while the other flags are turned into booleans first.
            receipt.setBookingFeeActive(c.getInt(c.getColumnIndex("bookingFeeActive")));
            receipt.setTollFee(c.getDouble(c.getColumnIndex("tollFee")));
            receipt.setPaymentType(c.getInt(c.getColumnIndex("paymentType")));
            receipt.setTransactionStatus(c.getString(c.getColumnIndex("transactionStatus")));
            receipt.setCurrencyISOCharged(c.getString(c.getColumnIndex("currencyISOCharged")));
            receipt.setTotalCharged(c.getDouble(c.getColumnIndex("totalCharged")));
            receipt.setTechFee(c.getDouble(c.getColumnIndex("techFee")));
            receipt.setRemainingAmount(c.getDouble(c.getColumnIndex("remainingAmount")));
            receipt.setTax(c.getDouble(c.getColumnIndex("tax")));
            receipt.setRating(c.getInt(c.getColumnIndex("rating")) > 0);
            // The anonymous TypeToken subclass keeps the generic type List<AdditionalService> at
            // run time, so Gson builds AdditionalService elements instead of generic maps.
            receipt.setAdditionalServices(new Gson().fromJson(c.getString(c.getColumnIndex("additionalServices")),
                    new TypeToken<List<AdditionalService>>() {}.getType()));
            receipt.setCreditInfo(new Gson().fromJson(c.getString(c.getColumnIndex("creditInfo")), CreditCard.class));
            receipt.setRouteFromZoneId(c.getString(c.getColumnIndex("routeFromZoneId")));
            receipt.setRouteFromZone(c.getString(c.getColumnIndex("routeFromZone")));
            receipt.setRouteToZoneId(c.getString(c.getColumnIndex("routeToZoneId")));
            receipt.setRouteToZone(c.getString(c.getColumnIndex("routeToZone")));
            receipt.setPackageRateName(c.getString(c.getColumnIndex("packageRateName")));
            receipt.setVehicleImageRequest(c.getString(c.getColumnIndex("vehicleImageRequest")));
            receipt.setCarTypeService(c.getString(c.getColumnIndex("carTypeService")));
            receipt.setRouteName(c.getString(c.getColumnIndex("routeName")));
            receipt.setMinimum(c.getInt(c.getColumnIndex("minimum")));
            receipt.setPartnerCommission(c.getDouble(c.getColumnIndex("partnerCommission")));
            receipt.setBookFrom(c.getString(c.getColumnIndex("bookFrom")));
            receipt.setTipActive(c.getInt(c.getColumnIndex("tipActive")) > 0);
            receipt.setTaxActive(c.getInt(c.getColumnIndex("taxActive")) > 0);
            receipt.setHeavyTrafficActive(c.getInt(c.getColumnIndex("heavyTrafficActive")) > 0);
            receipt.setSurchargeParameter(c.getDouble(c.getColumnIndex("surchargeParameter")));
            receipt.setMeetDriverFee(c.getDouble(c.getColumnIndex("meetDriverFee")));
            // The airportValue column holds the airport surcharge amount written by saveReceipt;
            // the airportActive column read below carries the flag.
            receipt.setAirportSurcharge(c.getDouble(c.getColumnIndex("airportValue")));
            receipt.setMinimum(c.getDouble(c.getColumnIndex("minimumValue")));
            receipt.setTechFeeValue(c.getDouble(c.getColumnIndex("techFeeValue")));
            receipt.setHeavyTraffic(c.getDouble(c.getColumnIndex("heavyTraffic")));
            receipt.setServiceActive(c.getInt(c.getColumnIndex("serviceActive")) > 0);
            receipt.setServiceFee(c.getDouble(c.getColumnIndex("serviceFee")));
            receipt.setAddOnPrice(c.getDouble(c.getColumnIndex("addOnPrice")));
            receipt.setOtherFeeActive(c.getInt(c.getColumnIndex("otherFeeActive")) > 0);
            receipt.setOtherFees(c.getDouble(c.getColumnIndex("otherFees")));
            receipt.setPaymentStatus(c.getString(c.getColumnIndex("paymentStatus")));
            receipt.setPending(c.getInt(c.getColumnIndex("isPending")) > 0);
            receipt.setAirportActive(c.getInt(c.getColumnIndex("airportActive")) > 0);
            receipt.setTollFeeActive(c.getInt(c.getColumnIndex("tollFeeActive")) > 0);
            receipt.setMeetDriverActive(c.getInt(c.getColumnIndex("meetDriverActive")) > 0);
            receipt.setRushHourActive(c.getInt(c.getColumnIndex("rushHourActive")) > 0);
            receipt.setRushHour(c.getDouble(c.getColumnIndex("rushHour")));
            receipt.setAddNote(c.getInt(c.getColumnIndex("addNote")) > 0);
            receipt.setOtherFeesDetails(c.getString(c.getColumnIndex("otherFeesDetails")));
            receipt.setTechFeeActive(c.getInt(c.getColumnIndex("techFeeActive")) > 0);
            receipt.setBookingNotes(c.getString(c.getColumnIndex("bookingNotes")));
            receipt.setItemValue(c.getDouble(c.getColumnIndex("itemValue")));
            receipt.setTotalOrder(c.getDouble(c.getColumnIndex("totalOrder")));
        }
        // Runs on both paths, found or not, after every value has been copied into the Booking,
        // which holds no reference to the cursor.
        c.close();
        return receipt;
    }
}
