/*
 * Shows a list of additional services priced in the presenter's currency. onViewCreated sets the
 * title, builds the adapter with the currency code, then loads the presenter's services through
 * setServices, which replaces the adapter's contents and attaches it to the list view. The adapter
 * must exist before setServices runs, since each access to it throws an uninitialized-property
 * error when it is null.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import javax.inject.Inject;

////////////////////////////////////////////////////////////////////////////////////
// AddServicesFragment
// This is the FragmentClass for the add services view
////////////////////////////////////////////////////////////////////////////////////

public final class AddServicesFragment extends BaseFragment<OptionViewModel> {

    public AddServicesAdapter adapter;

    /**
     * Empty constructor so the fragment can be created by injection.
     */
    @Inject
    public AddServicesFragment() {}

    @Override
    public int getLayoutId() {
        return com.mivitra.ashevilletaxi.R.layout.add_services_fag;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        String title = getString(com.mivitra.ashevilletaxi.R.string.additional_services);
        Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.additional_services)");
        setTitle(title);

        Context context = requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
        OptionViewModel optionViewModel = getPresenter();
        Intrinsics.checkNotNull(optionViewModel);
        String currencyCode = optionViewModel.getCurrencyCode();
        // Created here, so setServices called before onViewCreated fails on the missing adapter.
        adapter = new AddServicesAdapter(context, currencyCode);

        OptionViewModel presenter = getPresenter();
        Intrinsics.checkNotNull(presenter);
        List<AddService> services = presenter.getOptionViewModel().getAdditionalServices();
        setServices(services);
    }

    public final void setServices(List<AddService> services) {
        // A null list is ignored and leaves the current rows in place.
        if (services == null) {
            return;
        }

        AddServicesAdapter clearingAdapter = adapter;
        if (clearingAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        } else {
            clearingAdapter.clear();
        }

        AddServicesAdapter fillingAdapter = adapter;
        if (fillingAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        } else {
            fillingAdapter.addAll(services);
        }

        // The list view is looked up on each call and given the adapter again after the clear and
        // addAll.
        View root = this.getView();
        ListView listView = root == null ? null : root.findViewById(ViewIds.lv_add_services);
        AddServicesAdapter boundAdapter = adapter;
        if (boundAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        } else {
            listView.setAdapter(boundAdapter);
        }
    }
}
