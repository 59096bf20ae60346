package com.ixrania.surfie.utils

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.res.Configuration
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import androidx.preference.PreferenceManager
import com.poccadotapps.ixrania.R
import com.ixrania.surfie.flow.AppFlowManager
import java.util.Locale

/**
 * Holds the application context for the static helpers and owns the navigation hub. Kotlin, so
 * that Kotlin callers can read productId as a property while Java callers use getProductId().
 */
class IxraNiaApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        sContext = applicationContext
    }

    /**
     * Drops what this run of the app holds for the signed-in account: the server token and the
     * shown status-bar notifications.
     */
    fun signOut() {
        AuthTokenManager.getInstance().setToken(this, "")
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
    }

    companion object {
        private const val PRODUCT_ID = "1"
        private const val IMAGE_SIZE_DP = 100

        private lateinit var sContext: Context
        private val sAppFlowManager = AppFlowManager()

        @JvmStatic
        fun getContext(): Context = sContext

        @JvmStatic
        val productId: String
            get() = PRODUCT_ID

        @JvmStatic
        @JvmName("getProductIdCompat")
        fun getProductId(): String = PRODUCT_ID

        @JvmStatic
        fun getAppFlowManager(): AppFlowManager = sAppFlowManager

        /**
         * The server's language id: the one picked on the account language screen, else the
         * language_id string of the app's language.
         */
        @JvmStatic
        fun getLanguage(): String {
            val saved = PreferenceManager.getDefaultSharedPreferences(sContext)
                .getString("Account_Selected_Language_ID", null)
            return saved ?: withSavedLocale(sContext).getString(R.string.language_id)
        }

        /**
         * The locale code of the app's language.
         */
        @JvmStatic
        fun getLanguageName(): String = getSavedLanguageCode(sContext) ?: Locale.getDefault().language

        /**
         * Edge in pixels of the pictures the server should send.
         */
        @JvmStatic
        fun getImageSize(): Int = Math.round(IMAGE_SIZE_DP * sContext.resources.displayMetrics.density)

        @JvmStatic
        fun getDeviceId_2(): String =
            Settings.Secure.getString(sContext.contentResolver, Settings.Secure.ANDROID_ID) ?: "0"

        @JvmStatic
        fun isRTL(): Boolean =
            TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL

        /**
         * The language picked in the drawer ("language") or on the account language screen
         * ("Account_Selected_Language"), null while none was picked.
         */
        @JvmStatic
        fun getSavedLanguageCode(context: Context): String? {
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            return preferences.getString("language", null)
                ?: preferences.getString("Account_Selected_Language", null)
        }

        /**
         * The context with the saved language applied, or the context itself while none was saved.
         */
        @JvmStatic
        fun withSavedLocale(base: Context): Context {
            val code = getSavedLanguageCode(base) ?: return base
            val locale = Locale(code)
            Locale.setDefault(locale)
            val configuration = Configuration(base.resources.configuration)
            configuration.setLocale(locale)
            return base.createConfigurationContext(configuration)
        }
    }
}
