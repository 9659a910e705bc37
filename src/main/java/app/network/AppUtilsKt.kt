/*
 * Extension helpers that turn JSONArray contents into Kotlin lists, map app and connection data
 * into request field objects, and read package data through PackageManager. The version lookup
 * logs any exception and returns an empty string instead of throwing.
 */
package app.network

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import org.json.JSONArray

/**
 * Elements whose safe cast yields null are skipped. Because T is erased at runtime, the cast
 * itself is unchecked.
 */
fun <T> org.json.JSONArray.toNonNullList(): List<T> = (0 until length())
    .mapNotNull { get(it) as? T }

/**
 * Keeps every index in order. A wrongly typed element only fails later, when the caller uses it.
 */
fun <T> org.json.JSONArray.toList(): List<T> = List(length()) { get(it) as T }

fun AppInfo.toPackageDetails() = ReachabilityBodyFields(
    connectionType = cellularConnectionType(),
    connectionTypeProduct = connectionInfo().openRTBConnectionType(),
    connectionTypeOpenrtb2 = connectionTypeFromActiveNetwork(),
    connectiontypeDetailed = detailedConnectionType()
)

fun AppRecord.toPackageSummary() = PackageSummary(packageName(), versionName(), installSource())

@Suppress("DEPRECATION")
fun PackageManager.getPackageInfoCompat(packageName: String, flags: Int): PackageInfo =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // On API 33 and higher the Int flags are wrapped as a Long in PackageInfoFlags. Older
        // levels use the deprecated Int overload, hence the suppression.
        getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags.toLong()))
    } else {
        getPackageInfo(packageName, flags)
    }
fun PackageManager.getVersionName(packageName: String): String =
    try {
        fetchPackageInfo(packageName, PackageManager.GET_META_DATA).versionName
    } catch (e: Exception) {
        // Any failure here, such as an unknown package name, yields an empty string.
        Logger.error("Exception raised getting package manager object",e)
        ""
    }
