package app.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * Asks the user for the given permissions.
 *
 * The input, provide an array with the permissions to be requested.
 * The output will be a map where the keys are each permission and the values are whether they were granted
 * true or not granted false.
 */
class RequestPermissionsContract: ActivityResultContract<Array<String>, Map<String, Boolean>>() {
    override fun createIntent(
        context: Context,
        input: Array<String>,
    ): Intent = createRequestIntent(input)

    override fun getSynchronousResult(
        context: Context,
        input: Array<String>,
    ): SynchronousResult<Map<String, Boolean>>? {
        // An empty request resolves at once with an empty map, and no intent is launched.
        if (input.isEmpty()) {
            return SynchronousResult(emptyMap())
        }
        for (p in input) {
            val status = ContextCompat.checkSelfPermission(context, p)
            if (status != PackageManager.PERMISSION_GRANTED) {
                // One missing permission sends the whole array through the request intent.
                return null
            }
        }

        // All permissions are already granted.
        return SynchronousResult(input.associateWith { true })
    }

    override fun parseResult(
        resultCode: Int,
        intent: Intent?,
    ): Map<String, Boolean> {
        // A cancelled or data-less result yields an empty map, not a map of false values.
        if (resultCode != Activity.RESULT_OK) return emptyMap()

        if (intent == null) return emptyMap()

        val permissions = intent
                .getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS")
        val grantResults = intent
                .getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")

        if (grantResults == null || permissions == null) return emptyMap()

        // zip stops at the shorter array, so unmatched permissions are dropped. A duplicated
        // permission keeps its last result.
        return grantResults.map { result -> result == PackageManager.PERMISSION_GRANTED }.let {
            permissions.toList().zip(it).toMap()
        }

    }

    companion object {
        /**
         * The extra key must match the one read back in parseResult.
         */
        fun createRequestIntent(input: Array<String>): Intent {
            return Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                    .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input)
        }
    }

}
