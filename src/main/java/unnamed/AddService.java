/*
 * Holds one add-on service as received from JSON, with a flat fee and optional per-currency fees,
 * and converts lists of services to and from Gson trees. Incoming JSON may use either the long or
 * the short key names through the SerializedName alternates, while ServiceModelSerializer writes
 * serviceId and the short names. Equality and hashing go by _id alone, so services with the same
 * id compare equal whatever their other fields hold. The Companion builds a Gson with the custom
 * serializer for output and uses a plain Gson for parsing.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class AddService implements Serializable {

    public static final Companion Companion = new Companion(null);

    /**
     * Filled from either serviceId or _id when parsing.
     */
    @SerializedName(value = "serviceId", alternate = {"_id"})
    public String _id;

    public String fleetId;

    @SerializedName(value = "serviceName", alternate = {"name"})
    public String serviceName;

    @SerializedName(value = "serviceType", alternate = {"type"})
    public String serviceType;

    public boolean active;

    public boolean enable;

    /**
     * Flat fee, used when there is no per-currency list, and by the serializer when that list is
     * null or empty.
     */
    public double fee;

    public ArrayList<ServiceFee> serviceFeeByCurrencies;


    /**
     * Compares _id only; two services whose ids are both null are equal.
     */
    @Override
    public boolean equals( Object other) {
        return other instanceof AddService && Intrinsics.areEqual(_id, ((AddService) other)._id);
    }


    /**
     * With no list, returns a new ServiceFee holding the flat fee and a null currency; for
     * example, fee 5.0 gives value 5.0. With a list, returns the first entry whose currencyISO
     * equals iso, where null matches null. If no entry matches, returns a new ServiceFee with
     * value 0.0.
     */
    public final ServiceFee filterModelByCurrencyISO( String iso) {
        if (serviceFeeByCurrencies == null) {
            ServiceFee serviceFee = new ServiceFee();
            serviceFee.setValue(fee);

            return serviceFee;
        } else {
            for (ServiceFee serviceFee : serviceFeeByCurrencies) {
                if (Intrinsics.areEqual(serviceFee.getCurrencyISO(), iso)) {
                    return serviceFee;
                }
            }
        }
        return new ServiceFee();
    }

    public final boolean getActive() {
        return this.active;
    }

    public final boolean getEnable() {
        return this.enable;
    }

    public final double getFee() {
        return this.fee;
    }

    public final String getFleetId() {
        return this.fleetId;
    }

    public final ArrayList<ServiceFee> getServiceFeeByCurrencies() {
        return this.serviceFeeByCurrencies;
    }

    public final String getServiceName() {
        return this.serviceName;
    }

    public final String getServiceType() {
        return this.serviceType;
    }

    public final String get_id() {
        return this._id;
    }


    /**
     * Matches equals by hashing _id alone, and gives 0 for a null id.
     */
    public  int hashCode() {
        return _id != null ? _id.hashCode() : 0;
    }

    public final void setActive(boolean z) {
        this.active = z;
    }

    public final void setEnable(boolean z) {
        this.enable = z;
    }

    public final void setFee(double d) {
        this.fee = d;
    }

    public final void setServiceFeeByCurrencies( ArrayList<ServiceFee> arrayList) {
        this.serviceFeeByCurrencies = arrayList;
    }

    /**
     * A non-static inner class, so each instance keeps a reference to the AddService that created
     * it.
     */
    public final class ServiceFee implements Serializable {


        public String currencyISO;

        public double value;

        public final String getCurrencyISO() {
            return this.currencyISO;
        }

        public final double getValue() {
            return this.value;
        }

        public final void setCurrencyISO( String str) {
            this.currencyISO = str;
        }

        public final void setValue(double d) {
            this.value = d;
        }
    }

    public static final class Companion {

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public Companion() {
        }

        public final JsonElement serializeServices( List<AddService> bookAddServices) {
            // Registering the serializer for AddService and passing the list element type makes
            // every element go through ServiceModelSerializer instead of default field mapping.
            JsonElement jsonElement = new GsonBuilder().registerTypeAdapter(AddService.class, new ServiceModelSerializer()).create().toJsonTree(bookAddServices, new ServiceListType().getType());
            // Throws NullPointerException if toJsonTree returns null; the message is only
            // descriptive text.
            Intrinsics.checkNotNullExpressionValue(jsonElement, "GsonBuilder().registerTypeAdapter(\n                AddServiceModel::class.java,\n                ServiceTypeAdapter()\n            )\n                .create()\n                .toJsonTree(\n                    bookAddServices,\n                    object : TypeToken<List<AddServiceModel>>() {\n                    }.type\n                )");
            return jsonElement;
        }

        public final ArrayList<AddService> parseServices(Object obj) {
            if (obj == null) {
                return null;
            }
            // Parses the text of obj, so obj must print as a JSON array. A null obj gives null,
            // not an empty list.
            return (ArrayList) new Gson().fromJson(obj.toString(), new ServiceModelListType().getType());
        }
    }

    public static final class ServiceModelSerializer implements JsonSerializer<AddService> {
        @Override
        public JsonElement serialize(AddService serviceModel,  Type typeOfSrc,  JsonSerializationContext context) {
            JsonObject jsonElement = new JsonObject();
            jsonElement.addProperty("serviceId", serviceModel.get_id());
            jsonElement.addProperty("name", serviceModel.getServiceName());
            jsonElement.addProperty("type", serviceModel.getServiceType());
            // active is sent as true when either flag is set. For example, enable=true and
            // active=false sends active true and enable true.
            jsonElement.addProperty("active", Boolean.valueOf(serviceModel.getEnable() || serviceModel.getActive()));
            jsonElement.addProperty("enable", Boolean.valueOf(serviceModel.getEnable()));
            // Only the first per-currency entry is sent. An empty list falls back to the flat
            // fee.
            ArrayList<ServiceFee> serviceFeeByCurrencies = serviceModel.getServiceFeeByCurrencies();
            ServiceFee serviceFee = null;
            if (serviceFeeByCurrencies != null && !serviceFeeByCurrencies.isEmpty()) {
                serviceFee = serviceFeeByCurrencies.get(0);
            }
            jsonElement.addProperty("fee", Double.valueOf(serviceFee == null ? serviceModel.getFee() : serviceFee.getValue()));
            return jsonElement;
        }
    }
}
