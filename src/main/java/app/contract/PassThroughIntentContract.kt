package app.contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.ActivityResult

/**
 * [PassThroughIntentContract] is an intent contract that does nothing except pass through a given intent
 * and hand back the [ActivityResult].
 * */
class PassThroughIntentContract: ActivityResultContract<Intent, ActivityResult>() {

    override fun createIntent(context: Context, input: Intent): Intent {
        // The caller's intent is launched unchanged.
        return input
    }

    /**
     * Nothing is interpreted here, so callers must check the result code themselves.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
        return ActivityResult(resultCode, intent)
    }
}
