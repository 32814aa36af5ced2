/*
 * Backs a RecyclerView adapter with a mutable list and sends the matching change notification for
 * each replace, append and remove. Subclasses supply the view holders and binding, and the
 * listener is only stored here for them to call.
 */
package com.elsavio.skoopsignage.base

import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerAdapter<T, H : RecyclerView.ViewHolder> : RecyclerView.Adapter<H>() {

    var listener: OnItemSelectListener<T>? = null
    var items = arrayListOf<T>()

    fun setItems(items: List<T>?) {
        this.items.run {
            clear()
            if (!items.isNullOrEmpty()) addAll(items)
        }
        notifyDataSetChanged()
    }

    fun addItems(items: List<T>?) {
        // Size is read before appending so the insert notice starts at the old end: 5 items plus 3
        // new gives a start of 5 and a count of 3.
        val totalItems = this.items.size
        this.items.run {
            if (!items.isNullOrEmpty()) {
                addAll(items)
                notifyItemRangeInserted(totalItems, items.size)
            }
        }
    }

    /**
     * Positions past the end give null, but a negative position still throws.
     */
    fun getItem(position: Int): T? {
        return if (position < items.size) items[position] else null
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun getItems(): List<T> = items

    fun remove(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    fun removeAllItems() {
        // Captured before clear so the removal notice covers every old row.
        val totalItems = items.size
        items.clear()
        notifyItemRangeRemoved(0, totalItems)
    }
}
