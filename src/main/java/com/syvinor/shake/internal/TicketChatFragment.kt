/*
 * Shows one ticket's chat by reading the ticket id from the fragment arguments and getting a view
 * model for it through a factory from ComponentFactory. The view model's LiveData drive the
 * message list, toolbar title, send button and badge. Edits to the input go to the view model as
 * the draft, and the view model hears when the screen opens and closes from onResume and onPause.
 */
package com.syvinor.shake.internal

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvinor.shake.R
import com.syvinor.shake.ui.base.BaseFragment

/** The messages of one ticket, and a reply field. */
internal class TicketChatFragment : BaseFragment(R.layout.shake_sdk_chat_fragment) {

    private val adapter = ChatAdapter()
    private var viewModel: TicketChatViewModel? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A blank title until ticketLiveData delivers the ticket's title.
        bindToolbar("")
        val list = view.findViewById<RecyclerView>(R.id.shake_sdk_recycler_ui)!!
        // stackFromEnd keeps a short conversation at the bottom, next to the input.
        list.layoutManager = LinearLayoutManager(context).apply { stackFromEnd = true }
        list.adapter = adapter
        // A missing argument gives the ticket id "".
        val ticketId = requireArguments().getString(ARG_TICKET_ID, "")
        val viewModel = ViewModelProvider(this, ComponentFactory.INSTANCE.createTicketViewModel(ticketId))
            .get(TicketChatViewModel::class.java)
        this.viewModel = viewModel
        val send = view.findViewById<View>(R.id.shake_sdk_chat_send)!!
        send.isEnabled = false
        viewModel.messageItems.observe(viewLifecycleOwner) {
            // Scrolling runs in the commit callback, after the diff is applied, so itemCount
            // already counts the new list; the check avoids scrolling to -1 on an empty list.
            adapter.submitList(it.items) { if (adapter.itemCount > 0) list.scrollToPosition(adapter.itemCount - 1) }
        }
        viewModel.ticketLiveData.observe(viewLifecycleOwner) { bindToolbar(it.title ?: "") }
        viewModel.draftNotEmptyState.observe(viewLifecycleOwner) { send.isEnabled = it }
        viewModel.hasUnreadTickets.observe(viewLifecycleOwner) { showBadge(it) }
        val input = view.findViewById<EditText>(R.id.shake_sdk_chat_input)!!
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = viewModel.onDraftChanged(s?.toString() ?: "")
        })
        send.setOnClickListener {
            viewModel.sendMessage()
            // sendMessage runs before the field is cleared; clearing then hands "" to
            // onDraftChanged through the watcher.
            input.setText("")
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel?.openTicketScreen()
    }

    override fun onPause() {
        viewModel?.closeTicketScreen()
        super.onPause()
    }

    companion object {
        private const val ARG_TICKET_ID = "ticketId"

        /**
         * The id rides in the arguments, which survive recreation, and onViewCreated reads it back
         * under the same key.
         */
        fun newInstance(ticketId: String) =
            TicketChatFragment().apply { arguments = Bundle().apply { putString(ARG_TICKET_ID, ticketId) } }
    }
}
