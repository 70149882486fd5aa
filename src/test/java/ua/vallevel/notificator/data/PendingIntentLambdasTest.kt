/*
 * Checks that PendingIntentBuildIntentLambda1, PendingIntentBuildIntentLambda2 and
 * PendingIntentBuildLambda2 each return the very Intent held by an IntentHolder, compared by
 * identity, and return null when given a null holder.
 */
package ua.vallevel.notificator.data

import android.content.Intent
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PendingIntentLambdasTest {

    @Test
    fun eachLambdaGivesTheHoldersIntentAndNullForNoHolder() {
        val intent = Intent("open")
        for (lambda in listOf(PendingIntentBuildIntentLambda1, PendingIntentBuildIntentLambda2, PendingIntentBuildLambda2)) {
            assertSame(intent, lambda(IntentHolder(intent)))
            assertNull(lambda(null))
        }
    }
}
