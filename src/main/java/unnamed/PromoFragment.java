/*
 * Shows a list of promotions with a search box and a detail panel, and lets the user add a promo
 * code or apply a promo to a booking. Data arrives through the view model's LiveData observers set
 * up in onViewCreated and through an Otto @Subscribe handler, and is rendered by refreshPromos,
 * showPromoList or handlePromoResponse. Typing schedules a one-second delayed search held in
 * searchSubscription, which showPromoDetail and refreshPromos cancel. The list and detail panels
 * share one view and are swapped by showPromoDetail and showPromoListPanel, while onBackPressed
 * decides whether back returns to the list or leaves the screen. The injected booking, which may
 * be null, decides whether promos are offered for use or for adding.
 */
package unnamed;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralvalix.pegasus.ui.home.HomeActivity;
import com.mivitra.ashevilletaxi.R;
import com.mivitra.lib.ui.ImageView;
import com.squareup.otto.Subscribe;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public final class PromoFragment extends BaseFragment<PromoRedeemViewModel>
{

  @Inject
  public PromoFragment()
  {
    // default constructor
  }

  /**
   * Pending delayed search; disposed before a new one is started on each text change, and when a
   * detail opens or a promo list arrives.
   */
  public Disposable searchSubscription;
  /**
   * Last list delivered by the promo list observer; restored when the search text is cleared and
   * checked by showPromoList to decide a search result's action.
   */
  public List<CityInfo> promos;
  public PromoAdapter adapter;
  /**
   * Set only when the booking carries a promo on first resume; makes back from the detail finish
   * the activity with RESULT_CANCELED instead of returning to the list.
   */
  public boolean openedFromPromo;
  /**
   * Set when a promo event arrives during a new booking, so the selected-promo observer shows the
   * reward_applied toast before finishing.
   */
  public boolean promoApplied;
  /**
   * Starts true and is cleared on the first onResume, so the booking promo or the initial list
   * load runs once per fragment instance rather than on every resume.
   */
  public boolean pendingAutoApply = true;

  /**
   * May be null; when present, a from value of "new_book" switches promo actions from add to use,
   * and its params and card are passed to usePromo.
   */
  @Inject
  @Nullable
  public BookingInfo bookingInfo;

  /**
   * These static accessors let the anonymous listeners below read and write the fragment's fields
   * and call its methods through PromoFragment.this.
   */
  public static final PromoAdapter getAdapter(PromoFragment fragment) {
    return fragment.adapter;
  }

  public static final void applyPromoList(PromoFragment fragment, List<CityInfo> list) {
    fragment.showPromoList(list);
  }

  public static final void setSearchSubscription(PromoFragment fragment, Disposable subscription) {
    fragment.searchSubscription = subscription;
  }

  public static final void onPromoResponse(PromoFragment fragment, PromoResponse response) {
    fragment.handlePromoResponse(response);
  }

  public static final boolean isPromoApplied(PromoFragment fragment) {
    return fragment.promoApplied;
  }

  public static final Disposable getSearchSubscription(PromoFragment fragment) {
    return fragment.searchSubscription;
  }

  public static final void onPromosLoaded(PromoFragment fragment, List<CityInfo> list) {
    fragment.refreshPromos(list);
  }

  public static final List<CityInfo> getPromos(PromoFragment fragment) {
    return fragment.promos;
  }

  @Override
  public int getLayoutId() {
    return R.layout.promo_frag;
  }

  /**
   * Wires the adapter, pull-to-refresh, five LiveData observers and the debounced search box;
   * observers are bound to the view lifecycle owner, so they stop when the view is destroyed.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    setHasOptionsMenu(true);
    final FragmentActivity activity = requireActivity();
    PromoRedeemViewModel viewModel = getViewModel();
    Intrinsics.checkNotNull(viewModel);
    final Function1<CityInfo, Unit> selectHandler = new Function1<CityInfo, Unit>() {
      @Override
      public Unit invoke(CityInfo cityInfo) {
        Intrinsics.checkNotNullParameter(cityInfo, "it");
        showPromoDetail(cityInfo);
        return Unit.INSTANCE;
      }
    };
    // "use" redeems against the booking only when bookingInfo exists and its params are non-empty;
    // "add" submits the promo code, with null sent as ""; any other action, such as "" or
    // "use_later", does nothing.
    final Function1<CityInfo, Unit> actionHandler = new Function1<CityInfo, Unit>() {
      @Override
      public Unit invoke(CityInfo cityInfo) {
        Intrinsics.checkNotNullParameter(cityInfo, "it");
        String action = cityInfo.getAction();
        if (Intrinsics.areEqual(action, "use")) {
          if (bookingInfo != null) {
            Intrinsics.checkNotNull(bookingInfo);
            if (bookingInfo.getParams().length() > 0) {
              PromoRedeemViewModel viewModel = getViewModel();
              Intrinsics.checkNotNull(viewModel);
              FragmentActivity activity = getActivity();
              Intrinsics.checkNotNull(bookingInfo);
              String params = bookingInfo.getParams();
              Intrinsics.checkNotNull(bookingInfo);
              viewModel.usePromo(cityInfo, activity, params, bookingInfo.getCard());
            }
          }
        } else if (Intrinsics.areEqual(action, "add")) {
          PromoRedeemViewModel viewModel = getViewModel();
          Intrinsics.checkNotNull(viewModel);
          String promoCode = cityInfo.getPromotionCode();
          viewModel.addPromoCode(promoCode == null ? "" : promoCode);
        }
        return Unit.INSTANCE;
      }
    };
    this.adapter = new PromoAdapter(activity, viewModel, selectHandler, actionHandler);
    ((ListView) view.findViewById(R.id.lvPromos)).setAdapter(adapter);
    ((SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_list)).setOnRefreshListener(
        new SwipeRefreshLayout.OnRefreshListener() {
          @Override
          public void onRefresh() {
            // Clearing the adapter first keeps stale rows off screen during reload; the new list
            // reaches refreshPromos through the promo list observer, which also stops the spinner.
            if(PromoFragment.getAdapter(PromoFragment.this) != null) {
                PromoAdapter promoAdapter = PromoFragment.getAdapter(PromoFragment.this);
                Intrinsics.checkNotNull(promoAdapter);
                promoAdapter.clear();
            }
            ((SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_list)).setColorSchemeResources(R.color.colorPrimary);
            PromoRedeemViewModel viewModel = getViewModel();
            Intrinsics.checkNotNull(viewModel);
            viewModel.loadPromoList();
          }
        });

    viewModel = getViewModel();
    Intrinsics.checkNotNull(viewModel);
    // Every full promo list goes through refreshPromos, which resets actions, caches the list and
    // sorts it for display.
    viewModel.getPromoList().observe(getViewLifecycleOwner(), new Observer<List<CityInfo>>() {
      @Override
      public void onChanged(List<CityInfo> promoList) {
        PromoFragment.onPromosLoaded(PromoFragment.this, promoList);
      }
    });

    viewModel = getViewModel();
    Intrinsics.checkNotNull(viewModel);
    // Search results are rendered separately by showPromoList and do not replace the cached
    // promos.
    viewModel.getSearchResults().observe(getViewLifecycleOwner(), new Observer<List<CityInfo>>() {
      @Override
      public void onChanged(List<CityInfo> list) {
        PromoFragment fragment = PromoFragment.this;
        Intrinsics.checkNotNullExpressionValue(list, "it");
        PromoFragment.applyPromoList(fragment, list);
      }
    });

    viewModel = getViewModel();
    Intrinsics.checkNotNull(viewModel);
    // A null redeem result is ignored inside handlePromoResponse.
    viewModel.getRedeemResult().observe(getViewLifecycleOwner(), new Observer<PromoResponse>() {
      @Override
      public void onChanged(PromoResponse promoResponse) {
        PromoFragment.onPromoResponse(PromoFragment.this, promoResponse);
      }
    });

    viewModel = getViewModel();
    Intrinsics.checkNotNull(viewModel);
    // A null selection is ignored; otherwise the chosen promo is posted to the activity navigator
    // and the activity is finished, with a toast first when a promo was applied from an event.
    viewModel.getSelectedPromo().observe(getViewLifecycleOwner(), new Observer<CityInfo>() {
      @Override
      public void onChanged(CityInfo cityInfo) {
        if (cityInfo == null) {
          return;
        }
        if (PromoFragment.isPromoApplied(PromoFragment.this)) {
          FragmentActivity activity = PromoFragment.this.getActivity();
          if (activity != null) {
            UtilsKt.showToastFromResource(activity, R.string.reward_applied, false);
          }
        }
        PromoFragment.this.getActivityNavigator().post(cityInfo);
        FragmentActivity activity = PromoFragment.this.getActivity();
        if (activity != null) {
          activity.finish();
        }
      }
    });

    viewModel = getViewModel();
    Intrinsics.checkNotNull(viewModel);
    // Null messages are skipped so clearing the error value shows no toast.
    viewModel.getErrorMessage().observe(getViewLifecycleOwner(), new Observer<String>() {
      @Override
      public void onChanged(String message) {
        if (message == null) {
          return;
        }
        FragmentActivity activity = PromoFragment.this.getActivity();
        if (activity != null) {
          Intrinsics.checkNotNullExpressionValue(message, "it");
          UtilsKt.showLongToast(activity, message, false);
        }
      }
    });

    TextView searchText = view.findViewById(R.id.edtPromoCode);
    Intrinsics.checkNotNullExpressionValue(searchText, "edtPromoCode");
    UtilsKt.addTextChangedCallback(searchText, new Function1<String, Unit>() {
      @Override
      public Unit invoke(String text) {
        Intrinsics.checkNotNullParameter(text, "it");
        // Disposing the previous timer means only the last change within a second triggers a
        // search; typing "A" then "B" quickly cancels the "A" timer and runs only
        // searchPromo("AB") one second after "B".
        if (PromoFragment.getSearchSubscription(PromoFragment.this) != null) {
          Disposable current = PromoFragment.getSearchSubscription(PromoFragment.this);
          Intrinsics.checkNotNull(current);
          if (!current.isDisposed()) {
            Disposable pending = PromoFragment.getSearchSubscription(PromoFragment.this);
            Intrinsics.checkNotNull(pending);
            pending.dispose();
          }
        }
        if (text.length() > 0) {
          // search only after the input has been idle for one second
          Disposable subscription = Observable
              .timer(1000L, TimeUnit.MILLISECONDS)
              .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
              .subscribe(new PromoSearchConsumer(PromoFragment.this, text), IgnoreErrorConsumer.INSTANCE);
          PromoFragment.setSearchSubscription(PromoFragment.this, subscription);
        } else {
          // Clearing the box restores the cached list through refreshPromos without a new request.
          PromoFragment fragment = PromoFragment.this;
          PromoFragment.onPromosLoaded(fragment, PromoFragment.getPromos(fragment));
        }
        return Unit.INSTANCE;
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    // On first resume a booking promo opens straight into its detail; otherwise the list is
    // loaded.
    if (pendingAutoApply) {
      pendingAutoApply = false;
      CityInfo promoInfo = bookingInfo == null ? null : bookingInfo.getPromo();
      if (promoInfo != null) {
        // "use_later" makes the detail show the Use later button, which posts UseLaterEvent and
        // finishes the activity.
        promoInfo.setAction("use_later");
        openedFromPromo = true;
        showPromoDetail(promoInfo);
      } else {
        PromoRedeemViewModel viewModel = getViewModel();
        Intrinsics.checkNotNull(viewModel);
        viewModel.loadPromoList();
      }
    }
  }

  @Override
  public boolean onBackPressed() {
    // Back is handled here first while the detail panel is visible, else from the list.
    boolean isShown = getView().findViewById(R.id.viewDetail).isShown();
    if (isShown) {
      boolean handled = false;
      // Returns false after finishing when the screen was opened for the booking promo; otherwise
      // it returns to the list, flags promoSuccess true and returns true.
      if (openedFromPromo) {
        Activity activity = getActivity();
        if (activity != null) {
          activity.setResult(Activity.RESULT_CANCELED);
        }
        activity = getActivity();
        if (activity != null) {
          activity.finish();
        }
      } else {
        PromoRedeemViewModel viewModel = getViewModel();
        Intrinsics.checkNotNull(viewModel);
        viewModel.getPromoSuccess().setValue(true);
        showPromoListPanel();
        handled = true;
      }
      return handled;
    } else {
      // From the list, back is consumed only when the activity was started with
      // is_from_notification true, in which case HomeActivity is started.
      Boolean value = null;
      Activity activity = getActivity();
      if (activity != null) {
        Intent intent = activity.getIntent();
        if (intent != null) {
          value = intent.getBooleanExtra("is_from_notification", false);
        }
      }
      // Comparing against true treats a missing activity or intent, where value stays null, as
      // false.
      boolean handled = Intrinsics.areEqual(value, true);
      if (handled) {
        startActivity(new Intent(requireActivity(), HomeActivity.class));
      }
      return handled;
    }
  }

  /**
   * Renders search results: a null or empty list shows the empty image and no-promo text,
   * otherwise the list is shown and only the first item gets an action before the adapter is
   * refilled.
   */
  public final void showPromoList(List<CityInfo> items) {
    boolean isEmpty = items == null || items.isEmpty();
    if (isEmpty) {
      showPromoListView();
    } else {
      CityInfo promo = items.get(0);
      showEmptyState();
      BookingInfo bookingInfo = this.bookingInfo;
      String from = bookingInfo == null
          ? null
          : bookingInfo.getFrom();
      String action;
      // For a new booking the first result gets "use", or "" when the cached promos already
      // contain it; outside a new booking it gets "add" so the code can be added.
      if (Intrinsics.areEqual(from, "new_book")) {
        isEmpty = this.promos == null ? true : promos.isEmpty();
        action = "use";
        if (!isEmpty) {
          List<CityInfo> list = this.promos;
          Intrinsics.checkNotNull(list);
          if (list.contains(promo)) {
            action = "";
          }
        }
      } else {
        action = "add";
      }
      promo.setAction(action);
      if (this.adapter != null) {
        this.adapter.clear();
      }
      if (this.adapter != null) {
        this.adapter.addAll(items);
      }
      if (this.adapter != null) {
        this.adapter.notifyDataSetChanged();
      }
    }
  }

  @Subscribe
  public void onPromoEvent(PromoResponse item) {
    Intrinsics.checkNotNullParameter(item, "promo");
    boolean applyFromNewBook = Intrinsics.areEqual(bookingInfo == null
        ? null
        : bookingInfo.getFrom(), "new_book");
    if (!applyFromNewBook) {
      handlePromoResponse(item);
    } else {
      CityInfo promo = item.getResponse();
      if (promo != null) {
        promoApplied = true;
        PromoRedeemViewModel viewModel = getViewModel();
        Intrinsics.checkNotNull(viewModel);
        FragmentActivity activity = getActivity();
        // bookingInfo cannot be null here because its from value was just found equal to
        // "new_book".
        Intrinsics.checkNotNull(bookingInfo);
        String params = bookingInfo.getParams();
        Intrinsics.checkNotNull(bookingInfo);
        viewModel.usePromo(promo, activity, params, bookingInfo.getCard());
      }
    }
  }

  /**
   * A null response is ignored; returnCode 1 is the success path, any other code shows a long
   * toast.
   */
  public final void handlePromoResponse(PromoResponse promo) {
    if (promo == null) {
      return;
    }

    if (promo.getReturnCode() == 1) {
      showPromoListPanel();
      ((AppCompatEditText) getView().findViewById(R.id.edtPromoCode)).setText(null);
      updateApplyButton();
      FragmentActivity activity = getActivity();
      if (activity != null) {
        UtilsKt.showToastFromResource(activity, R.string.add_promo_success, false);
      }
      PromoRedeemViewModel viewModel = getViewModel();
      Intrinsics.checkNotNull(viewModel);
      viewModel.loadPromoList();
    } else {
      FragmentActivity activity = getActivity();
      if (activity != null) {
        // The message code is used as a string resource id.
        UtilsKt.showLongToastFromResource(activity, promo.getMessageCode(), false);
      }
    }
  }

  /**
   * Returns from detail to list: list shown, detail hidden, header visible, reversing the first
   * steps of showPromoDetail.
   */
  public final void showPromoListPanel() {
    UtilsKt.showView(getView().findViewById(R.id.viewList));
    UtilsKt.hideView(getView().findViewById(R.id.viewDetail));
    setHeaderVisibility(View.VISIBLE);
  }

  /**
   * Hides the list and shows the empty image, when present, and the no-promo text.
   */
  public final void showPromoListView() {
    UtilsKt.hideView((ListView) getView().findViewById(R.id.lvPromos));
    ImageView emptyPromo = getView().findViewById(R.id.imvEmpty);
    if (emptyPromo != null) {
      UtilsKt.showView(emptyPromo);
    }
    UtilsKt.showView((com.mivitra.lib.ui.TextView) getView().findViewById(R.id.tvNoPromoCode));
  }

  /**
   * Shows the list and hides the empty image and no-promo text.
   */
  public final void showEmptyState() {
    UtilsKt.showView((ListView) getView().findViewById(R.id.lvPromos));
    ImageView emptyPromo = getView().findViewById(R.id.imvEmpty);
    if (emptyPromo != null) {
      UtilsKt.hideView(emptyPromo);
    }
    UtilsKt.hideView((com.mivitra.lib.ui.TextView) getView().findViewById(R.id.tvNoPromoCode));
  }

  /**
   * The add button is enabled with the blue color only when the code box has text; empty or null
   * text disables it and uses the hint color.
   */
  public final void updateApplyButton() {
    CharSequence text = ((AppCompatEditText) getView().findViewById(R.id.edtPromoCode)).getText();
    boolean isEnabled = !(text == null || text.length() == 0);
    int color;
    if (isEnabled) {
      com.mivitra.lib.ui.TextView addButton = getView().findViewById(R.id.tvAdd);
      if (addButton != null) {
        addButton.setEnabled(true);
      }
      color = R.color.txt_color_blue;
    } else {
      com.mivitra.lib.ui.TextView addButton = getView().findViewById(R.id.tvAdd);
      if (addButton != null) {
        addButton.setEnabled(false);
      }
      color = R.color.text_hint;
    }
    com.mivitra.lib.ui.TextView addButton = getView().findViewById(R.id.tvAdd);
    if (addButton != null) {
      addButton.setTextColor(UtilsKt.getColorRes(requireActivity(), color));
    }
  }

  @SuppressLint({"SetJavaScriptEnabled"})
  public final void showPromoDetail(final CityInfo promo) {
    clearSearchState();
    UtilsKt.hideView(getView().findViewById(R.id.viewList));
    PromoRedeemViewModel viewModel = getViewModel();
    Intrinsics.checkNotNull(viewModel);
    viewModel.getPromoSuccess().setValue(false);
    setHeaderVisibility(View.GONE);
    UtilsKt.showView(getView().findViewById(R.id.viewDetail));

    String action = promo.getAction();
    // A null action is treated as "" and falls to the default branch, which hides the bottom bar.
    switch (action == null ? "" : action) {
      case "use_later":
        UtilsKt.showView(getView().findViewById(R.id.viewBottom));
        ((Button) getView().findViewById(R.id.btnUse)).setBackgroundTintList(ContextCompat.getColorStateList(requireActivity(), R.color.tint_button_cancel));
        ((Button) getView().findViewById(R.id.btnUse)).setText(getString(R.string.use_later));
        UtilsKt.setClickTrackingListener(getView().findViewById(R.id.btnUse), new Function1<View, Unit>() {
          @Override
          public Unit invoke(View view) {
            Intrinsics.checkNotNullParameter(view, "it");
            PromoFragment.this.getActivityNavigator().post(new UseLaterEvent());
            Activity activity = PromoFragment.this.getActivity();
            if (activity != null) {
              activity.finish();
            }
            return Unit.INSTANCE;
          }
        });
        break;
      case "use":
        UtilsKt.showView(getView().findViewById(R.id.viewBottom));
        ((Button) getView().findViewById(R.id.btnUse)).setText(getString(R.string.use));
        UtilsKt.setClickTrackingListener(getView().findViewById(R.id.btnUse), new Function1<View, Unit>() {
          @Override
          public Unit invoke(View view) {
            Intrinsics.checkNotNullParameter(view, "it");
            if (bookingInfo != null) {
              Intrinsics.checkNotNull(bookingInfo);
              if (bookingInfo.getParams().length() > 0) {
                PromoRedeemViewModel viewModel = getViewModel();
                Intrinsics.checkNotNull(viewModel);
                FragmentActivity activity = getActivity();
                Intrinsics.checkNotNull(bookingInfo);
                String params = bookingInfo.getParams();
                Intrinsics.checkNotNull(bookingInfo);
                viewModel.usePromo(promo, activity, params, bookingInfo.getCard());
              }
            }
            return Unit.INSTANCE;
          }
        });
        break;
      case "add":
        UtilsKt.showView(getView().findViewById(R.id.viewBottom));
        ((Button) getView().findViewById(R.id.btnUse)).setText(getString(R.string.add));
        UtilsKt.setClickTrackingListener(getView().findViewById(R.id.btnUse), new Function1<View, Unit>() {
          @Override
          public Unit invoke(View view) {
            Intrinsics.checkNotNullParameter(view, "it");
            PromoRedeemViewModel viewModel = getViewModel();
            Intrinsics.checkNotNull(viewModel);
            String code = promo.getPromotionCode();
            viewModel.addPromoCode(code == null ? "" : code);
            return Unit.INSTANCE;
          }
        });
        break;
      default:
        UtilsKt.hideView(getView().findViewById(R.id.viewBottom));
        break;
    }

    // getDaysRemaining returns 1 only when less than a full day is left: 5 hours gives 0 + 1 = 1
    // and the note shows, 30 hours gives 1 + 1 = 2 and it is hidden; a null validTo gives -1.
    int daysRemaining = promo.getValidTo() == null ? -1 : (int) getDaysRemaining(promo);
    if (daysRemaining == 1) {
      UtilsKt.showView(getView().findViewById(R.id.tvRemaining));
      viewModel = getViewModel();
      Intrinsics.checkNotNull(viewModel);
      String date = DateUtils.Instance.formatDateTime(
          promo.getValidTo(),
          viewModel.isPromoFeatureOn());
      ((TextView) getView().findViewById(R.id.tvRemaining)).setText(String.format(getString(R.string.valid_until), date));
    } else {
      UtilsKt.hideView(getView().findViewById(R.id.tvRemaining));
    }

    ((TextView) getView().findViewById(R.id.tvPromoNameValue)).setText(getString(R.string.promo_format, promo.getPromotionCode(), promo.getAllValue()));
    // Missing dates are formatted as "" rather than passed as null.
    String endDate = DateUtils.Instance.formatDate(promo.getValidTo() == null ? "" : promo.getValidTo());
    String startDate = DateUtils.Instance.formatDate(promo.getValidFrom() == null ? "" : promo.getValidFrom());
    String validText = getString(R.string.x_to_x, startDate, endDate);
    Intrinsics.checkNotNullExpressionValue(validText, "getString(R.string.x_to_x, validFrom, validTo)");
    ((TextView) getView().findViewById(R.id.tvValidDetail)).setText(String.format("%s\n%s", getString(R.string.valid_date), validText));

    CharSequence terms = promo.getTermAndCondition();
    // Null or empty terms show the empty-detail image instead of the web view.
    boolean showTerms = !(terms == null || terms.length() == 0);
    if (!showTerms) {
      UtilsKt.showView(getView().findViewById(R.id.imvEmptyDetail));
      UtilsKt.hideView(getView().findViewById(R.id.tvTerm));
    } else {
      UtilsKt.hideView(getView().findViewById(R.id.imvEmptyDetail));
      WebView web = getView().findViewById(R.id.tvTerm);
      UtilsKt.showView(web);
      web.getSettings().setDefaultTextEncodingName("utf-8");
      web.getSettings().setJavaScriptEnabled(true);
      String term = promo.getTermAndCondition();
      Intrinsics.checkNotNull(term);
      // Terms are HTML loaded with a null base URL, with JavaScript enabled and a transparent
      // background.
      web.loadDataWithBaseURL(null, term, "text/html", "base64", null);
      web.setBackgroundColor(Color.TRANSPARENT);
    }

    CharSequence banner = promo.getBannerImage();
    boolean noBanner = banner == null || banner.length() == 0;
    if(!noBanner) {
      viewModel = getViewModel();
      Intrinsics.checkNotNull(viewModel);
      // The image URL is the customer id followed by the banner path, loaded as a bitmap with the
      // default banner as placeholder and on error.
      String imageUrl = viewModel.getCustomerId() + promo.getBannerImage();
      final BitmapTypeRequest<String> requestBuilder = Glide.with(getContext())
        .load(imageUrl)
        .asBitmap();
      requestBuilder.placeholder(R.drawable.vt_promo_banner_default);
      requestBuilder.error(R.drawable.vt_promo_banner_default);
      requestBuilder.into(new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
          // The view is looked up again on load because the fragment view may be gone by then, in
          // which case getView returns null and the bitmap is dropped.
          if(bitmap == null) {
            return;
          }
          View root = PromoFragment.this.getView();
          android.widget.ImageView bannerView = root == null ? null : root.findViewById(R.id.imvBanner);
          if(bannerView != null)
            bannerView.setImageBitmap(bitmap);
        }
      });
    } else {
      // With no banner path the default banner is shown directly.
      android.widget.ImageView bannerView = getView().findViewById(R.id.imvBanner);
      if (bannerView != null) {
        bannerView.setImageResource(R.drawable.vt_promo_banner_default);
      }
    }

    // The on-screen back button reuses onBackPressed so it behaves like the system back.
    final View backButton = getView().findViewById(R.id.btnBack);
    Intrinsics.checkNotNullExpressionValue(backButton, "btnBack");
    UtilsKt.setClickTrackingListener(backButton, new Function1<View, Unit>() {
      @Override
      public Unit invoke(View view) {
        Intrinsics.checkNotNullParameter(view, "it");
        PromoFragment.this.onBackPressed();
        return Unit.INSTANCE;
      }
    });
  }

  /** Cancels a search still waiting for its delay. */
  public final void clearSearchState() {
    // Only a search that exists and has not yet fired or been disposed is cancelled.
    if (searchSubscription != null && !searchSubscription.isDisposed()) {
      searchSubscription.dispose();
    }
  }

  public final long getDaysRemaining(CityInfo promo) {
    // Days are counted from now to the parsed validTo, rounded up: any time left, even a minute,
    // counts as one day, and a past date returns -1.
    long now = System.currentTimeMillis();
    String expiredTime = promo.getValidTo();
    Intrinsics.checkNotNull(expiredTime);
    Date expiredTimeInDate = DateUtils.Instance.parseDate(expiredTime);
    long remainTimeInMillis = expiredTimeInDate.getTime() - now;
    if (remainTimeInMillis < 0) {
      return -1L;
    } else {
      long remainDays = TimeUnit.MILLISECONDS.toDays(remainTimeInMillis);
      return remainDays + 1;
    }
  }

  public final void refreshPromos(List<CityInfo> list) {
    // Any pending search is cancelled so a late search cannot overwrite the freshly loaded list.
    clearSearchState();
    if (list != null) {
      for (CityInfo item : list) {
        BookingInfo bookingInfo = this.bookingInfo;
        // Every item's action is reset: "use" for a new booking, otherwise "", which leaves the
        // row action inert.
        boolean include = !Intrinsics.areEqual(bookingInfo == null
            ? null
            : bookingInfo.getFrom(), "new_book");
        item.setAction(include ? "" : "use");
      }
    }

    // The list is cached unsorted; the spinner stops whether or not anything arrived.
    this.promos = list;
    ((SwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh_list)).setRefreshing(false);
    if (promos == null ? true : promos.isEmpty()) {
      showPromoListView();
    } else {
      PromoAdapter adapter = PromoFragment.getAdapter(this);
      if (adapter != null) {
        adapter.clear();
      }
      PromoAdapter targetAdapter = PromoFragment.getAdapter(this);
      if (targetAdapter != null) {
        List<CityInfo> currentPromos = PromoFragment.getPromos(this);
        Intrinsics.checkNotNull(currentPromos);
        // The adapter receives a copy sorted by validTo with null dates first; the cached promos
        // keep their original order.
        List<CityInfo> sortedPromos = CollectionsKt.sortedWith(currentPromos, new ValidToComparator<CityInfo>());
        targetAdapter.addAll(sortedPromos);
      }
      UtilsKt.showView((ListView) getView().findViewById(R.id.lvPromos));
      UtilsKt.hideView((com.mivitra.lib.ui.TextView) getView().findViewById(R.id.tvNoPromoCode));
      ImageView emptyPromo = getView().findViewById(R.id.imvEmpty);
      if (emptyPromo != null) {
        UtilsKt.hideView(emptyPromo);
      }
    }
  }
}
