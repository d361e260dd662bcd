package com.syvinor.shake.ui.base

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.MaterialToolbar
import com.syvinor.shake.R
import com.syvinor.shake.internal.Navigator
import com.syvinor.shake.internal.ShakeServices
import com.syvinor.shake.internal.utils.FileProviderUtils
import java.io.File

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

    /** Title, back arrow and close item of the toolbar of the screens added here. */
    protected fun bindToolbar(title: CharSequence) {
        val root = view ?: return
        root.findViewById<TextView>(R.id.shake_sdk_toolbar_title)?.text = title
        val toolbar = root.findViewById<MaterialToolbar>(R.id.shake_sdk_toolbar) ?: return
        toolbar.setNavigationIcon(R.drawable.shake_sdk_ic_back)
        toolbar.setNavigationOnClickListener { navigateBack() }
        toolbar.menu.findItem(R.id.shake_sdk_action_close)?.setOnMenuItemClickListener { close(); true }
    }

    /** The toolbar dot that tells of unread tickets. */
    protected fun showBadge(visible: Boolean?) {
        view?.findViewById<View>(R.id.shake_sdk_toolbar_badge)?.visibility = if (visible == true) View.VISIBLE else View.GONE
    }

    /** Offers an exported .log file to the apps that can take it. */
    protected fun shareLogFile(file: File) {
        val share = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_STREAM, FileProviderUtils.getUriForFile(requireContext(), file))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(share, getString(R.string.shake_sdk_export)))
    }
}
