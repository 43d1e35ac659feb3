/*
 * Opens a detail screen that hosts the injected RateFragment2, launched for either a book or a
 * booking receipt. The two builders differ only in the key the object is stored under, MODELBOOK
 * or MODELRRECEIPT, and both add a POSITION int. onCreate adds the fragment to contentFrame only
 * when none was restored.
 */
package com.ralvalix.pegasus.ui.package_info_detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.pegasus.AppActivity2
import com.mivitra.ashevilletaxi.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.Book
import unnamed.addFragment
import unnamed.PackageInfoDetailViewModel
import unnamed.RateFragment2
import unnamed.Booking

class PackageInfoDetailActivity : AppActivity2<PackageInfoDetailViewModel>() {

    @Inject
    @JvmField
    var fragmentProvider: Lazy<RateFragment2>? = null

    companion object {

        fun createIntent(context: Context, book: Book?, position: Int): Intent =
            Intent(context, PackageInfoDetailActivity::class.java)
                .putExtra("MODELBOOK", book)
                .putExtra("POSITION", position)

        /**
         * Whatever reads the receipt must use exactly the key MODELRRECEIPT as written here.
         */
        fun createReceiptIntent(context: Context, receipt: Booking?, position: Int): Intent =
            Intent(context, PackageInfoDetailActivity::class.java)
                .putExtra("MODELRRECEIPT", receipt)
                .putExtra("POSITION", position)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            // If fragmentProvider is null, the cast of null to Fragment throws.
            addFragment(fragmentProvider?.get() as Fragment, R.id.contentFrame)
        }
    }

    override fun getLayoutResId(): Int = R.layout.package_info_detail_act

    override val viewModelClass: Class<PackageInfoDetailViewModel> get() = PackageInfoDetailViewModel::class.java
}
