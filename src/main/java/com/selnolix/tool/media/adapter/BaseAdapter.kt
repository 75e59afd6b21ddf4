/*
 * A generic data-binding list adapter. Subclasses supply a layout resource and a bind step, and
 * this class inflates that layout, wraps it in a holder and runs the bind step for each position.
 * Every row uses the same view type. Items are compared by the DiffUtil callback passed to the
 * constructor.
 */
package com.selnolix.tool.media.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<T>(diffCallback: DiffUtil.ItemCallback<T>) : ListAdapter<T, RecyclerView.ViewHolder>(diffCallback) {
	
	/**
	 * The layout resource inflated for every row; it must be a data-binding layout so
	 * DataBindingUtil can inflate it.
	 */
	abstract fun getLayoutId(): Int
	
	/**
	 * Called on every view-type lookup; each subclass here leaves it empty.
	 */
	abstract fun prepareItems()
	
	abstract fun bindItem(binding: ViewDataBinding, item: T, position: Int)
	
	// Every item shares a single view type; subclasses get a hook on each lookup.
	final override fun getItemViewType(position: Int): Int {
		prepareItems()
		return 0
	}
	
	final override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val item = getItem(position)
		// The cast holds because onCreateViewHolder only ever creates BaseViewHolder.
		holder as BaseViewHolder<ViewDataBinding>
		bindItem(holder.binding, item, position)
		// Applies the bound values now, before the row is measured, rather than on the next frame.
		holder.binding.executePendingBindings()
	}
	
	final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val layoutInflater = LayoutInflater.from(parent.context)
		val binding = DataBindingUtil.inflate<ViewDataBinding>(layoutInflater, getLayoutId(), parent, false)
		return BaseViewHolder(binding)
	}
	
	class BaseViewHolder<VB : ViewDataBinding>(val binding: VB) : RecyclerView.ViewHolder(binding.root)
}
