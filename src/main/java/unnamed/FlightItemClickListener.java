/*
 * Row tap listener for the flight dialog list. It stores the tapped position in the adapter and
 * enables the apply button, so ApplyFlightClick can read the chosen flight when apply is clicked.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

public final class FlightItemClickListener implements AdapterView.OnItemClickListener {
    public final FlightInfoAdapter adapter;
    public final Button btnApply;

    public FlightItemClickListener(FlightInfoAdapter adapter, Button btnApply) {
        this.adapter = adapter;
        this.btnApply = btnApply;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.setSelectedPosition(position);
        btnApply.setEnabled(true);
    }
}
