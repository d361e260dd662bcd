/*
 * Shows the activity history of the current invocation's report, or of an empty ShakeReport when
 * there is no invocation data. Values observed from ActivityHistoryViewModel drive the list, the
 * unread-ticket badge, navigation to one event's details and sharing of the exported file. The
 * toolbar's filter and export items call back into the same view model. All observers are bound to
 * viewLifecycleOwner, so they stop when the view is destroyed, even if the fragment lives on.
 */
package com.syvinor.shake.internal

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.syvinor.shake.R
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.ui.base.BaseFragment

/**
 * The events recorded before the report (touches, screens, network, logs...); a tap shows one, the
 * filter picks the kinds shown and export shares them as a .log file.
 */
internal class ActivityHistoryFragment : BaseFragment(R.layout.shake_sdk_inspect_fragment) {

    private val adapter = ActivityHistoryAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindToolbar(getString(R.string.shake_sdk_activity_history_screen_title))
        val list = view.findViewById<RecyclerView>(R.id.shake_sdk_recycler_ui)!!
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        val report = ShakeServices.getShakeInvocationData()?.shakeReport ?: ShakeReport()
        // ViewModelProvider keeps one view model per fragment, so the factory only runs the first
        // time and the same view model survives configuration changes.
        val viewModel = ViewModelProvider(this, ComponentFactory.INSTANCE.createActivityHistoryViewModel(report))
            .get(ActivityHistoryViewModel::class.java)
        viewModel.items.observe(viewLifecycleOwner) { adapter.submitList(it.items) }
        viewModel.hasUnreadTickets.observe(viewLifecycleOwner) { showBadge(it) }
        // Each of the seven detail streams emits a pair: the first part is the screen title and
        // the second the rows to show. With no navigator attached, a tap does nothing.
        for (detail in listOf(
            viewModel.systemDetail, viewModel.screenDetail, viewModel.userActionDetail, viewModel.networkDetail,
            viewModel.customLogDetail, viewModel.notificationDetail, viewModel.consoleLogDetail,
        )) {
            detail.observe(viewLifecycleOwner) { navigator?.openDetails(it.first, it.second) }
        }
        viewModel.exportedFile.observe(viewLifecycleOwner) { shareLogFile(it) }
        val menu = view.findViewById<MaterialToolbar>(R.id.shake_sdk_toolbar)!!.menu
        // SHOW_AS_ACTION_ALWAYS keeps both items in the toolbar instead of the overflow menu, and
        // returning true marks the click as handled.
        menu.add(R.string.shake_sdk_activity_history_filter)
            .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
            .setOnMenuItemClickListener { showFilter(viewModel); true }
        menu.add(R.string.shake_sdk_export)
            .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
            .setOnMenuItemClickListener { viewModel.exportHistory(); true }
    }

    /** The kinds of events to show, each checked while shown; a change applies at once. */
    private fun showFilter(viewModel: ActivityHistoryViewModel) {
        // The filter items are built again each time the dialog opens, so the checkmarks show the
        // current filter state.
        val filters = viewModel.createFilterItems()
        // The index `which` maps back to filters because the titles and checked states come from
        // the same list, in the same order.
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.shake_sdk_activity_history_filter)
            .setMultiChoiceItems(
                filters.map { getString(it.title) }.toTypedArray(),
                filters.map { it.isChecked }.toBooleanArray(),
            ) { _, which, checked -> viewModel.setFilterEnabled(filters[which].id, checked) }
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
