/*
 * Lists web-filter entries. Each row shows the entry's image loaded with Glide, its url, and a
 * delete button whose tap goes to onDeleteItemClick. The adapter keeps its own copy of the
 * entries, which setWebFilterList replaces as a whole.
 */
package com.ixrania.surfie.utils

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.poccadotapps.ixrania.R
import com.ixrania.surfie.comm.responseentities.WebFilterResponseEntity

class WebFilteringAdapter : RecyclerView.Adapter<WebFilteringAdapter.WebFilteringViewHolder>() {

    private val webFilterResponseEntityList = mutableListOf<WebFilterResponseEntity>()

    var onDeleteItemClick: ((WebFilterResponseEntity) -> Unit)? = null

    override fun getItemCount(): Int = webFilterResponseEntityList.size

    fun setWebFilterList(
        webFilterResponseEntityList: List<WebFilterResponseEntity>
    ) {
        this.webFilterResponseEntityList.clear()
        this.webFilterResponseEntityList.addAll(webFilterResponseEntityList)
        // Every row is rebound. The adapter never removes an item itself, so after a delete the
        // owner must pass the new list here for the view to change.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: WebFilteringViewHolder, position: Int) {
        // The avatar drawable shows while the image loads and also when loading fails.
        Glide
            .with(holder.itemView.context)
            .load(webFilterResponseEntityList[position].image)
            .placeholder(R.drawable.avatar_fb)
            .error(R.drawable.avatar_fb)
            .into(holder.webFilterFavicon)

        holder.webFilterDomain.text = webFilterResponseEntityList[position].url
        holder.webFilterDelete.setOnClickListener { onDeleteItemClick?.invoke(webFilterResponseEntityList[position]) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WebFilteringViewHolder {
        // Inflated with attachToRoot false because RecyclerView adds the row view itself.
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_web_filter,
            parent,
            false
        )
        return WebFilteringViewHolder(view)
    }

    /**
     * Finds the row's views once per holder, so binding does not search the layout again.
     */
    inner class WebFilteringViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var webFilterDomain: TextView = itemView.findViewById(R.id.webFilterDomain)
        var webFilterFavicon: ImageView = itemView.findViewById(R.id.webFilterFavicon)
        var webFilterDelete: ImageView = itemView.findViewById(R.id.webFilterDelete)
    }
}
