/*
 * Opens the add-card screen: callers build the launch intent with createIntent, and onCreate binds
 * AddCardViewModel and places the injected AddCardFragment into contentFrame when it is empty.
 */
package com.ralvalix.pegasus.ui.card

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.pegasus.AppActivity2
import com.mivitra.ashevilletaxi.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.AddCardFragment
import unnamed.AddCardViewModel
import unnamed.CardData
import unnamed.FragmentHelper

class AddCardActivity : AppActivity2<AddCardViewModel>() {

    @JvmField
    @Inject
    var addCardFragment: Lazy<AddCardFragment>? = null

    override val layoutResId: Int = R.layout.add_card_act
    override val viewModelClass = AddCardViewModel::class.java
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content = supportFragmentManager.findFragmentById(R.id.contentFrame)
        if (content == null) {
            FragmentHelper.addFragment(this, addCardFragment?.get() as Fragment, R.id.contentFrame)
        }

    }

    companion object {
        /**
         * Puts the CardData under the "cardData" key, which whatever reads it must use as well;
         * CardData must fit one of putExtra's object overloads, such as Parcelable or
         * Serializable.
         */
        fun createIntent(context: Context, model: CardData): Intent {
            val intent = Intent(context, AddCardActivity::class.java)
            intent.putExtra("cardData", model)
            return intent
        }
    }
}
