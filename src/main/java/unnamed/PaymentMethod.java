/*
 * Mutable serializable record of one payment method: public fields with a getter and setter for
 * each, a nested ZipCode flag and a static fleetIds list. The require and verification flags use
 * get getters, and only isActive uses is. Nothing checks the values: type, gateway and
 * chargeExtraType are free strings, and zipCode and supportedMethods can be null.
 */
package unnamed;

import java.util.Collections;
import java.util.List;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A payment method the fleet offers, as stored in the PaymentMethod table.
 */
public class PaymentMethod implements Serializable {
    /**
     * Shared instance reachable as PaymentMethod.Companion; it holds nothing.
     */
    public static final Companion Companion = new Companion();

    public String type;
    /**
     * The field and its getter are both named isActive, while the setter is setActive.
     */
    public boolean isActive;
    public String gateway;
    public String chargeExtraType;
    /**
     * A primitive, so it reads 0.0 when never set, and the boolean flags read false.
     */
    public double chargeExtraAmount;
    public String corporateName;
    /**
     * A missing balance reads as 0.0, not null.
     */
    public double balance;
    public boolean requireEmail;
    public boolean requireName;
    public boolean bankVerification;
    /**
     * zipCode and supportedMethods stay null until they are set.
     */
    public ZipCode zipCode;
    public ArrayList<SupportedMethod> supportedMethods;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getChargeExtraType() {
        return chargeExtraType;
    }

    public void setChargeExtraType(String chargeExtraType) {
        this.chargeExtraType = chargeExtraType;
    }

    public double getChargeExtraAmount() {
        return chargeExtraAmount;
    }

    public void setChargeExtraAmount(double chargeExtraAmount) {
        this.chargeExtraAmount = chargeExtraAmount;
    }

    public String getCorporateName() {
        return corporateName;
    }

    public void setCorporateName(String corporateName) {
        this.corporateName = corporateName;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public boolean getRequireEmail() {
        return requireEmail;
    }

    public void setRequireEmail(boolean requireEmail) {
        this.requireEmail = requireEmail;
    }

    public boolean getRequireName() {
        return requireName;
    }

    public void setRequireName(boolean requireName) {
        this.requireName = requireName;
    }

    public boolean getBankVerification() {
        return bankVerification;
    }

    public void setBankVerification(boolean bankVerification) {
        this.bankVerification = bankVerification;
    }

    public ZipCode getZipCode() {
        return zipCode;
    }

    public void setZipCode(ZipCode zipCode) {
        this.zipCode = zipCode;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this object.
     */
    public ArrayList<SupportedMethod> getSupportedMethods() {
        return supportedMethods;
    }

    public void setSupportedMethods(ArrayList<SupportedMethod> supportedMethods) {
        this.supportedMethods = supportedMethods;
    }

    /** Whether the card form asks for a zip code. */
    public static class ZipCode implements Serializable {
        /**
         * Boxed, so it has three states: true, false, or null when absent.
         */
        public Boolean enable;

        public ZipCode(Boolean enable) {
            this.enable = enable;
        }

        public Boolean getEnable() {
            return enable;
        }
    }

    /**
     * Empty type of the Companion field.
     */
    public static final class Companion {
    }

    // used by payments
    /**
     * The fleets whose non-UnionPay cards still get the server's UnionPay check (AddCardFragment).
     * The code names none of them, so the list is empty and the check does not run.
     */
    public static List<String> fleetIds() {
        // The returned list is shared and immutable; adding to it throws
        // UnsupportedOperationException.
        return Collections.emptyList();
    }
}
