/*
 * Response payload with a booking list, a FeeSettings object and a list of strings, plus whatever
 * BaseResponse supplies. Every field is public and mutable, so a setter and a direct write have
 * the same effect. No field is initialized, so each stays null until it is set.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ConfigData extends BaseResponse{
	public List<Booking> data;

	public FeeSettings setting;

	/**
	 * This field is typed as ArrayList rather than List, so its setter accepts only an ArrayList.
	 */
	public ArrayList<String> remindBookToRate;

	public final List<Booking> getData() {
		return data;
	}

	public final ArrayList<String> getRemindBookToRate() {
		return remindBookToRate;
	}

	public final FeeSettings getSetting() {
		return setting;
	}

	public final void setData(List<Booking> data) {
		this.data = data;
	}

	public final void setRemindBookToRate(ArrayList<String> remindBookToRate) {
		this.remindBookToRate = remindBookToRate;
	}

	public final void setSetting(FeeSettings setting) {
		this.setting = setting;
	}

	/**
	 * Six on/off fee flags with plain accessors. Each flag is false until it is set. All fields
	 * are primitives, so serializing this class needs nothing else.
	 */
	public static final class FeeSettings implements Serializable {
		public boolean airportActive;

		public boolean meetDriverActive;

		public boolean taxActive;

		public boolean techFeeActive;

		public boolean tipActive;

		public boolean tollFeeActive;

		public final boolean getAirportActive() {
			return this.airportActive;
		}

		public final boolean getMeetDriverActive() {
			return this.meetDriverActive;
		}

		public final boolean getTaxActive() {
			return this.taxActive;
		}

		public final boolean getTechFeeActive() {
			return this.techFeeActive;
		}

		public final boolean getTipActive() {
			return this.tipActive;
		}

		public final boolean getTollFeeActive() {
			return this.tollFeeActive;
		}

		public final void setAirportActive(boolean airportActive) {
			this.airportActive = airportActive;
		}

		public final void setMeetDriverActive(boolean meetDriverActive) {
			this.meetDriverActive = meetDriverActive;
		}

		public final void setTaxActive(boolean taxActive) {
			this.taxActive = taxActive;
		}

		public final void setTechFeeActive(boolean techFeeActive) {
			this.techFeeActive = techFeeActive;
		}

		public final void setTipActive(boolean tipActive) {
			this.tipActive = tipActive;
		}

		public final void setTollFeeActive(boolean tollFeeActive) {
			this.tollFeeActive = tollFeeActive;
		}
	}
}
