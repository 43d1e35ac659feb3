/*
 * Parses a comma-separated line into country fields, defaulting missing or non-numeric parts, and
 * finds the flag drawable by name at runtime.
 */
package unnamed;

import android.content.Context;

import java.util.Locale;

/** One entry of assets/countries.dat: a line "name,ISO,code[,priority]" and its position in the list. */
public class Country {
    public String mName;
    public String mCountryISO;
    public int mCountryCode;
    public String mCountryCodeStr;
    public int mPriority;
    public int mNum;

    public Country(String line, int num) {
        // For example "France,FR,33" gives name "France", ISO "FR", code 33, code text "+33" and
        // priority 0. A line holding only a name gets ISO "" and code text "+0". The name is kept
        // untrimmed.
        String[] parts = line.split(",");
        mNum = num;
        mName = parts[0];
        mCountryISO = parts.length > 1 ? parts[1].trim() : "";
        mCountryCode = parts.length > 2 ? parseInt(parts[2]) : 0;
        mCountryCodeStr = "+" + mCountryCode;
        mPriority = parts.length > 3 ? parseInt(parts[3]) : 0;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Flag drawable named after the ISO code, e.g. R.drawable.us; 0 if there is none. */
    public int getResId(Context context) {
        // Lower-casing with Locale.US keeps the result independent of the device language, which
        // matters because resource names are lower case.
        String name = mCountryISO.toLowerCase(Locale.US);
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
