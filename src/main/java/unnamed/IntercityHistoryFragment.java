/*
 * Shows a paged list of intercity bookings. Pages are requested through the view model's
 * getListIntercityHistory(start, size) and come back through its intercityHistory LiveData to
 * onResponseReceived. Scrolling to the end of a full page moves startIndex forward by pageSize and
 * sets loading. That flag blocks overlapping requests and tells the response handler whether a
 * failure should undo the move or show the empty view. Each page is appended to the adapter and
 * merged into cachedJson, one JSON array of every row. onSaveInstanceState stores that array with
 * startIndex, so a recreated view rebuilds the list without a new request. Pull-to-refresh clears
 * the adapter and the cache, then requests again from index 0.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.ralvalix.pegasus.ui.home.HomeActivity;
import com.ralvalix.pegasus.ui.receipt.ReceiptActivity;
import com.mivitra.lib.ui.ImageView;
import com.mivitra.lib.ui.TextView;

import java.util.List;

import javax.inject.Inject;

public final class IntercityHistoryFragment extends BaseFragment<HistoryActivityViewModel> implements AbsListView.OnScrollListener {
  static {
    // The static initializer builds a Companion and discards it.
    new Companion(null);
  }

  /**
   * Created in setupList, so it is null until onViewCreated has run.
   */
  public HistoryIntercityAdapter adapter;

  /**
   * True while a next-page request is outstanding. Set in onScroll, and cleared by appendItems or
   * by the failure and empty-page branches of onResponseReceived.
   */
  public boolean loading;

  /**
   * The refresh listener passes the literal 20, not this field.
   */
  public int pageSize = 20;

  /**
   * JSON array text of all rows loaded since the last refresh, or null before the first page
   * arrives.
   */
  public String cachedJson;

  /**
   * Offset of the most recently requested page, sent as the start argument of each request.
   */
  public int startIndex;

  @Inject
  public IntercityHistoryFragment() {
  }

  public final void setStartIndex(int i) {
    startIndex = i;
  }

  @Override
  public void onScroll(AbsListView view, int visibleItem, int visibleItemCount, int totalItemCount) {
    Intrinsics.checkNotNullParameter(view, "view");
    // Load the next page once the last item is visible and the current page is full
    if (adapter != null && (visibleItem + visibleItemCount) == totalItemCount) {
      Intrinsics.checkNotNull(adapter);
      if (adapter.getCount() == startIndex + pageSize && !loading) {
        startIndex = startIndex + pageSize;
        loading = true;
        loadNextPage();
      }
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView absListView, int i) {
    Intrinsics.checkNotNullParameter(absListView, "absListView");
  }

  @Override
  public int getLayoutResId() {
    return com.mivitra.ashevilletaxi.R.layout.list_history_intercity_frag;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    Intrinsics.checkNotNullParameter(outState, "outState");
    super.onSaveInstanceState(outState);
    // Both keys are read back in onViewCreated.
    outState.putString("data", cachedJson);
    outState.putInt("start", startIndex);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(view, "view");
    super.onViewCreated(view, savedInstanceState);
    setHasOptionsMenu(true);
    // Must run before appendItems, which dereferences the adapter this creates.
    setupList();
    // On a restore, the rows come from the saved JSON, parsed with ReceiptListTypeToken, and the
    // spinners are hidden because no request is made.
    if (savedInstanceState != null) {
      View view2 = getView();
      View pbReceipt = view2 == null ? null : view2.findViewById(ViewIds.pbReceipt);
      Intrinsics.checkNotNull(pbReceipt);
      UtilsKt.hideView(pbReceipt);
      View view3 = getView();
      LinearLayout linearLayout = (LinearLayout) (view3 == null ? null : view3.findViewById(ViewIds.llProgress));
      Intrinsics.checkNotNull(linearLayout);
      UtilsKt.hideView(linearLayout);
      cachedJson = savedInstanceState.getString("data");
      startIndex = savedInstanceState.getInt("start");
      List<Booking> receiptList = (List<Booking>) new Gson().fromJson(cachedJson, new ReceiptListTypeToken().getType());
      if (receiptList != null && !receiptList.isEmpty()) {
        View view4 = getView();
        View viewEmpty = view4 == null ? null : view4.findViewById(ViewIds.viewEmpty);
        Intrinsics.checkNotNullExpressionValue(viewEmpty, "viewEmpty");
        UtilsKt.hideView(viewEmpty);
        appendItems(receiptList);
      }
    } else {
      loadInitialPage();
    }
    View view5 = getView();
    SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) (view5 == null ? null : view5.findViewById(ViewIds.swipe_refresh_list));
    Intrinsics.checkNotNull(swipeRefreshLayout);
    // Clears the rows, offset and cache before asking for the first page, so that page starts a
    // new cachedJson instead of being merged onto old rows.
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public final void onRefresh() {
        if (IntercityHistoryFragment.this.adapter != null) {
          HistoryIntercityAdapter adapter = IntercityHistoryFragment.this.adapter;
          Intrinsics.checkNotNull(adapter);
          adapter.clear();
        }
        IntercityHistoryFragment.this.setStartIndex(0);
        IntercityHistoryFragment.this.cachedJson = null;
        View view = IntercityHistoryFragment.this.getView();
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) (view == null ? null : view.findViewById(ViewIds.swipe_refresh_list));
        Intrinsics.checkNotNull(swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(com.mivitra.ashevilletaxi.R.color.colorPrimary);
        HistoryActivityViewModel historyViewModel = getPresenter();
        Intrinsics.checkNotNull(historyViewModel);
        // The view model is expected to publish the result on intercityHistory, where the observer
        // below hands it to onResponseReceived.
        historyViewModel.getListIntercityHistory(0, 20);
      }
    });
    HistoryActivityViewModel historyViewModel = getPresenter();
    Intrinsics.checkNotNull(historyViewModel);
    LiveData<HistoryResult> intercityHistory = historyViewModel.getIntercityHistory();
    // After a restore the rows come from "data"; the page the view model still holds is among them.
    final HistoryResult restoredPage = savedInstanceState != null && cachedJson != null ? intercityHistory.getValue() : null;
    LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
    Intrinsics.checkNotNullExpressionValue(viewLifecycleOwner, "viewLifecycleOwner");
    intercityHistory.observe(viewLifecycleOwner, new Observer<HistoryResult>() {
      @Override
      public final void onChanged(HistoryResult historyResult) {
        // LiveData replays its current value to a new observer. After a restore, that value is
        // skipped by identity so its rows are not appended a second time. Any later result object
        // passes through.
        if (historyResult != null && historyResult == restoredPage) return;
        onResponseReceived(historyResult);
      }
    });
  }

  /**
   * Every result stops the pull-to-refresh spinner. A null result or a return code other than 200
   * shows the empty view, unless a next page was loading.
   */
  public final void onResponseReceived(HistoryResult historyResult) {
    View view = getView();
    SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) (view == null ? null : view.findViewById(ViewIds.swipe_refresh_list));
    Intrinsics.checkNotNull(swipeRefreshLayout);
    swipeRefreshLayout.setRefreshing(false);
    // When a next page fails, startIndex is moved back, for example from 20 to 0, so the same page
    // is requested again at the next end-of-list scroll. A failed first load shows the empty view
    // instead.
    if (historyResult == null || historyResult.getReturnCode() != 200) {
      if (loading) {
        startIndex = startIndex - pageSize;
        loading = false;
        UtilsKt.hideView(getView().findViewById(ViewIds.llProgress));
      } else {
        showEmptyState();
      }
      return;
    }
    View view2 = getView();
    View pbReceipt = view2 == null ? null : view2.findViewById(ViewIds.pbReceipt);
    Intrinsics.checkNotNull(pbReceipt);
    UtilsKt.hideView(pbReceipt);
    View view3 = getView();
    LinearLayout linearLayout = (LinearLayout) (view3 == null ? null : view3.findViewById(ViewIds.llProgress));
    Intrinsics.checkNotNull(linearLayout);
    UtilsKt.hideView(linearLayout);
    List<Booking> response = historyResult.getResponse();
    if (response != null && !response.isEmpty()) {
      View view4 = getView();
      View viewEmpty = view4 == null ? null : view4.findViewById(ViewIds.viewEmpty);
      Intrinsics.checkNotNullExpressionValue(viewEmpty, "viewEmpty");
      UtilsKt.hideView(viewEmpty);
      // Serialized before the cache is merged, so rspString holds only this page's rows.
      String rspString = new Gson().toJson(response);
      appendItems(response);
      // Drops the cache's closing bracket and the new array's opening bracket, then joins them
      // with a comma. For example, "[a,b]" and "[c]" give "[a,b" + ',' + "c]", which is "[a,b,c]".
      if (cachedJson != null) {
        // Join the cached JSON array with the new page's array
        String str = cachedJson;
        Intrinsics.checkNotNull(str);
        String length = cachedJson;
        Intrinsics.checkNotNull(length);
        String substring = str.substring(0, length.length() - 1);
        Intrinsics.checkNotNullExpressionValue(substring,
            "(this as java.lang.Strin…ing(startIndex, endIndex)");
        Intrinsics.checkNotNullExpressionValue(rspString, "rspString");
        String substring2 = rspString.substring(1, rspString.length());
        Intrinsics.checkNotNullExpressionValue(substring2,
            "(this as java.lang.Strin…ing(startIndex, endIndex)");
        cachedJson = substring + ',' + substring2;
      } else {
        cachedJson = rspString;
      }
    } else {
      // An empty first page shows the empty view. An empty next page only ends loading, since rows
      // are already shown.
      if (!loading) {
        showEmptyState();
      }
      loading = false;
    }
  }

  /**
   * Builds the adapter from the activity and the view model. It makes this fragment the list's
   * scroll listener, which drives paging, and routes row taps to openReceipt.
   */
  public final void setupList() {
    FragmentActivity requireActivity = requireActivity();
    Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
    HistoryActivityViewModel historyViewModel = getPresenter();
    Intrinsics.checkNotNull(historyViewModel);
    adapter = new HistoryIntercityAdapter(requireActivity, historyViewModel);
    View view = getView();
    ListView listView = (ListView) (view == null ? null : view.findViewById(ViewIds.lvMyBookingNow));
    Intrinsics.checkNotNull(listView);
    listView.setOnScrollListener(this);
    View view2 = getView();
    ListView listView2 = (ListView) (view2 == null ? null : view2.findViewById(ViewIds.lvMyBookingNow));
    Intrinsics.checkNotNull(listView2);
    listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public final void onItemClick(AdapterView<?> adapterView, View view, int i,
          long j) {
        openReceipt(i);
      }
    });
    View view3 = getView();
    ListView listView3 = (ListView) (view3 == null ? null : view3.findViewById(ViewIds.lvMyBookingNow));
    Intrinsics.checkNotNull(listView3);
    listView3.setAdapter(adapter);
    HistoryIntercityAdapter intercityHistoryAdapter = adapter;
    Intrinsics.checkNotNull(intercityHistoryAdapter);
    intercityHistoryAdapter.notifyDataSetChanged();
  }

  /**
   * Opens the receipt screen for the tapped row, passing the booking as the "model" extra under
   * request code 103.
   */
  public final void openReceipt(int i) {
    HistoryIntercityAdapter intercityHistoryAdapter = adapter;
    Intrinsics.checkNotNull(intercityHistoryAdapter);
    Booking item = (Booking) intercityHistoryAdapter.getItem(i);
    Intent intent = new Intent(getActivity(), ReceiptActivity.class);
    intent.putExtra("model", item);
    startActivityForResult(intent, 103);
  }

  /**
   * Hides the empty view, shows the full-screen spinner, and requests the page at the current
   * startIndex. That is 0 unless setStartIndex changed it.
   */
  public final void loadInitialPage() {
    View view = getView();
    View viewEmpty = view == null ? null : view.findViewById(ViewIds.viewEmpty);
    Intrinsics.checkNotNullExpressionValue(viewEmpty, "viewEmpty");
    UtilsKt.hideView(viewEmpty);
    View view2 = getView();
    View pbReceipt = view2 == null ? null : view2.findViewById(ViewIds.pbReceipt);
    Intrinsics.checkNotNull(pbReceipt);
    UtilsKt.showView(pbReceipt);
    HistoryActivityViewModel historyViewModel = getPresenter();
    Intrinsics.checkNotNull(historyViewModel);
    historyViewModel.getListIntercityHistory(startIndex, pageSize);
  }

  /**
   * Shows the empty image and text, plus an action button that opens HomeActivity with a
   * BookingParams "event" extra.
   */
  public final void showEmptyState() {
    View view = getView();
    View viewEmpty = view == null ? null : view.findViewById(ViewIds.viewEmpty);
    Intrinsics.checkNotNullExpressionValue(viewEmpty, "viewEmpty");
    UtilsKt.showView(viewEmpty);
    View view2 = getView();
    ImageView imageView = (ImageView) (view2 == null ? null : view2.findViewById(ViewIds.imvEmpty));
    imageView.setBackgroundResource(com.mivitra.ashevilletaxi.R.drawable.bg_empty_intercity);
    View view3 = getView();
    ((TextView) (view3 == null ? null : view3.findViewById(ViewIds.tvNoTransaction))).setText(getString(com.mivitra.ashevilletaxi.R.string.no_intercity_activity));
    View view4 = getView();
    View btnAction = view4 == null ? null : view4.findViewById(ViewIds.btnAction);
    Intrinsics.checkNotNullExpressionValue(btnAction, "btnAction");
    UtilsKt.showView(btnAction);
    View view5 = getView();
    ((android.widget.TextView) (view5 == null ? null : view5.findViewById(ViewIds.btnAction))).setText(getString(com.mivitra.ashevilletaxi.R.string.order_now));
    View view6 = getView();
    View btnAction2 = view6 != null ? view6.findViewById(ViewIds.btnAction) : null;
    Intrinsics.checkNotNullExpressionValue(btnAction2, "btnAction");
    // Adapts the click to a Kotlin Function1. The untyped invoke casts to View, calls the typed
    // invoke and returns Unit.
    final class ActionClickHandler extends Lambda implements Function1 {
      @Override
      public Object invoke(Object obj) {
        invoke((View) obj);
        return Unit.INSTANCE;
      }

      public final void invoke(View it) {
        Intrinsics.checkNotNullParameter(it, "it");
        Intent backToHome = new Intent(getActivity(), HomeActivity.class);
        backToHome.putExtra("event", new BookingParams(2, 0, null,
            null, null, null, null,
            null, null, null, null, 2044,
            null));
        startActivity(backToHome);
      }

      public ActionClickHandler() {
        super(1);
      }
    }
    UtilsKt.setClickTrackingListener(btnAction2, new ActionClickHandler());
  }

  /**
   * When loading is false, which covers the first page and a restore, the adapter is reattached to
   * the list view. A next page only needs notifyDataSetChanged. Any exception is caught and
   * printed, not rethrown.
   */
  public final void appendItems(List<Booking> list) {
    try {
      HistoryIntercityAdapter intercityHistoryAdapter = adapter;
      Intrinsics.checkNotNull(intercityHistoryAdapter);
      intercityHistoryAdapter.addAll(list);
      if (!loading) {
        View view = getView();
        ListView listView = (ListView) (view == null ? null : view.findViewById(ViewIds.lvMyBookingNow));
        Intrinsics.checkNotNull(listView);
        listView.setAdapter(adapter);
      }
      loading = false;
      HistoryIntercityAdapter intercityHistoryAdapter2 = adapter;
      Intrinsics.checkNotNull(intercityHistoryAdapter2);
      intercityHistoryAdapter2.notifyDataSetChanged();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Shows the footer progress area and its spinner, resets and hides the footer's no-result text,
   * then requests the page at the startIndex that onScroll already moved forward.
   */
  public final void loadNextPage() {
    View view = getView();
    LinearLayout linearLayout = (LinearLayout) (view == null ? null : view.findViewById(ViewIds.llProgress));
    Intrinsics.checkNotNull(linearLayout);
    UtilsKt.showView(linearLayout);
    View view2 = getView();
    TextView textView = (TextView) (view2 == null ? null : view2.findViewById(ViewIds.tvNoResultLM));
    Intrinsics.checkNotNull(textView);
    UtilsKt.resetView(textView);
    View view3 = getView();
    TextView textView2 = (TextView) (view3 == null ? null : view3.findViewById(ViewIds.tvNoResultLM));
    Intrinsics.checkNotNull(textView2);
    UtilsKt.hideView(textView2);
    View view4 = getView();
    View pbReceipt = view4 != null ? view4.findViewById(ViewIds.pbReceiptLM) : null;
    Intrinsics.checkNotNull(pbReceipt);
    UtilsKt.showView(pbReceipt);
    HistoryActivityViewModel historyViewModel = getPresenter();
    Intrinsics.checkNotNull(historyViewModel);
    historyViewModel.getListIntercityHistory(startIndex, pageSize);
  }

  /**
   * Has only constructors; the DefaultConstructorMarker overload calls the no-argument one.
   */
  public static final class Companion {
    public Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
