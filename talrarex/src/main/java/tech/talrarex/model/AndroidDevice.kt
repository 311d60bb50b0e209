/*
 * Reports the default JVM locale's language and country, and the Android SDK level as text.
 */
package tech.talrarex.model

import android.os.Build

class AndroidDevice : Device {
    override fun getLocaleInfos(): Device.Locale = java.util.Locale.getDefault().let{ locale ->  Device.Locale(locale.language, locale.country)}

    override val osVersion: String = Build.VERSION.SDK_INT.toString()
}
