/*
 * Shows a title and a list of DetailRow values passed in through the fragment's arguments, and
 * lets the user export them. newInstance packs the title resource and the rows into a Bundle.
 * onViewCreated reads them back, hands them to LogExportViewModel and observes its screen state,
 * badge and file result. The export menu item asks the view model for a log file, and the
 * resulting file is shared.
 */
package com.syvinor.shake.internal

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.syvinor.shake.R
import com.syvinor.shake.ui.base.BaseFragment

/** Labelled values (a log entry, the metadata, a crash), exported to a .log file to share. */
internal class DetailsFragment : BaseFragment(R.layout.shake_sdk_inspect_fragment) {

    private val adapter = ComponentListAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws when the fragment has no arguments, so it has to be created
        // through newInstance.
        val args = requireArguments()
        val titleRes = args.getInt(ARG_TITLE)
        // The rows come back as a Serializable; the generic cast cannot be checked at runtime, and
        // getSerializable(String) is deprecated on newer API levels.
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val rows = args.getSerializable(ARG_ROWS) as ArrayList<DetailRow>
        bindToolbar(getString(titleRes))
        val list = view.findViewById<RecyclerView>(R.id.shake_sdk_recycler_ui)!!
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        val viewModel = ViewModelProvider(this, ComponentFactory.INSTANCE.createLogExportViewModel(titleRes, rows))
            .get(LogExportViewModel::class.java)
        viewModel.screenState.observe(viewLifecycleOwner) { adapter.submitList(it.items) }
        viewModel.hasUnreadTickets.observe(viewLifecycleOwner) { showBadge(it) }
        viewModel.fileResult.observe(viewLifecycleOwner) { shareLogFile(it) }
        view.findViewById<MaterialToolbar>(R.id.shake_sdk_toolbar)!!.menu
            .add(R.string.shake_sdk_export)
            .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
            .setOnMenuItemClickListener { viewModel.createLogFile(); true }
    }

    companion object {
        private const val ARG_TITLE = "titleRes"
        private const val ARG_ROWS = "rows"

        fun newInstance(titleRes: Int, rows: ArrayList<DetailRow>) =
            DetailsFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_TITLE, titleRes)
                    // putSerializable needs a Serializable value, which is why newInstance takes
                    // an ArrayList rather than a List.
                    putSerializable(ARG_ROWS, rows)
                }
            }
    }
}
