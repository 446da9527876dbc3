// Stand-in for xldutils' BaseRecyclerAdapter: a RecyclerView adapter over a list with one item layout and an item-click listener.
package cn.sinata.xldutils.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerAdapter<T>(protected val mData: List<T>, private val layoutId: Int) :
    RecyclerView.Adapter<BaseRecyclerAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    abstract fun onBind(holder: ViewHolder, position: Int, data: T)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.setOnClickListener {
            val pos = holder.adapterPosition
            if (pos != RecyclerView.NO_POSITION) onItemClickListener?.onItemClick(it, pos)
        }
        onBind(holder, position, mData[position])
    }

    override fun getItemCount(): Int = mData.size
}
