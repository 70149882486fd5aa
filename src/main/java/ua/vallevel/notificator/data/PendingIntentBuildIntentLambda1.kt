/*
 * Function object returning the holder's intent, or null when the holder is null.
 */
package ua.vallevel.notificator.data

import android.content.Intent

internal object PendingIntentBuildIntentLambda1 : (IntentHolder?) -> Intent? {
    override fun invoke(intentHolder: IntentHolder?): Intent? {
        return intentHolder?.intent
    }
}
