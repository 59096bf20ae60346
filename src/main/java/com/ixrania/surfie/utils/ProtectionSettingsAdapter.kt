/*
 * Shows protection settings as a RecyclerView list of titles and passes the tapped item to the
 * onItemClick callback. The adapter keeps its own copy of the items, and setProtectionSettingsList
 * replaces that copy as a whole.
 */
package com.ixrania.surfie.utils

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.poccadotapps.ixrania.R
import com.ixrania.surfie.comm.responseentities.ProtectionSettingsResponseEntity

class ProtectionSettingsAdapter : RecyclerView.Adapter<ProtectionSettingsAdapter.ProtectionSettingsViewHolder>() {

    private val protectionSettingsList = mutableListOf<ProtectionSettingsResponseEntity>()

    var onItemClick: ((ProtectionSettingsResponseEntity) -> Unit)? = null

    override fun getItemCount(): Int = protectionSettingsList.size

    /**
     * Clears and refills the copy, then notifyDataSetChanged rebinds every visible row, so later
     * changes to the caller's list do not show.
     */
    fun setProtectionSettingsList(protectionSettingsList: List<ProtectionSettingsResponseEntity>) {
        this.protectionSettingsList.clear()
        this.protectionSettingsList.addAll(protectionSettingsList)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ProtectionSettingsViewHolder, position: Int) {
        holder.titleTextView.text = protectionSettingsList[position].title
        // The position is captured when the row is bound, and the item is looked up only on tap.
        // With no callback set, the tap does nothing.
        holder.itemView.setOnClickListener { onItemClick?.invoke(protectionSettingsList[position]) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProtectionSettingsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_protection_settings,
            parent,
            false
        )
        return ProtectionSettingsViewHolder(view)
    }

    inner class ProtectionSettingsViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var titleTextView: TextView = itemView.findViewById(R.id.textViewProtectionTitle)

    }
}
