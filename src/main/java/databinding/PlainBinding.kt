/*
 * Lets hand-written view holders act as a ViewDataBinding: there is no binding component, no
 * observed field, and every binding hook does nothing.
 */
package databinding

import android.view.View
import androidx.databinding.ViewDataBinding

/** Base of the hand-written bindings of plain layouts: the views only, no expressions. */
abstract class PlainBinding(root: View) : ViewDataBinding(null as Any?, root, 0) {
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false

    /**
     * False tells callers that no variable is accepted.
     */
    override fun setVariable(variableId: Int, value: Any?) = false

    override fun executeBindings() {}

    override fun invalidateAll() {}

    override fun hasPendingBindings() = false
}
