package com.ralvalix.pegasus.ui.payment_method

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.pegasus.AppActivity2
import dagger.Lazy
import javax.inject.Inject
import unnamed.CardListFragment
import unnamed.FragmentHelper
import unnamed.HomeViewModel

/**
 * Payment methods screen: hosts the card list in the window content.
 */
class CardActivity : AppActivity2<HomeViewModel>() {

    override val viewModelClass: Class<HomeViewModel> get() = HomeViewModel::class.java

    @Inject
    @JvmField
    var cardListFragment: Lazy<CardListFragment>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            FragmentHelper.addFragment(this, cardListFragment?.get() as Fragment, android.R.id.content)
        }
    }
}
