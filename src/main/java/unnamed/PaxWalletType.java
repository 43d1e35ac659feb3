package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/** Gson type token for pax wallet price entries. */
public final class PaxWalletType extends TypeToken<List<? extends Price>> {}
