/*
 * Holds the main layout's logo group, splash container and smart scan container, each looked up
 * once by id when the binding is made.
 */
package databinding

import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentContainerView
import com.jalnevan.tonymolyapp.R

class MainBinding(root: View) : PlainBinding(root) {
    val logoGroup: Group = root.findViewById(R.id.logo_group)
    val splash: FragmentContainerView = root.findViewById(R.id.splash)
    val smartScanContainer: FrameLayout = root.findViewById(R.id.smart_scan_container)
}
