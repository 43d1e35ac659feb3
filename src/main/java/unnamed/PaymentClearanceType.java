package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/** Gson type token for payment clearance houses. */
public final class PaymentClearanceType extends TypeToken<List<? extends PaymentMethod>> {}
