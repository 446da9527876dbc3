// Stand-in for xldutils' BaseApplication: an Application whose subclass names the shared-preferences file SPUtils uses.
package cn.sinata.xldutils

import android.app.Application
import cn.sinata.xldutils.utils.SPUtils

abstract class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        SPUtils.init(this, setSharedPreferencesName())
    }

    abstract fun setSharedPreferencesName(): String
}
