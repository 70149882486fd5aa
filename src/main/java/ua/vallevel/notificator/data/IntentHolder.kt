package ua.vallevel.notificator.data

import android.content.Intent

/** The Intent that a notification opens. */
class IntentHolder(val intent: Intent)
