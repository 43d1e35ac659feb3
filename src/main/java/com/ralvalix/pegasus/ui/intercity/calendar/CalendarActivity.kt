/*
 * Shows a date-picking screen for the intercity flow. It reuses IntercityViewModel, turns on the
 * back button and places an injected CalendarFragment in contentFrame unless a restored one is
 * already there. The starting date arrives in the intent under "selectDate".
 */
package com.ralvalix.pegasus.ui.intercity.calendar

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.pegasus.AppActivity2
import com.mivitra.ashevilletaxi.R
import dagger.Lazy
import java.util.Date
import javax.inject.Inject
import unnamed.CalendarFragment
import unnamed.FragmentHelper
import unnamed.IntercityViewModel

class CalendarActivity : AppActivity2<IntercityViewModel>() {

    override val layoutResId: Int = R.layout.calendar_act

    override val viewModelClass: Class<IntercityViewModel>
        get() = IntercityViewModel::class.java

    @Inject
    @JvmField
    var fragment: Lazy<CalendarFragment>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBackButtonVisible(true)
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            FragmentHelper.addFragment(this, fragment?.get() as Fragment, R.id.contentFrame)
        }
    }

    companion object IntentFactory {
        /**
         * Date is Serializable, so the extra goes through the Serializable overload of putExtra
         * and must be read back the same way.
         */
        fun createIntent(context: Context, selectDate: Date) = Intent(context, CalendarActivity::class.java)
                .putExtra("selectDate", selectDate)
    }
}
