/*
 * Settings are held in fields and reach the PopupWindow only in apply(), so the order is create,
 * setters, apply, then a show method. Each show method sets the popup's size, adds the dim layer
 * if it is enabled, and then shows. The dismiss listener installed by apply removes the dim
 * however the popup closes. The dim is a ColorDrawable placed on the overlay of the activity's
 * root view; that activity is found by unwrapping the context given to create.
 */
package com.gartazo.driver.utils.EasePopup

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * A PopupWindow set up in one chain: create(ctx).setContentView(view)...apply(), then shown at the
 * bottom (showDown), in the centre (showCenter) or below a view (showAsDropDownmain). While shown it
 * can dim the activity behind it.
 */
class EasyPopup private constructor(private val context: Context?) {
    /**
     * The size given here is overwritten by each show method before showing.
     */
    private val popup = PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    private var outsideTouchable = false
    private var focusAndOutside = false
    private var dimEnabled = false
    /**
     * Multiplied by 255 for the layer's alpha: the default 0.7 gives 178.
     */
    private var dimValue = 0.7f
    private var dimColor = Color.BLACK
    /**
     * The layer now added and the root it was added to, kept so removeDim takes off exactly that
     * one. Both are null while nothing is dimmed.
     */
    private var dimDrawable: ColorDrawable? = null
    private var dimRoot: ViewGroup? = null

    private var content: View? = null

    /**
     * Throws if setContentView hasn't run. apply reads it, so setContentView must come before
     * apply.
     */
    val contentView: View
        get() = content!!

    val isShowing: Boolean
        get() = popup.isShowing

    fun setContentView(view: View): EasyPopup {
        content = view
        return this
    }

    fun setOutsideTouchable(touchable: Boolean): EasyPopup {
        outsideTouchable = touchable
        return this
    }

    /** Focusable (so Back closes it) and closed by a touch outside. */
    fun setFocusAndOutsideEnable(enable: Boolean): EasyPopup {
        focusAndOutside = enable
        return this
    }

    fun setBackgroundDimEnable(enable: Boolean): EasyPopup {
        dimEnabled = enable
        return this
    }

    /** Opacity of the dim layer, 0 (none) to 1 (opaque). */
    fun setDimValue(value: Float): EasyPopup {
        dimValue = value.coerceIn(0f, 1f)
        return this
    }

    fun setDimColor(color: Int): EasyPopup {
        dimColor = color
        return this
    }

    /**
     * Content, focus and outside touch reach the window only here, so set them before apply. The
     * dim settings are read again at each show.
     */
    fun apply(): EasyPopup {
        popup.contentView = contentView
        popup.isFocusable = focusAndOutside
        // Either flag enables outside touches, so setFocusAndOutsideEnable(true) alone lets a
        // touch outside close the popup.
        popup.isOutsideTouchable = outsideTouchable || focusAndOutside
        // A background is what lets the window see touches outside it.
        popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Runs on every dismissal, whether from dismiss(), Back or a touch outside, so the dim
        // layer goes away with the popup.
        popup.setOnDismissListener { removeDim() }
        return this
    }

    /** Full width, along the bottom of the anchor's window. */
    fun showDown(anchor: View) {
        // A show while already showing is ignored, leaving the size and position as they were.
        if (popup.isShowing) return
        popup.width = ViewGroup.LayoutParams.MATCH_PARENT
        popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
        addDim()
        popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
    }

    /** Its own size, in the centre of the anchor's window. */
    fun showCenter(anchor: View) {
        if (popup.isShowing) return
        popup.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
        addDim()
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0)
    }

    /**
     * Full width, from the anchor's bottom edge down to the bottom of the screen less
     * [bottomInset] pixels (e.g. a navigation bar), shifted [xOff] pixels sideways.
     */
    fun showAsDropDownmain(anchor: View, bottomInset: Int, xOff: Int) {
        if (popup.isShowing) return
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        val frame = Rect()
        anchor.getWindowVisibleDisplayFrame(frame)
        // The visible frame's bottom leaves out a navigation bar at the bottom of the screen.
        // Before layout it can be 0, and the display height is used instead.
        val screenBottom = if (frame.bottom > 0) frame.bottom else anchor.resources.displayMetrics.heightPixels
        // For example, with screenBottom 2000, an anchor top of 300, an anchor height of 100 and
        // bottomInset 0, the popup is 1600 px tall.
        val height = screenBottom - (location[1] + anchor.height) - bottomInset
        popup.width = ViewGroup.LayoutParams.MATCH_PARENT
        // When the anchor leaves no room below it, the popup takes its content's height instead.
        popup.height = if (height > 0) height else ViewGroup.LayoutParams.WRAP_CONTENT
        addDim()
        // Placed under the anchor's bottom edge and moved xOff px sideways, with no vertical
        // offset.
        popup.showAsDropDown(anchor, xOff, 0)
    }

    /** The dismiss listener set in apply() takes the dim away. */
    fun dismiss() {
        popup.dismiss()
    }

    private fun addDim() {
        if (!dimEnabled) return
        // With no activity in the context chain there is no window to dim, and the popup shows
        // undimmed.
        val activity = findActivity(context) ?: return
        val root = activity.window.decorView.rootView as? ViewGroup ?: return
        // Any earlier layer is taken off first, so at most one is ever attached.
        removeDim()
        val drawable = ColorDrawable(dimColor)
        // Sized to the root as it is laid out now. The overlay draws above all the activity's
        // views, and the popup sits on top in its own window.
        drawable.setBounds(0, 0, root.width, root.height)
        drawable.alpha = (255 * dimValue).toInt()
        root.overlay.add(drawable)
        dimDrawable = drawable
        dimRoot = root
    }

    private fun removeDim() {
        val drawable = dimDrawable ?: return
        dimRoot?.overlay?.remove(drawable)
        dimDrawable = null
        dimRoot = null
    }

    private fun findActivity(ctx: Context?): Activity? {
        var c = ctx
        // Unwraps ContextWrappers one layer at a time until an Activity appears. A context that
        // isn't a wrapper ends the search with null.
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }

    companion object {
        /**
         * context may be null; the popup still works but never dims.
         */
        @JvmStatic
        fun create(context: Context?): EasyPopup = EasyPopup(context)
    }
}
