package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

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
    }

    /** The menu and the items chosen at one stop. */
    public static class MenuData implements Serializable {
        public String menuId;
        public ArrayList<HashMap<String, Object>> selectedItems;
    }
}
