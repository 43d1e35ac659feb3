/*
 * Shows a form for adding or editing a saved place of a given kind, with a name field, an address
 * field filled from a location picker, a save action and a delete link. onViewCreated sets up the
 * fields from the injected place and placeType, hooks text and click callbacks, and observes the
 * presenter's LiveData. Picking an address starts LocationActivity with request code 1004, and
 * onActivityResult replaces place with the picked location while keeping the old id. Saving and
 * deleting go through the presenter. Its success streams return a result to the calling activity
 * and finish it, and its error streams show snackbars.
 */
package unnamed;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import androidx.fragment.app.FragmentActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.ralvalix.pegasus.ui.location.LocationActivity;
import com.mivitra.lib.ui.EditText;
import com.mivitra.lib.ui.TextView;

import java.io.Serializable;

import javax.inject.Inject;

public final class PlaceDetailFragment
extends BaseFragment<PlaceDetailViewModel> {
    /**
     * Null until onCreateOptionsMenu runs. While it is null, updateSaveMenuItem returns at once,
     * so text changes made before the menu exists are ignored.
     */
    public MenuItem saveMenuItem;
    /**
     * Injected and may be null, which means a new place is being added. onActivityResult swaps in
     * each picked location, and saveLocation does nothing while this is still null.
     */
    @Inject
    @Nullable
    public BookingLocation place;
    /**
     * Kind of place on this screen, looked up through WhenMappings. A null kind falls into the
     * same branch as any kind other than HOME and WORK.
     */
    @Inject
    public BookingLocation.PlaceKind placeType;

    @Inject
    public PlaceDetailFragment() {
    }

    /**
     * These static bridges let the local callback classes below reach updateSaveMenuItem and
     * buildLocationIntent.
     */
    public static final void access$refreshSaveState(final PlaceDetailFragment fragment) {
        fragment.updateSaveMenuItem();
    }

    public static final Intent access$buildPickerIntent(final PlaceDetailFragment fragment, final FragmentActivity activity, final BookingLocation bookingLocation, final LocationActivity.SearchType searchType) {
        return fragment.buildLocationIntent(activity, bookingLocation, searchType);
    }

    static {
        new Companion(null);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Handles only the picker started with request code 1004 that returned -1,
        // Activity.RESULT_OK. A missing intent, or a pickup extra that is missing or of another
        // type, leaves place unchanged.
        if (requestCode == 1004 && resultCode == -1) {
            if (intent != null) {
                Serializable extra = intent.getSerializableExtra("pickup");
                // The instanceof check turns any non-BookingLocation extra into null, so the cast
                // below cannot fail.
                if (!(extra instanceof BookingLocation)) {
                    extra = null;
                }
                final BookingLocation bookingLocation = (BookingLocation)extra;
                if (bookingLocation != null) {
                    View view = this.getView();
                    ((TextView)((view == null) ? null : view.findViewById(ViewIds.edtAddress))).setText(bookingLocation.getAddress());
                    final BookingLocation place = this.place;
                    // The picked location takes the current place's id, or an empty string when
                    // there is no place or no id. This way an edited place keeps its id when the
                    // picked location replaces it.
                    String id = "";
                    if (place != null) {
                        final String placeId = place.getId();
                        if (placeId != null) {
                            id = placeId;
                        }
                    }
                    bookingLocation.setId(id);
                    this.place = bookingLocation;
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return com.mivitra.ashevilletaxi.R.layout.place_detail_frag;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        Intrinsics.checkNotNullParameter(menuInflater, "inflater");
        menuInflater.inflate(com.mivitra.ashevilletaxi.R.menu.action_save, menu);
        this.saveMenuItem = menu.findItem(com.mivitra.ashevilletaxi.R.id.actionSave);
        // saveMenuItem is assigned just above, so this call can set the item's state from text
        // already in the fields. Called before that assignment, it would return early.
        this.updateSaveMenuItem();
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "item");
        // Only the save item triggers saveLocation, but every item is still passed to the
        // superclass.
        if (menuItem.getItemId() == com.mivitra.ashevilletaxi.R.id.actionSave) {
            this.saveLocation();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // Without this call the fragment's onCreateOptionsMenu is never invoked and the save item
        // never appears.
        this.setHasOptionsMenu(true);
        final BookingLocation.PlaceKind placeKind = this.placeType;
        int kindIndex;
        if (placeKind == null) {
            kindIndex = -1;
        }
        else {
            // WhenMappings gives 1 for HOME and 2 for WORK. Other kinds read 0 and a null kind
            // gives -1, and both of these go to the editable branch.
            kindIndex = WhenMappings.$EnumSwitchMapping$0[placeKind.ordinal()];
        }
        // HOME and WORK get a disabled name field with a fixed label. Any other kind gets an
        // editable field with a name hint.
        if (kindIndex != 1) {
            if (kindIndex != 2) {
                View root = this.getView();
                ((EditText)((root == null) ? null : root.findViewById(ViewIds.edtName))).setEnabled(true);
                root = this.getView();
                ((EditText)((root == null) ? null : root.findViewById(ViewIds.edtName))).setHint(com.mivitra.ashevilletaxi.R.string.name);
            }
            else {
                View root = this.getView();
                ((EditText)((root == null) ? null : root.findViewById(ViewIds.edtName))).setEnabled(false);
                root = this.getView();
                ((EditText)((root == null) ? null : root.findViewById(ViewIds.edtName))).setText(com.mivitra.ashevilletaxi.R.string.work);
            }
        }
        else {
            View root = this.getView();
            ((EditText)((root == null) ? null : root.findViewById(ViewIds.edtName))).setEnabled(false);
            root = this.getView();
            ((EditText)((root == null) ? null : root.findViewById(ViewIds.edtName))).setText(com.mivitra.ashevilletaxi.R.string.home_address);
        }
        // A non-null place means editing, so the title, the delete link and the field contents are
        // set from it. Otherwise only the add title is set.
        final BookingLocation place = this.place;
        if (place != null) {
            final String string2 = this.getString(com.mivitra.ashevilletaxi.R.string.edit_place);
            final String s = "getString(R.string.edit_place)";
            Intrinsics.checkNotNullExpressionValue(string2, s);
            this.setTitleText(string2);
            // Delete is shown only when the place has a non-empty id and its type differs from
            // HOME's value. Home entries and places without an id therefore cannot be removed from
            // this screen.
            if (place.getId().length() > 0 && !Intrinsics.areEqual(place.getType(), BookingLocation.PlaceKind.HOME.getValue())) {
                View root = this.getView();
                final View deleteView = ((root == null) ? null : root.findViewById(ViewIds.tvDeletePlace));
                Intrinsics.checkNotNullExpressionValue(deleteView, "tvDeletePlace");
                UtilsKt.showView(deleteView);
            }
            else {
                View root = this.getView();
                final View deleteView = ((root == null) ? null : root.findViewById(ViewIds.tvDeletePlace));
                Intrinsics.checkNotNullExpressionValue(deleteView, "tvDeletePlace");
                UtilsKt.hideView(deleteView);
            }
            // This runs after the kind branch, so for an existing home or work place the stored
            // name replaces the fixed label set above.
            View root = this.getView();
            ((EditText)((root == null) ? null : root.findViewById(ViewIds.edtName))).setText(place.getName());
            root = this.getView();
            ((TextView)((root == null) ? null : root.findViewById(ViewIds.edtAddress))).setText(place.getAddress());
        }
        else {
            final String string = this.getString(com.mivitra.ashevilletaxi.R.string.add_place);
            final String s2 = "getString(R.string.add_place)";
            Intrinsics.checkNotNullExpressionValue(string, s2);
            this.setTitleText(string);
        }
        // Both text callbacks only call updateSaveMenuItem, so the save item's state follows every
        // edit of either field.
        View root = this.getView();
        final View nameView = ((root == null) ? null : root.findViewById(ViewIds.edtName));
        Intrinsics.checkNotNullExpressionValue(nameView, "edtName");
        // Kotlin lambda shape. The generic invoke casts its argument to String, delegates to the
        // typed invoke, and returns Unit.
        final class NameChangedCallback extends Lambda implements Function1 {
            @Override
            public Object invoke(Object o) {
                invoke((String) o);
                return Unit.INSTANCE;
            }

            public final void invoke(String it) {
                Intrinsics.checkNotNullParameter(it, "it");
                PlaceDetailFragment.access$refreshSaveState(PlaceDetailFragment.this);
            }

            public NameChangedCallback() {
                super(1);
            }
        }
        UtilsKt.addTextChangedCallback((android.widget.TextView)nameView, new NameChangedCallback());
        root = this.getView();
        final View addressView = ((root == null) ? null : root.findViewById(ViewIds.edtAddress));
        Intrinsics.checkNotNullExpressionValue(addressView, "edtAddress");
        final class AddressChangedCallback extends Lambda implements Function1 {
            @Override
            public Object invoke(Object o) {
                invoke((String) o);
                return Unit.INSTANCE;
            }

            public final void invoke(String it) {
                Intrinsics.checkNotNullParameter(it, "it");
                PlaceDetailFragment.access$refreshSaveState(PlaceDetailFragment.this);
            }

            public AddressChangedCallback() {
                super(1);
            }
        }
        UtilsKt.addTextChangedCallback((android.widget.TextView)addressView, new AddressChangedCallback());
        root = this.getView();
        // A tap on the address field opens the location picker for this kind of place.
        final View addressClickView = ((root == null) ? null : root.findViewById(ViewIds.edtAddress));
        Intrinsics.checkNotNullExpressionValue(addressClickView, "edtAddress");
        final class AddressClickCallback extends Lambda implements Function1 {
            @Override
            public Object invoke(Object o) {
                invoke((View) o);
                return Unit.INSTANCE;
            }

            public final void invoke(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                PlaceDetailFragment fragment = PlaceDetailFragment.this;
                FragmentActivity activity = fragment.requireActivity();
                Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
                PlaceDetailFragment self = PlaceDetailFragment.this;
                BookingLocation currentPlace = self.place;
                BookingLocation.PlaceKind currentKind = self.placeType;
                int currentIndex;
                if (currentKind == null) {
                    currentIndex = -1;
                } else {
                    currentIndex = WhenMappings.$EnumSwitchMapping$0[currentKind.ordinal()];
                }
                // The search type follows the same mapping: HOME for 1, WORK for 2, and OTHER for
                // any other kind or null. 1004 is the request code that onActivityResult checks.
                fragment.startActivityForResult(PlaceDetailFragment.access$buildPickerIntent(fragment, activity, currentPlace,
                        currentIndex != 1 ? currentIndex != 2 ? LocationActivity.SearchType.OTHER : LocationActivity.SearchType.WORK : LocationActivity.SearchType.HOME),
                        1004);
            }

            public AddressClickCallback() {
                super(1);
            }
        }
        UtilsKt.setClickTrackingListener(addressClickView, new AddressClickCallback());
        root = this.getView();
        View findViewById = null;
        if (root != null) {
            findViewById = root.findViewById(ViewIds.tvDeletePlace);
        }
        final View deleteView = findViewById;
        Intrinsics.checkNotNullExpressionValue(deleteView, "tvDeletePlace");
        final class DeleteClickCallback extends Lambda implements Function1 {
            @Override
            public Object invoke(Object o) {
                invoke((View) o);
                return Unit.INSTANCE;
            }

            public final void invoke(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                PlaceDetailViewModel presenter = PlaceDetailFragment.this.getPresenter();
                // Both checkNotNull calls throw if the presenter or place is null. The place id
                // and the possibly null placeType are passed to removePlace.
                Intrinsics.checkNotNull(presenter);
                BookingLocation currentPlace = PlaceDetailFragment.this.place;
                Intrinsics.checkNotNull(currentPlace);
                presenter.removePlace(currentPlace.getId(), PlaceDetailFragment.this.placeType);
            }

            public DeleteClickCallback() {
                super(1);
            }
        }
        UtilsKt.setClickTrackingListener(deleteView, new DeleteClickCallback());
        final PlaceDetailViewModel presenter = this.getPresenter();
        Intrinsics.checkNotNull(presenter);
        // All four observers use the view lifecycle owner, so they stop when the view is
        // destroyed. Each later onViewCreated registers them again.
        presenter.getLocationLiveData().observe(getViewLifecycleOwner(), new Observer<BookingLocation>() {
            @Override
            public final void onChanged(final BookingLocation bookingLocation) {
                // The saved location goes back to the caller under the same pickup key that
                // onActivityResult reads, with result -1. The activity then closes.
                final Intent setResult = new Intent().putExtra("pickup", bookingLocation);
                final String s = "Intent()\n                    .putExtra(LocationActivity.PICK_UP, it)";
                Intrinsics.checkNotNullExpressionValue(setResult, s);
                PlaceDetailFragment.this.requireActivity().setResult(-1, setResult);
                PlaceDetailFragment.this.requireActivity().finish();
            }
        });
        final PlaceDetailViewModel presenter2 = this.getPresenter();
        Intrinsics.checkNotNull(presenter2);
        presenter2.getAddErrorLiveData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public final void onChanged(final Integer n) {
                // A non-null value is used as a string resource id for the snackbar, and null
                // emissions are ignored.
                if (n != null) {
                    final FragmentActivity requireActivity = PlaceDetailFragment.this.requireActivity();
                    final String s = "requireActivity()";
                    Intrinsics.checkNotNullExpressionValue(requireActivity, s);
                    UtilsKt.showSnackbarFromResource(requireActivity, n, 0, () -> Unit.INSTANCE);
                }
            }
        });
        final PlaceDetailViewModel presenter3 = this.getPresenter();
        Intrinsics.checkNotNull(presenter3);
        presenter3.getRemoveResultLiveData().observe(getViewLifecycleOwner(), new Observer<Object>() {
            @Override
            public final void onChanged(final Object o) {
                // Any removal emission, whatever its value, ends the screen with result -1 and no
                // data.
                PlaceDetailFragment.this.requireActivity().setResult(-1);
                PlaceDetailFragment.this.requireActivity().finish();
            }
        });
        final PlaceDetailViewModel presenter4 = this.getPresenter();
        Intrinsics.checkNotNull(presenter4);
        presenter4.getRemoveErrorLiveData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public final void onChanged(final Integer n) {
                // Handled the same way as add errors: a non-null value becomes a snackbar from
                // that resource.
                if (n != null) {
                    final FragmentActivity requireActivity = PlaceDetailFragment.this.requireActivity();
                    final String s = "requireActivity()";
                    Intrinsics.checkNotNullExpressionValue(requireActivity, s);
                    UtilsKt.showSnackbarFromResource(requireActivity, n, 0, () -> Unit.INSTANCE);
                }
            }
        });
    }

    public final Intent buildLocationIntent(final FragmentActivity fragmentActivity, final BookingLocation bookingLocation, final LocationActivity.SearchType searchType) {
        // Only the search type and the current place vary. Every other createIntent argument is
        // fixed here.
        return LocationActivity.Launcher.createIntent(fragmentActivity, searchType, bookingLocation, null, null, null, true, false, false, false, null, false);
    }

    public final void saveLocation() {
        final BookingLocation place = this.place;
        // With no place there is nothing to store, so save does nothing.
        if (place == null) {
            return;
        }
        final PlaceDetailViewModel presenter = this.getPresenter();
        Intrinsics.checkNotNull(presenter);
        BookingLocation.PlaceKind placeType;
        final BookingLocation.PlaceKind placeKind = placeType = this.placeType;
        // A null kind is saved as OTHER.
        if (placeKind == null) {
            placeType = BookingLocation.PlaceKind.OTHER;
        }
        final View view = this.getView();
        View name;
        if (view == null) {
            name = null;
        }
        else {
            name = view.findViewById(ViewIds.edtName);
        }
        final EditText editText = (EditText)name;
        // The name is sent as typed. Trimming only decides whether save is enabled.
        presenter.addPlace(place, placeType, String.valueOf(editText.getText()));
    }

    /**
     * Enables save only when both the trimmed name and the trimmed address are non-empty. A name
     * of '  ' or an empty address disables it, while a name of 'Gym' with any non-blank address
     * enables it.
     */
    public final void updateSaveMenuItem() {
        final MenuItem saveMenuItem = this.saveMenuItem;
        if (saveMenuItem == null) {
            return;
        }
        final View view = this.getView();
        View name;
        if (view == null) {
            name = null;
        }
        else {
            name = view.findViewById(ViewIds.edtName);
        }
        final EditText editText = (EditText)name;
        final Editable text = editText.getText();
        Intrinsics.checkNotNull(text);
        boolean enabled = true;
        if (StringsKt.trim(text).length() > 0) {
            final View view3 = this.getView();
            View address;
            if (view3 == null) {
                address = null;
            }
            else {
                address = view3.findViewById(ViewIds.edtAddress);
            }
            final CharSequence text2 = ((TextView)address).getText();
            Intrinsics.checkNotNullExpressionValue(text2, "edtAddress.text");
            if (StringsKt.trim(text2).length() <= 0) {
                enabled = false;
            }
        }
        else {
            enabled = false;
        }
        saveMenuItem.setEnabled(enabled);
    }

    public static final class Companion
    {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }

    /**
     * Switch table indexed by PlaceKind ordinal and sized to the number of constants, so every
     * ordinal is in range. HOME maps to 1, WORK to 2, and the rest stay 0.
     */
    public static final class WhenMappings
    {
        public static final int[] $EnumSwitchMapping$0;

        static {
            int[] mapping = new int[BookingLocation.PlaceKind.values().length];
            mapping[BookingLocation.PlaceKind.HOME.ordinal()] = 1;
            mapping[BookingLocation.PlaceKind.WORK.ordinal()] = 2;
            $EnumSwitchMapping$0 = mapping;
        }
    }

}
