// Stand-in for xldutils' DialogActivity: an activity laid out as a dialog from the subclass's layout.
package cn.sinata.xldutils.activitys

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window

abstract class DialogActivity : BaseActivity() {

    abstract fun setContentLayout(): Int

    abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(setContentLayout())
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.CENTER)
        setFinishOnTouchOutside(false)
        initView()
    }

    fun showToast(msg: String) {
        android.widget.Toast.makeText(this, msg, android.widget.Toast.LENGTH_SHORT).show()
    }
}
