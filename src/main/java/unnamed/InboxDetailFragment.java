/*
 * Shows one inbox message (title, date and a WebView body) and can delete it after the user
 * confirms. The message comes from the injected notification's content id, or else from the
 * "inboxId" intent extra; either one is passed to the view model's getInboxDetail. An observer on
 * the view model's detail data then draws the message, or closes the screen when the value is
 * null. A second observer on the delete status closes the screen through onBackPressed, which
 * posts InboxDetailClosedEvent and finishes the activity. Both observers are registered before the
 * fetch is requested.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.mivitra.ashevilletaxi.R;
import com.mivitra.lib.ui.TextView;

import java.util.Date;
import java.util.Objects;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public class InboxDetailFragment extends BaseFragment<InboxDetailViewModel> {

    //  region #Properties

    public String inboxId;

    /**
     * When present, the notification takes priority over inboxId for loading; it is also the only
     * path that marks the message as read.
     */
    @Inject
    @Nullable
    public NewInboxPsgEvent notification;

    //  endregion

    @Inject
    public InboxDetailFragment() {
    }

    //  region #BaseFragment methods

    @Override
    public int getLayoutId() {
        return R.layout.inbox_detail_frag;
    }

    @Override
    public boolean onBackPressed() {
        // Other components learn of the close through the event bus; returning true ends back
        // handling here without calling the base class.
        getEventBus().post(new InboxDetailClosedEvent());
        Activity activity = getActivity();
        if (activity != null)
            activity.finish();
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu,inflater);
        inflater.inflate(R.menu.action_delete, menu);
        MenuItem menuItem = menu.findItem(R.id.actionDelete);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Delete only opens a confirmation; the base handler is still called, and its result is
        // returned for every item.
        if (item.getItemId() == R.id.actionDelete) {
            confirmDelete();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        setHasOptionsMenu(true);

        InboxDetailViewModel viewModel = getViewModel();
        if (viewModel != null) {
            LiveData2<Boolean> data = viewModel.getDeleteStatus();
            if (data != null) {
                // Any delete-status value, whether true or false, closes the screen, because the
                // value is ignored.
                data.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean aBoolean) {
                        onBackPressed();
                    }
                });
            }
        }

        viewModel = getViewModel();
        if (viewModel != null) {
            LiveData2<InboxDetail> data = viewModel.getInboxDetail();
            if (data != null) {
                // A null detail means there is nothing to show, so the screen closes instead of
                // rendering.
                data.observe(getViewLifecycleOwner(), inboxDetail -> {
                    if (inboxDetail == null)
                        onBackPressed();
                    else
                        showMessageDetail(inboxDetail);
                });
            }
        }

        Activity activity = getActivity();
        // The extra is read even when a notification was injected; deleteInbox may fall back to
        // it.
        inboxId = activity != null && activity.getIntent() != null ? activity.getIntent().getStringExtra("inboxId") : null;
        if (notification != null) {
            // Opening an unread notification marks it read before its detail is fetched.
            if (!notification.isRead() && (viewModel = getViewModel()) != null) {
                viewModel.readNotification(notification);
            }

            // Without a content id nothing is fetched; an error toast appears and the screen stays
            // empty.
            if (TextUtils.isEmpty(notification.getContentId())) {
                FragmentActivity act = getActivity();
                if (act != null) {
                    UtilsKt.showLongToastFromResource(act, R.string.error_server_unavailable, false);
                }
            } else if ((viewModel = getViewModel()) != null) {
                //fetch message detail
                String contentId = notification.getContentId();
                Intrinsics.checkNotNull(contentId);
                viewModel.getInboxDetail(contentId);
            }

            // Returning here keeps the inboxId path from also running when a notification was
            // given.
            return;
        } else if (TextUtils.isEmpty(inboxId)) {
            FragmentActivity activity1 = getActivity();
            if (activity1 != null) {
                UtilsKt.showLongToastFromResource(activity1, R.string.error_server_unavailable, false);
            }
        } else {
            // Unlike the other branches, this one throws if the view model is null rather than
            // skipping the fetch.
            InboxDetailViewModel vm = getViewModel();
            Intrinsics.checkNotNull(vm);
            Intrinsics.checkNotNull(inboxId);
            vm.getInboxDetail(inboxId);
        }
    }

    //  endregion

    //  region #BaseFragment helpers

    public final void deleteInbox() {
        // With a notification id, deletion goes by that id in the first list argument; otherwise
        // inboxId is sent in the second list argument.
        if (notification != null && notification.get_id() != null) {
            // If the notification is still unread, setNotificationsEnabled(false) is called on the
            // view model before the delete.
            if (notification != null && !notification.isRead()) {
                InboxDetailViewModel m = getViewModel();
                Intrinsics.checkNotNull(m);
                m.setNotificationsEnabled(false);
            }

            InboxDetailViewModel vm = getViewModel();
            if (vm == null)
                return;

            Intrinsics.checkNotNull(notification);
            String id = notification.get_id();
            Intrinsics.checkNotNull(id);
            vm.deleteNotification(CollectionsKt.arrayListOf(id), null);
        } else {
            InboxDetailViewModel vm = getViewModel();
            if (vm != null) {
                // A null inboxId is sent as an empty string, so the list always has one element.
                vm.deleteNotification(null, CollectionsKt.arrayListOf(inboxId != null ? inboxId : ""));
            }
        }
    }

    @SuppressLint("InflateParams")
    public final void confirmDelete() {
        FragmentActivity activity = requireActivity();
        String message = getString(R.string.message_confirm_delete_notification_detail);
        // The cancel action does nothing; only "yes" runs deleteInbox, whose status update then
        // closes the screen through the observer.
        UtilsKt.showDualActionSnackbar(activity, message, R.string.cancel, R.string.yes, false, () -> Unit.INSTANCE, () -> {
            deleteInbox();
            return Unit.INSTANCE;
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void showMessageDetail(InboxDetail inboxDetail) {
        ((TextView)getView().findViewById(ViewIds.tvTitleInDetail)).setText(inboxDetail.getSubject());
        DateUtils dateUtils = DateUtils.Instance;
        String createdDate = inboxDetail.getCreatedDate();
        Intrinsics.checkNotNull(createdDate);
        // The created date must be present; it is parsed, then formatted according to the view
        // model's isStale flag.
        Date date = dateUtils.parseDate(createdDate);
        InboxDetailViewModel viewModel = getViewModel();
        Intrinsics.checkNotNull(viewModel);
        ((TextView)getView().findViewById(ViewIds.tvDateInDetail)).setText(
                dateUtils.formatDate(date, viewModel.isStale())
        );
        ((WebView)getView().findViewById(ViewIds.wvContent)).getSettings().setDefaultTextEncodingName("utf-8");
        ((WebView)getView().findViewById(ViewIds.wvContent)).getSettings().setJavaScriptEnabled(true);
        // A content type containing "link" (case-sensitive) loads the remote URL; any other type
        // renders the inline content as HTML with no base URL.
        if (StringUtils.contains(inboxDetail.getContentType(), "link", false, 2, null)) {
            String url = inboxDetail.getUrl();
            Intrinsics.checkNotNull(url);
            ((WebView)getView().findViewById(ViewIds.wvContent)).loadUrl(url);
        } else {
            String inboxContent = inboxDetail.getInboxContent();
            Intrinsics.checkNotNull(inboxContent);
            ((WebView)getView().findViewById(ViewIds.wvContent)).loadDataWithBaseURL(
                    null,
                    inboxContent,
                    "text/html",
                    "base64",
                    null
            );
        }

        ((WebView)getView().findViewById(ViewIds.wvContent)).setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
                Intent intent = UtilsKt.buildDeepLinkIntent(urlNewString != null ? StringsKt.trim(urlNewString).toString() : null, requireContext());
                if (intent != null) {
                    startActivity(intent);
                    if (Objects.equals(intent.getAction(), Intent.ACTION_VIEW)) {
                        Activity activity = getActivity();
                        if (activity != null)
                            activity.finish();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    //  endregion

}
