/*
 * Wraps an Intent so it travels as a single value.
 */
package ua.vallevel.notificator.data

import android.content.Intent

class IntentHolder(val intent: Intent)
