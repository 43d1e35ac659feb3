/*
 * A base for screens that run inside an AppActivity2 host and share that host's ViewModel.
 * onCreateView inflates the layout, takes the ViewModel from the host and registers with the
 * injected bus once; onDestroy undoes all three, and onResume re-attaches the presenter to the
 * current activity. Between those calls, most helpers forward to the cached host and do nothing
 * while it is null. registerFcmToken picks Google or Huawei push, and callVoip picks a VoIP or
 * dialer call.
 */
package unnamed

import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.iid.FirebaseInstanceId
import com.huawei.hms.aaid.HmsInstanceId
import com.ralvalix.pegasus.AppActivity2
import com.ralvalix.pegasus.Header
import com.mivitra.ashevilletaxi.R
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class BaseFragment<T : BaseViewModel>() : InjectorFragment() {

    @Inject
    lateinit var bus: ActivityNavigator

    /**
     * eventBus and activityNavigator are aliases of the same injected instance, which is only
     * usable after injection has filled bus.
     */
    val eventBus: ActivityNavigator
        get() = bus

    val activityNavigator: ActivityNavigator
        get() = bus

    /**
     * The layout of the fragment. Subclasses override one of layoutId, getLayoutId(), layoutResId
     * or getLayoutResId(); the nullable properties keep them apart on the JVM.
     */
    protected open val layoutId: Int?
        @JvmSynthetic get() = null

    /**
     * The layout is resolved down a chain: layoutId, then layoutResId, then getLayoutRes(). For
     * example, a subclass that overrides only layoutResId with a resource gets that resource from
     * getLayoutId(), because layoutId is null.
     */
    open fun getLayoutId(): Int = layoutId ?: getLayoutResId()

    open val layoutResId: Int?
        @JvmSynthetic get() = null

    open fun getLayoutResId(): Int = layoutResId ?: getLayoutRes()

    open fun getLayoutRes(): Int = 0

    /** The host activity's ViewModel (shared with the activity). */
    var viewModel: T? = null
        /**
         * The JvmName overrides keep the property accessors from clashing on the JVM with the
         * explicit getViewModel() below.
         */
        @JvmName("viewModelValue") get
        @JvmName("setViewModelValue") set

    fun getViewModel(): T? = viewModel

    val presenter: T?
        get() = viewModel

    val vm: T?
        get() = viewModel

    private var sheetBehavior: BottomSheetBehavior<*>? = null

    private var activity: AppActivity2<*>? = null

    private var registered: Boolean = false

    init {
        DisposableBag()
    }

    private val tag: String = javaClass.simpleName

    /**
     * The host activity must be an AppActivity2, because the cast here is unchecked. The
     * registered flag keeps a recreated view, such as one returning from the back stack, from
     * registering twice, since unregistering happens only in onDestroy.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(getLayoutId(), container, false).also {
        activity = getActivity() as AppActivity2<*>
        viewModel = activity?.createViewModel() as? T
        Logger.logEvent(tag, "onCreateView")
        if (!registered) {
            registered = true
            bus.register(this)
            Logger.logEvent(tag, "register")
        }
    }

    open fun allowsBackNavigation(): Boolean = false

    /**
     * Clearing activity and viewModel here makes every later forwarding helper a no-op.
     */
    override fun onDestroy() {
        if (registered) {
            registered = false
            bus.unregister(this)
            Logger.logEvent(tag, "unregister")
        }
        activity = null
        viewModel = null
        Logger.logEvent(tag, "onDestroy")
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        Logger.logEvent(tag, "onResume")
        // The activity is read again with a safe cast so that helpers target the activity the
        // fragment is attached to now.
        activity = getActivity() as? AppActivity2<*>
        presenter?.attach(requireActivity())
    }

    fun showCallOption(sourceId: String?, title: String?, content: String?, showsCancel: Boolean = true, cancelTitle: String? = null) {
        activity?.showCallOptions(sourceId, title, content, showsCancel, cancelTitle)
    }

    protected fun showKeyboardFor(view: View) {
        activity?.showKeyboard(view)
    }

    protected fun showKeyboard(view: View) = showKeyboardFor(view)

    internal fun clearBackStack() {
        activity?.resetHeader()
    }

    internal fun openScreen(deepLink: String?) {
        activity?.dialPhone(deepLink)
    }

    internal fun sendLocation(location: Location?) {
        activity?.sendLocation(location)
    }

    internal fun finishActivity() {
        activity?.cancelNotifications()
    }

    internal fun getPresenter(): T? = presenter

    /** Hides the loading state of the ViewModel. */
    fun hideProgress() {
        viewModel?.hideLoading()
    }

    fun requestLocation(callback: (Location?) -> Unit) {
        activity?.requestLocation(callback)
    }

    fun setToolbarTitle(title: CharSequence?) {
        activity?.title = title
    }

    fun setTitleText(title: CharSequence?) {
        setToolbarTitle(title)
    }

    open fun setBottomSheetBehavior(behavior: BottomSheetBehavior<*>?) {
        sheetBehavior = behavior
    }

    /** True when the fragment handled the back press; the activity then does nothing more. */
    open fun onBackPressed(): Boolean = false

    /**
     * Google services are tried first. Huawei is used only when checkHmsAvailability returns 0.
     * Each path hands a non-empty token to the presenter and drops every error. The Huawei call
     * runs on the IO dispatcher in its own scope, not tied to the fragment's lifecycle, and passes
     * true to mark the token's origin.
     */
    fun registerFcmToken() {
        if (DeviceUtils.isGoogleServicesAvailable(requireContext())) {
            FirebaseInstanceId.getInstance().instanceId
                    .addOnCompleteListener { task ->
                        try {
                            if (task.isSuccessful) {
                                // A missing result or token ends the listener without updating
                                // anything.
                                val fcmToken = task.result?.token ?: return@addOnCompleteListener
                                getPresenter()?.updateToken(fcmToken)
                            }
                        } catch (e: Throwable) {
                        }
                    }.addOnFailureListener(FailureIgnorer)
        } else if (DeviceUtils.checkHmsAvailability(requireContext()) == 0) {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val appId: String = getString(R.string.hw_app_id)
                    val token = HmsInstanceId.getInstance(requireContext()).getToken(appId, "HCM")
                    if (!token.isNullOrEmpty()) {
                        getPresenter()?.updateToken(token, true)
                    }
                } catch (e: Throwable) {
                }
            }
        }
    }

    internal fun setLocationListener(location: (Location?) -> Unit) {
        activity?.requestLocation(location)
    }

    fun getToolbar(): Toolbar? {
        return activity?.getToolbar()
    }

    internal fun createIntent(target: String?): Intent? {
        // A null or empty target yields null, as does a missing host.
        if (target.isNullOrEmpty()) {
            return null
        }
        return activity?.let { buildDeepLinkIntent(target, it) }
    }

    internal fun refreshActivity() {
        activity?.hideKeyboard()
    }

    // Runs the action after a short delay, ignoring any error it throws
    internal fun schedule(action: () -> Unit) {
        // The coroutine runs in the view's lifecycle scope, so the action is dropped if the view
        // is destroyed within the 100 ms delay. This must be called only after the view exists.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            delay(100)
            try {
                action.invoke()
            } catch (throwable: Throwable) {
            }
        }
    }

    protected fun setBackEnabled(enabled: Boolean) {
        activity?.setBackButtonVisible(enabled)
    }

    protected fun setTitleRes(@StringRes resourceId: Int) {
        activity?.setTitle(resourceId)
    }

    /** Shows or hides the host's app bar (View.VISIBLE, View.GONE). */
    fun setHeaderVisibility(visibility: Int) {
        activity?.setHeaderVisibility(visibility)
    }

    fun setToolbarVisible(visible: Boolean) {
        // Hiding uses GONE rather than INVISIBLE, so the header gives up its layout space.
        setHeaderVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    fun showBackButton(visible: Boolean) = setBackEnabled(visible)

    fun hideKeyboard() {
        activity?.hideKeyboard()
    }

    protected fun setTitle(title: CharSequence) {
        activity?.setTitle(title)
    }

    protected fun setHeader(header: Header) {
        // The host must also be an AppCompatActivity for this unchecked cast. The toolbar is then
        // installed as its support action bar.
        activity?.setHeader(header)
        (activity as AppCompatActivity).setSupportActionBar(getToolbar())
    }

    protected fun setSubTitle(subTitle: CharSequence) {
        activity?.setSubtitleText(subTitle)
    }

    private object FailureIgnorer : OnFailureListener {
        override fun onFailure(exception: Exception) {}
    }

    // used by vehicles
    /** Opens the dialer with phone. */
    fun callPhone(phone: String?) {
        activity?.dialPhone(phone)
    }

    /**
     * Calls sipId (the callee's VoIP account) over VoIP, with name on the call screen. Without a
     * VoIP account the call goes to phone on the dialer, when mobile calls are allowed.
     */
    @JvmOverloads
    fun callVoip(sipId: String?, phone: String?, name: String?, mobileAllowed: Boolean, bookId: String? = null) {
        // The call silently does nothing when there is no activity or the ViewModel has no
        // repository.
        val context = getActivity() ?: return
        val repository = viewModel?.repository() ?: return
        // An empty or null sipId falls back to the dialer, but only when mobileAllowed is true;
        // otherwise nothing happens.
        if (sipId.isNullOrEmpty()) {
            if (mobileAllowed) callPhone(phone)
            return
        }
        com.ralvalix.pegasus.data.source.QUpVoipImpl.checkAndCall(context, repository, sipId, name, bookId)
    }
}
