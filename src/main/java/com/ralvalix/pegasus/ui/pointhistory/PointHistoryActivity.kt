package com.ralvalix.pegasus.ui.pointhistory

import android.os.Bundle
import com.ralvalix.pegasus.AppActivity2
import unnamed.FragmentHelper
import unnamed.PointHistoryFragment
import unnamed.PointHistoryViewModel

/**
 * Point history screen: hosts the history list of earned points (position 0) in the window
 * content.
 */
class PointHistoryActivity : AppActivity2<PointHistoryViewModel>() {

    override val viewModelClass: Class<PointHistoryViewModel> get() = PointHistoryViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            FragmentHelper.addFragment(this, PointHistoryFragment.newInstance(0), android.R.id.content)
        }
    }
}
