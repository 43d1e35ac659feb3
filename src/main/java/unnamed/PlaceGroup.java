/*
 * Deserializes a JSON object into a PlaceGroup. Its locations list holds the parsed main place
 * first, then any child places when locationType is "multiple". Each child is marked CHILD and,
 * when a main place was parsed, gets an address built from its name and the main place's address.
 * deserialize fills only locations; the location field is left unset.
 */
package unnamed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.StringCompanionObject;

public final class PlaceGroup implements Serializable, JsonDeserializer<PlaceGroup> {
	public BookingLocation location;

	public List<BookingLocation> locations;

	public final BookingLocation getLocation() {
		return this.location;
	}

	public final List<BookingLocation> getLocations() {
		return this.locations;
	}

	public final void setLocation(BookingLocation location) {
		this.location = location;
	}

	public final void setLocations(List<BookingLocation> locations) {
		this.locations = locations;
	}

	@Override
	public PlaceGroup deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		PlaceGroup placeGroup = new PlaceGroup();
		// A null element returns a group whose locations list is null. A non-null element that is
		// not a JSON object makes getAsJsonObject throw.
		JsonObject jsonObject = json == null ? null : json.getAsJsonObject();
		if (jsonObject == null) return placeGroup;

		ArrayList placeGroups = new ArrayList();


		BookingLocation place = null;
		if(jsonObject.has("location")) {
			place = BookingLocation.Companion.parse(jsonObject.get("location"));
			if (place != null) {
				// The same locationType key sets the main place's type here and, below, decides
				// whether children are read.
				if(jsonObject.has("locationType")) {
					BookingLocation.LocationType.Companion locationTypeParser = BookingLocation.LocationType.Companion;
					String value = jsonObject.get("locationType").getAsString();
					place.setLocationType(locationTypeParser.fromValue(value));
				}
				placeGroups.add(place);
			}
		}


		// The match against "multiple" is exact and case-sensitive. A missing key skips the
		// children entirely.
		if(jsonObject.has("locationType") && jsonObject.get("locationType").getAsString().equals("multiple")) {
			if(jsonObject.has("locations")) {
				ArrayList<BookingLocation> places = BookingLocation.Companion.parseList(jsonObject.get("locations"));
				if(places != null) {
					for (BookingLocation location : places) {
						location.setLocationType(BookingLocation.LocationType.CHILD);
						if(place != null) {
							StringCompanionObject sf = StringCompanionObject.INSTANCE;
							// For example, a child named "X" under a main place with address "Y"
							// gets the address "X - Y". Without a main place, each child keeps its
							// own address.
							String address = String.format("%s - %s", new Object[]{location.getName(), place.getAddress()});
							location.setAddress(address);
						}
					}
					placeGroups.addAll(places);
				}
			}
		}
		// When nothing parses, locations is an empty list rather than null.
		placeGroup.locations = placeGroups;

		return placeGroup;
	}
}
