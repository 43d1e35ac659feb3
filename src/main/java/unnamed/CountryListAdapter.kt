/*
 * ArrayAdapter that fills a country_item row for each Country, reusing recycled rows.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.mivitra.ashevilletaxi.R

/** Rows of the country picker: flag, name and dialling code. */
class CountryListAdapter(context: Context) : ArrayAdapter<Country>(context, 0) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled convertView still shows its previous country, so every field is set again
        // below.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.country_item, parent, false)
        val country = getItem(position) ?: return view
        // The !! calls assume country_item has all three views. A flag id of 0 leaves the image
        // empty.
        view.findViewById<ImageView>(R.id.imvFlag)!!.setImageResource(country.getResId(context))
        view.findViewById<TextView>(R.id.tvCountryName)!!.setText(country.mName)
        view.findViewById<TextView>(R.id.tvCountryCode)!!.setText(country.mCountryCodeStr)
        return view
    }
}
