/*
 * Binds a PendingTicketItem: setComponent stores the item, and bind fills in the title and time
 * and then loads the screenshot file into the image view.
 */
package com.syvinor.shake.internal

import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.syvinor.shake.R
import java.io.File

/** A report kept on the device until it is sent: title, time and its screenshot. */
internal class PendingTicketViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val image: ImageView = itemView.findViewById(R.id.shake_sdk_pending_ticket_image)!!
    private val title: TextView = itemView.findViewById(R.id.shake_sdk_pending_ticket_title)!!
    private val time: TextView = itemView.findViewById(R.id.shake_sdk_pending_ticket_time)!!
    /**
     * Must be set through setComponent before bind runs.
     */
    private lateinit var component: PendingTicketItem

    fun setComponent(component: PendingTicketItem) {
        this.component = component
    }

    override fun bind() {
        title.text = component.title
        time.text = component.time
        val screenshot = component.screenshot
        // A null, empty or missing path hides the image, so a recycled row shows no earlier
        // picture.
        if (screenshot.isNullOrEmpty() || !File(screenshot).exists()) {
            image.visibility = View.GONE
        } else {
            image.visibility = View.VISIBLE
            // The file is decoded on the calling thread; use closes the stream afterwards.
            image.setImageBitmap(File(screenshot).inputStream().use { BitmapFactory.decodeStream(it) })
        }
    }
}
