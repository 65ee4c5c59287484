// Stand-in for Firebase's FirebaseApp (firebase-common, not served here): one default app, set up the first time a context asks.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(val applicationContext: Context) {

    companion object {
        @Volatile
        private var default: FirebaseApp? = null

        @JvmStatic
        fun initializeApp(context: Context): FirebaseApp = synchronized(this) {
            default ?: FirebaseApp(context.applicationContext ?: context).also { default = it }
        }

        @JvmStatic
        fun getInstance(): FirebaseApp =
            default ?: throw IllegalStateException("Default FirebaseApp is not initialized in this process.")

        /** The real SDK initializes the default app from its start-up provider; here the first call does. */
        @JvmStatic
        fun getApps(context: Context): List<FirebaseApp> = listOf(initializeApp(context))
    }
}
