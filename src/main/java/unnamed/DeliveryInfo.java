/*
 * Models the delivery part of a booking as Serializable data: a pickup point plus lists of
 * merchant and recipient points, each possibly carrying menu data with its chosen items. Money
 * amounts are derived on demand rather than stored. Each point sums the prices found in its items'
 * "fieldValue" entries. The totals keep merchants with the cop flag and recipients with the cod
 * flag before summing. Every amount is formatted by FormatUtils.formatCurrency in the currency of
 * the first priced item found.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Delivery part of a booking: where the goods are picked up, the merchants and the recipients.
 */
public class DeliveryInfo implements Serializable {
    public DeliveryPoint pickup;
    public ArrayList<DeliveryPoint> merchants;
    public ArrayList<DeliveryPoint> recipients;
    public boolean cashOnDelivery;
    public boolean cashOnPickUp;
    public boolean shopForYou;

    public DeliveryPoint getPickup() {
        return pickup;
    }

    public ArrayList<DeliveryPoint> getMerchants() {
        return merchants;
    }

    public ArrayList<DeliveryPoint> getRecipients() {
        return recipients;
    }

    public boolean isShopForYou() {
        return shopForYou;
    }

    /** One stop of a delivery: the pickup, a merchant or a recipient. */
    public static class DeliveryPoint implements Serializable {
        public BookingLocation address;
        public String name;
        public String phone;
        public int order;
        public MenuData menuData;
        public String status;
        public boolean accepted;
        public boolean preferred;
        /**
         * These per-point flags decide which points totalOf counts: a merchant only with cop set,
         * a recipient only with cod set.
         */
        public boolean cop;
        public boolean cod;

        public BookingLocation getAddress() {
            return address;
        }

        public String getName() {
            return name;
        }

        public int getOrder() {
            return order;
        }

        public MenuData getMenuData() {
            return menuData;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setAccepted(boolean accepted) {
            this.accepted = accepted;
        }

        public boolean isPreferred() {
            return preferred;
        }

        public boolean isCOP() {
            return cop;
        }

        public boolean isCOD() {
            return cod;
        }

        // used by mixed
        public String packageInfo;

        public String getPackageInfo() {
            return packageInfo;
        }

        /** Value of the goods the driver pays at this pickup stop, formatted in its currency. */
        public String getAmountCOP() {
            // Same value as getAmountCOD; neither method looks at the cop or cod flag.
            return FormatUtils.INSTANCE.formatCurrency(itemsCurrency(), itemsTotal());
        }

        /** Value of the goods the recipient pays on delivery, formatted in its currency. */
        public String getAmountCOD() {
            return FormatUtils.INSTANCE.formatCurrency(itemsCurrency(), itemsTotal());
        }

        /** Sum of the priced items ("PriceCurrency" fields) chosen at this stop. */
        double itemsTotal() {
            double total = 0;
            // Missing menu data or a missing item list gives 0.0 rather than throwing.
            if (menuData == null || menuData.selectedItems == null) return total;
            for (HashMap<String, Object> item : menuData.selectedItems) {
                Object price = item == null ? null : item.get("fieldValue");
                // A price may be a typed Price2 or a plain Map. From a Map only a Number under
                // "value" is counted, so a string value adds nothing. For example, a Price2 of 3.5
                // and a map with value 2 give 5.5.
                if (price instanceof Price2) {
                    total += ((Price2) price).getValue();
                } else if (price instanceof Map && ((Map<?, ?>) price).get("value") instanceof Number) {
                    // doubleValue treats Integer, Long and Double values alike.
                    total += ((Number) ((Map<?, ?>) price).get("value")).doubleValue();
                }
            }
            return total;
        }

        /** Currency ISO of the first priced item, or null. */
        String itemsCurrency() {
            if (menuData == null || menuData.selectedItems == null) return null;
            // Items without a price, and Maps without an "iso" entry, are skipped; only the first
            // code found is returned.
            for (HashMap<String, Object> item : menuData.selectedItems) {
                Object price = item == null ? null : item.get("fieldValue");
                if (price instanceof Price2) {
                    return ((Price2) price).getIso();
                } else if (price instanceof Map && ((Map<?, ?>) price).get("iso") != null) {
                    // String.valueOf turns a non-string iso into its text form.
                    return String.valueOf(((Map<?, ?>) price).get("iso"));
                }
            }
            return null;
        }
    }

    /** The menu and the items chosen at one stop. */
    public static class MenuData implements Serializable {
        public String menuId;
        /**
         * Each item is a loose map; itemsTotal and itemsCurrency read only its "fieldValue" entry.
         */
        public ArrayList<HashMap<String, Object>> selectedItems;
    }

    // used by mixed
    /** Total goods value the recipients flagged cash on delivery pay, formatted. */
    public String getTotalAmountCOD() {
        return totalOf(recipients, true);
    }

    /** Total goods value paid at the merchants flagged cash on pickup, formatted. */
    public String getTotalAmountCOP() {
        return totalOf(merchants, false);
    }

    /**
     * Sums itemsTotal over the points whose flag matches and skips null points. For example,
     * recipients A (cod, 10.0) and B (not cod, 4.0) give 10.0. A null or empty list formats 0.0
     * with a null currency.
     */
    private static String totalOf(ArrayList<DeliveryPoint> points, boolean cod) {
        double total = 0;
        String iso = null;
        if (points != null) {
            for (DeliveryPoint point : points) {
                if (point == null || (cod ? !point.cod : !point.cop)) continue;
                total += point.itemsTotal();
                // The currency is fixed by the first counted point that has one.
                if (iso == null) iso = point.itemsCurrency();
            }
        }
        return FormatUtils.INSTANCE.formatCurrency(iso, total);
    }
}
