/*
 * Abstract contract for binding a holder, reporting string types, and computing a long id from a
 * view group, adapter and two holders.
 */
package unnamed;

import android.view.ViewGroup;

public abstract class ListAdapterBase {
    public abstract void bindHolder(ViewHolder viewHolder);

    public abstract String[] getTypes();

    public abstract long getItemId(ViewGroup viewGroup, ItemAdapter itemAdapter, ViewHolder viewHolder, ViewHolder viewHolder2);
}
