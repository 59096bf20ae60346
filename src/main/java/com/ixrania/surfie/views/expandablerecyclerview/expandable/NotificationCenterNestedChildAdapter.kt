/*
 * Shows one group's child notifications as rows with a title and an on/off switch, and reports
 * each flip upward. A flip writes status 1 or 0 onto the shared ChildNotification object before
 * onChildItemSwitchChanged is called, so the group adapter and its listener read the new value.
 */
package com.ixrania.surfie.views.expandablerecyclerview.expandable

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.poccadotapps.ixrania.R
import com.ixrania.surfie.comm.responseentities.ChildNotification

class NotificationCenterNestedChildAdapter(
    private val notificationList: List<ChildNotification>,
) :
    RecyclerView.Adapter<NotificationCenterNestedChildAdapter.NestedViewHolder>() {

    /**
     * Set by the group adapter after construction; when null, flips still update status but
     * nothing is notified.
     */
    var onChildItemSwitchChanged: ((childNotification: ChildNotification) -> Unit)? = null

    override fun getItemCount(): Int {
        return notificationList.size
    }

    override fun onBindViewHolder(holder: NestedViewHolder, position: Int) {
        holder.childExpandableNotificationTitle.text = notificationList[position].subCatalogName
        // drop the listener of a recycled holder so it does not fire for the previous item
        holder.childNotificationSwitch.setOnCheckedChangeListener(null)
        // Only a status of exactly 1 shows the switch as on.
        holder.childNotificationSwitch.isChecked = notificationList[position].status == 1

        // The handler uses the position passed to this bind, so it targets that row's item until
        // the holder is bound again.
        holder.childNotificationSwitch.setOnCheckedChangeListener { _, isChecked ->
            notificationList[position].status = if (isChecked) 1 else 0

            onChildItemSwitchChanged?.invoke(notificationList[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NestedViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return NestedViewHolder(
            layoutInflater.inflate(
                R.layout.item_notification_center_sub_header,
                parent,
                false
            )
        )
    }

    inner class NestedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val childExpandableNotificationTitle: TextView =
            itemView.findViewById(R.id.childExpandableNotificationTitle)
        val childNotificationSwitch: Switch =
            itemView.findViewById(R.id.childNotificationSwitch)
    }

}
