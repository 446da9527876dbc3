// Stand-in for xldutils' BaseActivity: a plain lifecycle-aware (RxLifecycle) AppCompat activity for the app's bases to extend.
package cn.sinata.xldutils.activitys

import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

open class BaseActivity : RxAppCompatActivity()
