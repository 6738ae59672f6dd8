/*
 * Hands DataBindingUtil a binding for three layouts by wrapping the already inflated root view in
 * MainBinding, SplashBinding or FragmentSmartScanBinding. Any other layout id gets null.
 */
package androidx.databinding

import android.view.View
import com.jalnevan.tonymolyapp.R
import databinding.FragmentSmartScanBinding
import databinding.MainBinding
import databinding.SplashBinding

/** The mapper DataBindingUtil loads, which the Android build would generate: layout id to binding. */
class DataBinderMapperImpl : DataBinderMapper() {
    override fun getDataBinder(bindingComponent: DataBindingComponent?, view: View, layoutId: Int): ViewDataBinding? =
        when (layoutId) {
            R.layout.activity_main -> MainBinding(view)
            R.layout.fragment_splash -> SplashBinding(view)
            R.layout.fragment_smart_scan -> FragmentSmartScanBinding(view)
            else -> null
        }

    /**
     * Layouts with several root views never get a binding here.
     */
    override fun getDataBinder(bindingComponent: DataBindingComponent?, views: Array<out View>?, layoutId: Int): ViewDataBinding? = null

    /**
     * No layout is found by tag, so every tag gives 0.
     */
    override fun getLayoutId(tag: String?) = 0

    /**
     * No BR ids are known, so none has a name.
     */
    override fun convertBrIdToString(localId: Int): String? = null
}
