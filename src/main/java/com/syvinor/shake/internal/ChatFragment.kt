/*
 * Hosts the new-chat screen. Messages from ChatViewModel fill the list, and the send button passes
 * the typed text to sendMessage. When the view model's response emits a ticket id, the screen
 * moves on to that ticket's chat.
 */
package com.syvinor.shake.internal

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvinor.shake.R
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.ui.base.BaseFragment

/** New chat: the first message, sent with the report of this invocation, opens a ticket. */
internal class ChatFragment : BaseFragment(R.layout.shake_sdk_chat_fragment) {

    private val adapter = ChatAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindToolbar(getString(R.string.shake_sdk_home_title))
        val list = view.findViewById<RecyclerView>(R.id.shake_sdk_recycler_ui)!!
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        // The fallback empty ShakeReport means the view model always receives a report, even
        // without invocation data.
        val report = ShakeServices.getShakeInvocationData()?.shakeReport ?: ShakeReport()
        val viewModel = ViewModelProvider(this, ComponentFactory.INSTANCE.createChatViewModel(report))
            .get(ChatViewModel::class.java)
        viewModel.messages.observe(viewLifecycleOwner) { adapter.submitList(it.items) }
        viewModel.hasUnreadTickets.observe(viewLifecycleOwner) { showBadge(it) }
        viewModel.response.observe(viewLifecycleOwner) { ticketId -> navigator?.openTicketChat(ticketId) }
        val input = view.findViewById<EditText>(R.id.shake_sdk_chat_input)!!
        view.findViewById<View>(R.id.shake_sdk_chat_send)!!.setOnClickListener {
            val text = input.text.toString()
            // Input that is empty or only whitespace is ignored and left in the field. Other text
            // is sent exactly as typed, surrounding spaces included.
            if (text.isNotBlank()) {
                viewModel.sendMessage(text)
                // The field is cleared only after the text has been handed to the view model.
                input.setText("")
            }
        }
    }
}
