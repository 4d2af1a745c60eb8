/*
 * Gathers diagnostic data into a "logs" folder under the app's files directory, zips that folder
 * and shares the archive through a FileProvider URI. getLogsZip sets the order: initZipDirectory
 * fills the shared path, timestamp and file-name fields, then initZipPassword sets the password,
 * then zipLogsFiles runs the writers the flags ask for, and only then is the folder zipped. Every
 * writer builds its target from logsFilePath, so none of them can run before initZipDirectory. The
 * trips export file is written only if setJsonArrayExpo was called first, since it reads the array
 * that setJsonArrayExpo stores.
 */
package com.base.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.BatteryManager

import androidx.core.content.FileProvider

import com.base.domain.entities.TechnicalDevice
import com.base.domain.entities.TechnicalLog
import com.base.domain.entities.TechnicalVehicle
import com.base.domain.repository.CarRepository
import com.base.domain.repository.CultureConfigurationRepository
import com.base.domain.repository.PimsFacadeRepository
import com.base.domain.repository.UserRepository
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.peldeto.bouser.mym.bo.UserCarMergeBO
import com.peldeto.mmx.utility.logger.util.Logger
import com.peldeto.mym.MyMarqueApplication
import com.peldeto.mym.R

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.json.JSONArray

class LogExporter(private val context: Context,
                  private val pimsFacadeRepository: PimsFacadeRepository,
                  private val carRepository: CarRepository,
                  private val cultureConfigurationRepository: CultureConfigurationRepository,
                  private val userRepository: UserRepository,
                  private val phoneUtils: PhoneUtils) {

    /**
     * Ends with a separator, so the writers can add a bare file name to it; null until
     * initZipDirectory runs.
     */
    private var logsFilePath: String? = null
    private var logsCachePath: String? = null
    /**
     * Stays null until setJsonArrayExpo is called, and getInfotripsExporter writes nothing while
     * it is null.
     */
    private var vehiclesJsonArray: JSONArray? = null
    private var zipFileName: String? = null
    private var ZIP_PASSWORD: String? = null
    private var timestampOfZipFile: String? = null
    private var directory: File? = null

    /**
     * Share logs files
     */
    fun shareLogs(activitycontext: Context, vin: String?, logsInfos: Boolean, tripsInfos: Boolean) {
        // A null zip result skips sharing, and the file is offered as the FileProvider URI, not as
        // a raw path.
        getLogsZip(vin, logsInfos, tripsInfos)?.apply {
            val shareUri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authority), this)
            // The cast throws ClassCastException if the caller passes a Context that is not an
            // Activity.
            phoneUtils.shareFile((activitycontext) as Activity, context.getString(R.string.app_name).toString() + "_Logs",
                        buildEmailBody(), shareUri,
                        "application/zip")
        }
    }

    private fun  buildEmailBody() : String{
        val body = StringBuilder()
            body.append("Application : ").append(context.getString(R.string.app_name)).append(", version ")
            try {
                val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
                body.append(version)
            } catch (e: PackageManager.NameNotFoundException) {
                // If the package info cannot be found, the version becomes "?" and the body is
                // still built.
                body.append("?")
            }
            body.append("\n")
                    .append("Device model : " + android.os.Build.MODEL).append("\n")
                    .append("Build version : " + android.os.Build.FINGERPRINT).append("\n")
                    .append("Language : " + Locale.getDefault().isO3Language + "/" + Locale.getDefault().displayLanguage).append("\n")
                    .append("Country : " + context.resources.configuration.locale.country).append("\n")
        return body.toString()
    }

    fun getLogsZip(vin: String?, logsInfos: Boolean, tripsInfos: Boolean): File? {
        // These calls must stay in this order, because zipLogsFiles and zipDirectory both use the
        // fields set by the two init calls.
        initZipDirectory()
        initZipPassword()
        zipLogsFiles(vin, logsInfos, tripsInfos)
        // The archive goes directly under filesDir, next to the logs folder, so the folder being
        // zipped does not contain its own archive.
        return ZipManager.zipDirectory(logsFilePath!!, context.filesDir.toString() + File.separator + zipFileName, ZIP_PASSWORD!!)
    }

    private fun initZipDirectory() {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        timestampOfZipFile = dateFormat.format(Calendar.getInstance().time)
        logsFilePath = context.filesDir.toString() + File.separator + "logs" + File.separator
        logsCachePath = context.cacheDir.toString() + File.separator + "logs" + File.separator
        // The name is built from a fixed version with dots turned into underscores, the day's
        // yyyy-MM-dd stamp and the user's email, so two exports on the same day give the same
        // name.
        zipFileName = "AND_" + "1.32.2".replace(".", "_") + "-" + timestampOfZipFile + "-" + userRepository.getUserEmail() + ".zip"
        directory = File(logsFilePath)
        // mkdir creates only the last folder level, which is enough because filesDir already
        // exists.
        if (!directory!!.exists()) {
            directory!!.mkdir()
        }
    }

    private fun initZipPassword() {
        ZIP_PASSWORD = "ZIP_PASSWORD_PLACEHOLDER"
    }

    private fun getInfosUser() {
        try {

            val gson = GsonBuilder().create()
            val technicalLog = getTechnicalLog()

            // The name uses the same day stamp as the zip, so a second export on the same day
            // overwrites this file.
            var fileName = timestampOfZipFile + "-UserInfo.json"

            // The writer is closed even if serialization throws, and the exception is only printed.
            FileWriter(logsFilePath + fileName).use { writer ->
                gson.toJson(technicalLog, writer)
                writer.flush()
            }

        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    private fun getInfosTrips(vin: String?) {
        // A null or empty VIN skips the trips file without any error.
        if (vin != null && vin.isNotEmpty()) {
            try {

                val gson = GsonBuilder().create()
                val technicalTrips = pimsFacadeRepository.getListTrips(vin)
                var fileName = timestampOfZipFile + "-TripsInfo.json"
                FileWriter(logsFilePath + fileName).use { writer ->
                    gson.toJson(technicalTrips, writer)
                    writer.flush()
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Must be called before a trips export if getInfotripsExporter is to produce its file.
     */
    fun setJsonArrayExpo(vehiclesJsonAr: JSONArray) {
        vehiclesJsonArray = vehiclesJsonAr
    }

    fun getInfotripsExporter(vin: String) {
        if (vin.isNotEmpty() && vehiclesJsonArray != null) {
            try {
                // The name is "my" plus the lowercased brand, a MM-dd-yyyy date in English and the
                // extension resource, for example my<brand>-03-07-2021.<ext>.
                var fileName = "my" + context.getString(R.string.brand_name).toLowerCase(Locale.ROOT) + "-" +
                        SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH).format(Date()) + "." +
                        context.getString(R.string.IMPORT_TRIPS_FILE_EXTENSION)
                FileWriter(logsFilePath + fileName).use { writer ->
                    val gson = GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create()
                    gson.toJson(JsonParser().parse(vehiclesJsonArray.toString()), writer)
                    writer.flush()
                }
            } catch (e: java.lang.Exception) {
                Logger.get().d(this.javaClass, "InfoExporter", "getInfotripsExporter", "error : " + e.message)
            }
        }
    }

    /**
     * Copies every file from the cache logs folder into the files logs folder so they end up in
     * the zip.
     */
    private fun getInfosSmartApps() {
        val sourceLocation = File(logsCachePath)
        val sourceLocationPath: ArrayList<String> = ArrayList()
        // populate the array with paths of files
        val filesList = sourceLocation.listFiles() ?: emptyArray<File>()
        // listFiles returns null when the cache logs directory is missing or unreadable; that
        // case is treated as having no files.
        for (f: File in filesList) {
            sourceLocationPath.add(f.absolutePath)
        }
        // copy files from source to destination
        for ( s: String in sourceLocationPath ) {
            var f: File = File(s)
            try {
                BufferedInputStream(FileInputStream(f.absolutePath)).use { input ->
                    BufferedOutputStream(FileOutputStream(logsFilePath + "/" + f.name)).use { output ->
                        val buffer =  ByteArray(1024)
                        var read :Int
                        // read returns -1 at end of stream, which ends the loop; each chunk is
                        // written and flushed as soon as it is read.
                        while (input.read(buffer).also { read = it } > 0) {
                            output.write(buffer, 0, read)
                            output.flush()
                        }
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    private fun zipLogsFiles(vin: String?, logsInfos: Boolean, tripsInfos: Boolean) {
        // With both flags false nothing is written, and the folder is zipped with whatever earlier
        // exports left in it.
        if (logsInfos) {
            createLogsFileDirectory()
            getInfosUser()
            getInfosSmartApps()
        }
        if (tripsInfos) {
            // The folder is checked again in case it was removed after initZipDirectory ran.
            createLogsFileDirectory()
            getInfosTrips(vin)
            // getInfosTrips already checks the VIN, while this exporter needs a non-null VIN and
            // also checks that it is not empty.
            if (vin != null) {
                getInfotripsExporter(vin)
            }
        }
    }

    private fun createLogsFileDirectory() {
        directory = File (logsFilePath)
        if (!directory!!.exists()) {
            directory!!.mkdir()
        }
    }

    /**
     * Builds the technical log of the user's cars and the device
     * @return technicalLog
     */
    private fun getTechnicalLog(): TechnicalLog {
        val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        // Registering with a null receiver returns the latest sticky battery broadcast without
        // registering anything, and the result may be null.
        val batteryStatus: Intent? = context.registerReceiver(null, ifilter)
        // user cars
        val listUserCarsMMX: List<UserCarMergeBO> = carRepository.listUserCarsMMX()
        val technicalUserCars: MutableList<TechnicalVehicle> = ArrayList<TechnicalVehicle>()
        // With no cars, the log still carries an empty vehicle list.
        if (listUserCarsMMX.isNotEmpty()) {
            for (bo: UserCarMergeBO in listUserCarsMMX) {
                technicalUserCars.add(
                        TechnicalVehicle(
                                bo.urlVisuel,
                                bo.userEmail,
                                bo.shortModel,
                                bo.vin,
                                bo.protocolsEligibility,
                                bo.lcdv,
                                bo.mileage
                        )
                )
            }
        }
        val device = TechnicalDevice()
        try {
            val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
            device.setApplicationVersion(version)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            // If the package info cannot be found, the version-name format string is filled with
            // an empty argument instead.
            device.setApplicationVersion(String.format(context.resources.getString(R.string.usermenu_parameters_version_name), ""))
        }
        device.setApplicatioName(context.getString(R.string.app_name))
        device.setApplicationCulture(cultureConfigurationRepository.getSavedCulture())
        device.setApplicationLanguage(context.resources.configuration.locale.country)
        device.setDeviceLanguage(Locale.getDefault().displayLanguage)
        device.setSitecode(cultureConfigurationRepository.getSiteCode())
        if (batteryStatus != null) {
            // This records the raw EXTRA_LEVEL value, or -1 if it is missing; it is not scaled by
            // EXTRA_SCALE into a percentage.
            device.setBatteryLevel(batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1))
        }
        device.setApplicationCountry(cultureConfigurationRepository.getCountryCodeDevice())
        device.setDeviceModel(android.os.Build.MODEL)
        device.setOS(android.os.Build.VERSION.RELEASE)
        // This cast requires the application context to be MyMarqueApplication, otherwise it
        // throws ClassCastException.
        device.setBoUrl((context.applicationContext as MyMarqueApplication).getMiddlewareHost())
        device.setBrandIdUrl((context.applicationContext as MyMarqueApplication).getBrandIDHost())
        return TechnicalLog(technicalUserCars, device)
    }

}
