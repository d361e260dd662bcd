package com.syvinor.shake.ui.base

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.syvinor.shake.internal.Navigator
import com.syvinor.shake.internal.ShakeServices

/**
 * Base of the SDK's screens: inflates the given layout and gives access to the Navigator.
 */
abstract class BaseFragment(@LayoutRes layoutRes: Int) : Fragment(layoutRes) {

    val navigator: Navigator?
        get() = ShakeServices.getNavigator()

    /** Back to the previous screen; closes Shake when this is the first one. */
    fun navigateBack() {
        val manager = parentFragmentManager
        if (manager.backStackEntryCount > 0) {
            manager.popBackStack()
        } else {
            activity?.finish()
        }
    }

    /** Closes Shake. */
    fun close() {
        activity?.finish()
    }
}
