/*
 * Carries a promo reply: an action, a point count, terms text and a payload, plus the return code
 * inherited from BaseResponse. getMessageCode turns that return code into a string resource
 * through ErrorMessages. ErrorMessages maps known codes to specific promo errors and falls back to
 * the connection error. Companion is a single shared ErrorMessages instance that holds no state.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import com.mivitra.ashevilletaxi.R;

public final class PromoResponse extends BaseResponse {
	public static final ErrorMessages Companion = new ErrorMessages();

	public String action;

	public long point;

	/**
	 * When reading JSON, Gson fills this field from "data" or from either alternate name. When
	 * writing, it always uses "data".
	 */
	@SerializedName(
		alternate = {"response", "res"},
		value = "data"
	)
	public CityInfo response;

	public String termAndCondition;

	public final String getAction() {
		return this.action;
	}

	public final int getMessageCode() {
		// Mask 2 makes the helper drop the message, so this equals
		// Companion.getMessageResId(getReturnCode(), null).
		return ErrorMessages.getMessageResIdDefault(Companion, this.getReturnCode(), (String)null, 2, (Object)null);
	}

	public static int getMessageResId(int errorCode) {
		return Companion.getMessageResId(errorCode, null);
	}

	public final long getPoint() {
		return this.point;
	}

	public final CityInfo getResponse() {
		return this.response;
	}

	public final String getTermAndCondition() {
		return this.termAndCondition;
	}

	public final void setAction(String action) {
		this.action = action;
	}

	public final void setPoint(long point) {
		this.point = point;
	}

	public final void setResponse(CityInfo response) {
		this.response = response;
	}

	public final void setTermAndCondition(String termAndCondition) {
		this.termAndCondition = termAndCondition;
	}

	public static final class ErrorMessages {

		public ErrorMessages() {
		}

		// bit 1 of the mask set means the message argument was left out
		public static int getMessageResIdDefault(ErrorMessages messages, int errorCode, String message, int mask, Object unused) {
			// For example, mask 2 passes null in place of the message, while mask 0 passes the
			// message through. The last argument is ignored.
			return messages.getMessageResId(errorCode, (mask & 2) != 0 ? null : message);
		}

		/**
		 * The result depends only on errorCode. Codes 10 and 430, 11 and 431, 12 and 432, and 13
		 * and 433 each share a message. For example, 425 gives error_promo_limit_per_day, and 999
		 * falls through to error_connection.
		 */
		public final int getMessageResId(int errorCode, String message) {
			int res = R.string.error_connection;
			switch(errorCode) {
				case 2:
					res = R.string.error_promo_invalid;
					break;
				case 3:
					res = R.string.error_promo_no_available;
					break;
				case 4:
					res = R.string.error_promo_private;
					break;
				case 5:
					res = R.string.error_promo_limited;
					break;
				case 6:
					res = R.string.error_promo_limited_users;
					break;
				case 7:
					res = R.string.error_promo_limited_budget;
					break;
				case 8:
					res = R.string.error_promo_used;
					break;
				case 9:
					res = R.string.error_promo_exist;
					break;
				case 10:
					res = R.string.error_yearly_promo;
					break;
				case 11:
					res = R.string.error_promo_not_match_method;
					break;
				case 12:
					res = R.string.error_amount_not_eligible_promo;
					break;
				case 306:
					res = R.string.promo_seem_applied_other_zone;
					break;
				case 424:
					res = R.string.promo_seem_applied_other_customer;
					break;
				case 425:
					res = R.string.error_promo_limit_per_day;
					break;
				case 426:
					res = R.string.error_promo_limit_users_per_day;
					break;
				case 427:
					res = R.string.warning_profile_not_verify;
					break;
				case 428:
					res = R.string.error_promo_limit_per_month;
					break;
				case 429:
					res = R.string.error_promo_only_use_first_book;
					break;
				case 430:
					res = R.string.error_yearly_promo;
					break;
				case 431:
					res = R.string.error_promo_not_match_method;
					break;
				case 432:
					res = R.string.error_amount_not_eligible_promo;
					break;
				case 433:
					res = R.string.error_promo_not_eligible_time;
					break;
				// These codes give the same result as the default case.
				case -1:
				case 0:
				case 1:
					res = R.string.error_connection;
					break;
				case 13:
					res = R.string.error_promo_not_eligible_time;
					break;
				default:
					break;
			}
			return res;

		}
	}
}
