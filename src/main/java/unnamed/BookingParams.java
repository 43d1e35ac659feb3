/*
 * Holds an immutable set of booking search arguments as public final fields with matching getters.
 * Values arrive either through the eleven-argument constructor, which stores them as given, or
 * through the masked constructor. The masked constructor first swaps the selected arguments for
 * defaults, -1 for the two ints and null for the strings, and then delegates to the
 * eleven-argument constructor. The no-argument constructor uses that mask to default every field.
 */
package unnamed;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * An immutable class that holds the arguments of a booking search.
 * <pre>
 * -------------------------------------------------------------
 * |field        | Type      | Description   
 * |------------------------------------------------------------
 * |actionMode   |Int        |action mode, -1 by default.
 * -------------------------------------------------------------
 * |modeTransport|Int        |transport mode, -1 by default.
 * -------------------------------------------------------------
 * |promoFromFCM |String     |FCM promo string.
 * -------------------------------------------------------------
 * |serviceType  |String     |service type.
 * -------------------------------------------------------------
 * |merchantId   |String     |merchant Id
 * -------------------------------------------------------------
 * |delay        |String     |delay string
 * -------------------------------------------------------------
 * |pickUp       |String     |start address string
 * -------------------------------------------------------------
 * |destination  |String     |destination address string
 * -------------------------------------------------------------
 * |routeId      |String     |route id
 * -------------------------------------------------------------
 * |routeNumber  |String     |route number
 * -------------------------------------------------------------
 * |date         |String     |booking date time value
 * -------------------------------------------------------------
 * </pre>
 */
public final class BookingParams implements Serializable{

    /**
     * Transport mode value.
     */
    public static final int Transport = 0;

    /**
     * Delivery mode value.
     */
    public static final int Delivery = 1;

    /**
     * Intercity mode value.
     */
    public static final int Intercity = 2;

    /**
     * Shared Companion instance, built through its marker constructor with a null marker; it holds
     * no state.
     */
    public static final Companion Companion = new Companion(null);
    
    /**
     * Set to -1 when defaulted by the mask; otherwise it is whatever int the caller passed, with
     * no check against Transport, Delivery or Intercity.
     */
    public final int actionMode;
    public final String date;
    public final String delay;
    public final String destination;
    public final String merchantId;
    public final int modeTransport;
    public final String pickUp;
    public final String promoFromFCM;
    public final String routeId;
    public final String routeNumber;
    public final String serviceType;


    /**
     * Stores every argument unchanged and checks none of them, so any string may be null and both
     * ints may take any value.
     */
    public BookingParams(int actionMode, int modeTransport, String promoFromFCM, String serviceType,
                  String merchantId, String delay, String pickUp, String destination,
                  String routeId, String routeNumber, String date){
        
            super();
            this.actionMode = actionMode;
            this.modeTransport = modeTransport;
            this. promoFromFCM = promoFromFCM;
            this.serviceType = serviceType;
            this.merchantId = merchantId;
            this.delay = delay;
            this.pickUp = pickUp;
            this.destination = destination;
            this.routeId = routeId;
            this.routeNumber = routeNumber;
            this.date = date;
    }



    public final int getActionMode() {
        return this.actionMode;
    }


    public final String getDate() {
        return this.date;
    }


    public final String getDelay() {
        return this.delay;
    }


    public final String getDestination() {
        return this.destination;
    }


    public final String getMerchantId() {
        return this.merchantId;
    }


    public final int getModeTransport() {
        return this.modeTransport;
    }


    public final String getPickUp() {
        return this.pickUp;
    }


    public final String getPromoFromFCM() {
        return this.promoFromFCM;
    }


   public final String getRouteId() {
        return this.routeId;
    }


   public final String getRouteNumber() {
        return this.routeNumber;
    }


   public final String getServiceType() {
        return this.serviceType;
    }

    /**
     * Each set bit of constructorMask replaces the matching argument with its default.
     */
    public BookingParams(int actionMode,
                          int modeTransport,
                          String promoFromFCM ,
                 String serviceType ,
                         String merchantId ,
               String delay,
                          String pickUp,
                 String destination ,
                          String routeId ,
                          String routeNumber ,
                         String date, int constructorMask, DefaultConstructorMarker xg){
        // Bit values map to arguments in order: 1 actionMode, 2 modeTransport, 4 promoFromFCM, 8
        // serviceType, 16 merchantId, 32 delay, 64 pickUp, 128 destination, 256 routeId, 512
        // routeNumber, 1024 date. For example, mask 5 (1 + 4) gives actionMode -1 and promoFromFCM
        // null, and the other nine arguments pass through. Bits above 1024 are never tested, so
        // they have no effect.
        this(  (constructorMask & 1) != 0 ? -1 : actionMode,
        (constructorMask & 2) != 0 ?  -1  : modeTransport,
        (constructorMask & 4) != 0 ? (String)null : promoFromFCM,
        (constructorMask & 8) != 0 ? (String)null : serviceType,
        (constructorMask & 16) != 0 ? (String)null : merchantId,
        (constructorMask & 32) != 0 ? (String)null : delay,
        (constructorMask & 64) != 0 ? (String)null : pickUp,
        (constructorMask & 128) != 0 ? (String)null : destination,
        (constructorMask & 256) != 0 ? (String)null : routeId,
        (constructorMask & 512) != 0 ? (String)null : routeNumber,
        (constructorMask & 1024) != 0 ? (String)null : date);
    }

    /**
     * Mask 2047 is 2^11 - 1, so all eleven bits are set and every argument is replaced: the result
     * has actionMode -1, modeTransport -1 and every string null. The Transport and 0 passed here
     * therefore never reach the fields.
     */
    public BookingParams() {
        this(Transport,
        0,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        2047,
        (DefaultConstructorMarker)null);
    }

    /**
     * Has no fields or methods beyond its two constructors.
     */
    public static final class Companion {
        /**
         * The DefaultConstructorMarker argument is never read.
         */
        public Companion(DefaultConstructorMarker xg) {
            // Delegates to the no-argument constructor, so both constructors yield the same
            // stateless object.
            this();
        }

        public Companion() {
        }
    }
}
