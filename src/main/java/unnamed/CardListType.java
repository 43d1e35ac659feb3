package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/** Gson type token for a list of credit cards. */
public final class CardListType extends TypeToken<ArrayList<CreditCard>> {}
