/*
 * Shows a bottom-sheet dialog with one wheel of strings taken from the "data" argument, with a
 * title and subtitle from "title" and "subTitle". When no items are given, it offers two fixed
 * choices instead. Confirm passes the selected index to the StringCallback as a string, not the
 * item's text, so the caller maps it back to its own list. The callback lives only in a field, not
 * in the arguments bundle.
 */
package com.gartazo.driver.utils

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.sinata.xldutils.view.WheelView
import com.gartazo.driver.R

class SingleWheelDialog : DialogFragment() {
    /**
     * Read lazily once, on first access; a missing key gives null.
     */
    private val data: ArrayList<String>? by lazy {
        arguments?.getStringArrayList("data")
    }
    private val title: String by lazy {
        arguments?.getString("title") ?: ""
    }
    private val subTitle: String by lazy {
        arguments?.getString("subTitle") ?: ""
    }
    private var callback: StringCallback? = null
    private val list = ArrayList<String>()
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_single_wheel, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before the dialog is built, for it to take effect.
        setStyle(STYLE_NO_FRAME, R.style.Dialog)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs once the dialog has a window: full width, content height, pinned to the
        // bottom.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without items passed in, fall back to a yes/no choice
        if (data.isNullOrEmpty()) {
            list.add("是")
            list.add("否")

        } else {
            // This is non-null here because of the isNullOrEmpty check above.
            list.addAll(data!!)
        }
        requireView().findViewById<TextView>(R.id.tv_title).text = title
        requireView().findViewById<TextView>(R.id.tv_sub_title).text = subTitle
        requireView().findViewById<WheelView>(R.id.wv_1).setItems(list)
        // The first item is preselected, so confirming without scrolling reports "0".
        requireView().findViewById<WheelView>(R.id.wv_1).setSeletion(0)
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            // With the fallback list, "0" means the first fixed choice and "1" the second.
            callback?.onRlt(requireView().findViewById<WheelView>(R.id.wv_1).seletedIndex.toString())
            dismiss()
        }
    }

    /**
     * Call this before the user confirms; without it, confirm only dismisses the dialog.
     */
    fun setCallback(callback: StringCallback) {
        this.callback = callback
    }
}
