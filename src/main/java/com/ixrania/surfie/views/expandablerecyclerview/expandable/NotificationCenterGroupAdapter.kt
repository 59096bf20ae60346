/*
 * Shows a list of notification groups, each with a title, an expand arrow, an on/off switch and a
 * nested list of its children drawn by NotificationCenterNestedChildAdapter. Expansion and switch
 * state live on the GroupNotification and ChildNotification objects themselves, not in the
 * holders, so rebinding restores them. Tapping the title or arrow flips expansion and rebinds that
 * row. Switch changes are written to the model first, then passed to the listeners set through the
 * two setters.
 */
package com.ixrania.surfie.views.expandablerecyclerview.expandable

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.poccadotapps.ixrania.R
import com.ixrania.surfie.comm.responseentities.ChildNotification
import com.ixrania.surfie.comm.responseentities.GroupNotification

class NotificationCenterGroupAdapter(private val mList: List<GroupNotification>) :
    RecyclerView.Adapter<NotificationCenterGroupAdapter.ItemViewHolder>() {

    private var childNotificationList: MutableList<ChildNotification> = mutableListOf()

    /**
     * Optional; when null, switch changes still update the model but no callback runs.
     */
    private var onChildItemSwitchChanged: ((childNotification: ChildNotification) -> Unit)? = null
    private var onGroupItemSwitchChanged: ((groupNotification: GroupNotification) -> Unit)? = null
    fun setOnChildItemSwitchChanged(listener: (ChildNotification) -> Unit) { onChildItemSwitchChanged = listener }
    fun setOnGroupItemSwitchChanged(listener: (GroupNotification) -> Unit) { onGroupItemSwitchChanged = listener }

    /**
     * Flips isExpandable on the model and rebinds only this row, so onBindViewHolder shows or
     * hides the nested list and swaps the arrow.
     */
    private fun toggleRecyclerView(groupNotification: GroupNotification, holder: ItemViewHolder) {
        groupNotification.apply { isExpandable = !isExpandable }
        childNotificationList = groupNotification.notifications
        notifyItemChanged(holder.adapterPosition)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return ItemViewHolder(
            layoutInflater.inflate(
                R.layout.item_notification_center_header,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val currentItem = mList[position]

        holder.mTextView.setText(currentItem.categoryName)
        val isExpandable = currentItem.isExpandable
        holder.nestedRecyclerView.visibility = if (isExpandable) View.VISIBLE else View.GONE
        if (isExpandable) {
            holder.mArrowImage.setImageResource(R.drawable.preset_arrow_up)
        } else {
            holder.mArrowImage.setImageResource(R.drawable.preset_arrow_down)
        }
        // The arrow is hidden unless showChild is 1, but the title stays clickable, so the group
        // can still be expanded.
        if (currentItem.showChild == 1) {
            holder.mArrowImage.visibility = View.VISIBLE
        } else {
            holder.mArrowImage.visibility = View.GONE
        }

        // drop the listener of a recycled holder so it does not fire for the previous item
        holder.groupNotificationSwitch.setOnCheckedChangeListener(null)
        // Only a categoryStatus of exactly 1 shows the switch as on.
        holder.groupNotificationSwitch.isChecked = currentItem.categoryStatus == 1

        // A new child adapter is built on every bind over the group's own notifications list, so
        // child edits land directly in this group's model.
        val childAdapter = NotificationCenterNestedChildAdapter(currentItem.notifications)

        holder.groupNotificationSwitch.setOnCheckedChangeListener { _, isChecked ->
            currentItem.categoryStatus = if (isChecked) 1 else 0
            // Turning a group off clears every child's status to 0, while turning it on leaves
            // children alone; children at 1,0 stay 1,0 after on and become 0,0 after off.
            if (!isChecked) {
                for (item in currentItem.notifications) {
                    item.status = 0
                }
            }

            // Deferred to the nested list's message queue so the child refresh and callback run
            // after the switch finishes its change; the callback receives the group with updated
            // statuses.
            holder.nestedRecyclerView.post {
                childAdapter.notifyDataSetChanged()
                onGroupItemSwitchChanged?.invoke(currentItem)
            }
        }

        // Replaces each entry with a matching notificationId by the changed child, which needs
        // notifications to be mutable, then forwards the child outward.
        childAdapter.onChildItemSwitchChanged = { childNotification ->
            currentItem.notifications.forEachIndexed { index, _ ->
                if (childNotification.notificationId == currentItem.notifications[index].notificationId) {
                    currentItem.notifications[index] = childNotification
                }
            }

            onChildItemSwitchChanged?.invoke(childNotification)
        }

        // finally assign the layout manager and adapter to nested recycler view
        val layoutManager = LinearLayoutManager(holder.itemView.context)
        holder.nestedRecyclerView.layoutManager = layoutManager
        holder.nestedRecyclerView.setHasFixedSize(true)
        holder.nestedRecyclerView.adapter = childAdapter
        holder.mTextView.setOnClickListener {
            toggleRecyclerView(currentItem, holder)
        }

        holder.mArrowImage.setOnClickListener {
            toggleRecyclerView(currentItem, holder)
        }
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTextView: TextView = itemView.findViewById(R.id.groupExpandableNotificationTitle)
        val mArrowImage: ImageView = itemView.findViewById(R.id.groupExpandableArrow)
        val nestedRecyclerView: RecyclerView = itemView.findViewById(R.id.childRecyclerViewNC)
        val groupNotificationSwitch: Switch = itemView.findViewById(R.id.groupNotificationSwitch)
    }

}
