/*
 * Writes a list of trips to a semicolon-separated CSV file in the app cache and returns a content
 * URI for it, or null when writing fails. exportTrips first maps the connected user's trip
 * categories by id. It then empties and reuses the cache folder through getCacheDir, and writes a
 * byte order mark, the header from buildHeaderFields and one buildLine row per trip. The number
 * and date formatters are built once per instance and shared by every row, so one instance should
 * not be used by two threads at once. The header and the rows must keep the same column order.
 */
package com.peldeto.mym.utilities;

import android.content.Context;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.SparseArray;

import com.peldeto.carprotocol.interfaces.bo.TripBO;
import com.peldeto.carprotocol.smartapps.util.GeoUtils;
import com.peldeto.carprotocol.strategy.util.CarUtilities;
import com.peldeto.mym.R;
import com.peldeto.profile.interfaces.bo.TripCategory;
import com.peldeto.profile.service.UserProfileService;
import com.peldeto.profile.util.LibLogger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class TripsCSVExporter {

    private Context context;
    private final DecimalFormat decimalFormat;
    private final DecimalFormat decimalFormatPrice;
    private final SimpleDateFormat simpleDateFormat;

    private static final String CACHE_DIR = "logs";
    private static final String CSV_SEPARATOR = ";";

    public TripsCSVExporter(Context context) {
        // The application context is kept rather than the caller's, so a long-held exporter does
        // not keep the caller's activity alive.
        this.context = context.getApplicationContext();

        // Keeps one optional fraction digit with no trailing zero, so 12.34 becomes "12.3" and
        // 12.0 becomes "12". The decimal separator follows the default locale.
        this.decimalFormat = new DecimalFormat("#.#");
        // Keeps up to two fraction digits for prices and costs, so 1.5 stays "1.5" and 1.499
        // becomes "1.5".
        this.decimalFormatPrice = new DecimalFormat("#.##");
        // The date pattern comes from a string resource, so each locale can set its own order for
        // the date column.
        this.simpleDateFormat = new SimpleDateFormat(context.getString(R.string.Common_LocalDateFormat), Locale.getDefault());
    }

    /**
     * Returns null if any IOException occurs, so callers must check the result before sharing it.
     * An empty trip list still yields a file holding only the byte order mark and the header.
     */
    public Uri exportTrips(String filename, List<TripBO> tripsList) {
        List<TripCategory> tripAllCategories = UserProfileService.getInstance(context).listUserTripCategories(UserProfileService.getInstance(context).getConnectedUser(), true);
        // Category ids are the keys. If an id appears twice in the list, the later category
        // overwrites the earlier one.
        SparseArray<TripCategory> tripCategorySparseArray = new SparseArray<TripCategory>(tripAllCategories.size());

        for(TripCategory tripCategory : tripAllCategories) {
            tripCategorySparseArray.put(tripCategory.getId(), tripCategory);
        }

        FileOutputStream fileOutputStream = null;
        OutputStreamWriter outputStreamWriter = null;
        BufferedWriter br = null;
        Uri uriFileCache = null;

        try {
            // create file cache
            File fileCache = new File(getCacheDir(context), filename);
            // createNewFile returns false without error when the file already exists, and
            // FileOutputStream truncates that file anyway.
            fileCache.createNewFile();

            // start buffer writing
            fileOutputStream = new FileOutputStream(fileCache);
            // The file is written as UTF-16LE, so each line is encoded two bytes per character. A
            // byte order mark is written first.
            outputStreamWriter = new OutputStreamWriter(fileOutputStream, "UTF-16LE");
            br = new BufferedWriter(outputStreamWriter);
            // U+FEFF written through the UTF-16LE writer becomes the little-endian byte order mark
            // for readers that check for one.
            br.write("\uFEFF");

            // write header fields
            br.write(buildHeaderFields());
            br.newLine();

            // write csv data
            for(TripBO tripBO : tripsList) {
                // A trip whose category id has no entry gets null here, which buildLine writes as
                // the localized "Other" label.
                TripCategory tripCategory = tripCategorySparseArray.get(tripBO.getCategoryId());
                String currentLine = buildLine(tripBO, tripCategory);
                br.write(currentLine);
                br.newLine();
            }

            // Closing the outer BufferedWriter flushes the buffered rows before the URI is built.
            // The finally block also closes the streams on the error path, and closing an already
            // closed stream has no effect.
            br.close();
            outputStreamWriter.close();
            fileOutputStream.close();

            String fileFullName = fileCache.getName();
            // The URI is the authority from resources followed by the bare file name, and the logs
            // folder does not appear in it.
            String uriFileCache_prefix = "content://" + context.getString(R.string.log_provider_authority) + "/";
            uriFileCache = Uri.parse(uriFileCache_prefix + fileFullName);

        } catch (IOException e) {
            // On failure uriFileCache is still null, so the method returns null.
            LibLogger.get().e(getClass(), "exportTrips", "A error occured while writing the CSV File =>", e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    LibLogger.get().e(getClass(), "exportTrips", "Cannot close br =>", e);
                }
            }

            if (outputStreamWriter != null) {
                try {
                    outputStreamWriter.close();
                } catch (IOException e) {
                    LibLogger.get().e(getClass(), "exportTrips", "Cannot close outputStreamWriter =>", e);
                }
            }

            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    LibLogger.get().e(getClass(), "exportTrips", "Cannot close fileOutputStream =>", e);
                }
            }
        }

        return uriFileCache;
    }

    /**
     * Builds one row in the header's column order and quotes most fields. The start and end hours,
     * the odometer and the "-" placeholder are written unquoted. Numbers use the default locale's
     * decimal separator, so a comma in a number does not split the ";" columns.
     */
    private String buildLine(TripBO tripBO, TripCategory tripCategory) {
        //Date
        String fields = escapeWithQuotes(simpleDateFormat.format(tripBO.getCarInfoStart().getDateInfo()));

        //Start hour
        fields += CSV_SEPARATOR;
        // FORMAT_SHOW_TIME gives only the time of day, in the device's 12- or 24-hour style.
        fields += DateUtils.formatDateTime(context, tripBO.getCarInfoStart().getDateInfo().getTime(), DateUtils.FORMAT_SHOW_TIME);

        //End hour
        fields += CSV_SEPARATOR;
        fields += DateUtils.formatDateTime(context, tripBO.getCarInfoEnd().getDateInfo().getTime(), DateUtils.FORMAT_SHOW_TIME);

        //Duration
        fields += CSV_SEPARATOR;
        fields += escapeWithQuotes(CalendarUtils.formatElaspedTime(tripBO.getLength(), "%02d,%02d"));

        //Start address
        fields += CSV_SEPARATOR;
        if (tripBO.getCarInfoStart().getAddress() != null) {
            // Newlines are replaced with spaces so that one address cannot split the row across
            // lines. Double quotes inside the address are doubled by escapeWithQuotes.
            fields += escapeWithQuotes(tripBO.getCarInfoStart().getAddress().replaceAll("\\n", " "));
        } else if (GeoUtils.isValidCoordinates(tripBO.getCarInfoStart().getLatitude(), tripBO.getCarInfoStart().getLongitude())) {
            // When no address is stored, valid coordinates are written as "latitude, longitude",
            // for example "48.85, 2.35". Otherwise an empty quoted field keeps the column count.
            fields += escapeWithQuotes(tripBO.getCarInfoStart().getLatitude()  + ", " + tripBO.getCarInfoStart().getLongitude());
        } else {
            fields += escapeWithQuotes("");
        }

        // end address
        fields += CSV_SEPARATOR;
        if (tripBO.getCarInfoEnd().getAddress() != null) {
            fields += escapeWithQuotes(tripBO.getCarInfoEnd().getAddress().replaceAll("\\n", " "));
        } else if (GeoUtils.isValidCoordinates(tripBO.getCarInfoEnd().getLatitude(), tripBO.getCarInfoEnd().getLongitude())) {
            fields += escapeWithQuotes(tripBO.getCarInfoEnd().getLatitude() + ", " + tripBO.getCarInfoEnd().getLongitude());
        } else {
            fields += escapeWithQuotes("");
        }

        // distance
        fields += CSV_SEPARATOR;
        // getConvertedDistance returns the distance unchanged, and it is then rounded to one
        // decimal, so 12.34 is written as "12.3".
        fields += escapeWithQuotes(decimalFormat.format(UnitUtils.getConvertedDistance(context, tripBO.getDistance())));

        //odometre
        fields += CSV_SEPARATOR;
        // The end odometer reading is truncated toward zero, so 1234.9 becomes 1234.
        fields += UnitUtils.getLongConvertedDistance(context, tripBO.getCarInfoEnd().getMileage());

        // consumption
        fields += CSV_SEPARATOR;
        float consumption = CarUtilities.getAverageConsumption(tripBO);
        // A zero or negative average consumption is written as "-" instead of a number.
        if (consumption > 0) {
            fields += escapeWithQuotes(UnitUtils.getFormattedConso(context, consumption));
        } else {
            fields += "-";
        }

        //price per liter
        fields += CSV_SEPARATOR;
        fields += escapeWithQuotes(decimalFormatPrice.format(tripBO.getPricePerLiter()));

        //fuel cost
        fields += CSV_SEPARATOR;
        // Cost is fuel consumed times price per liter. For example, 3.2 times 1.5 is written as
        // "4.8".
        fields += escapeWithQuotes(decimalFormatPrice.format(tripBO.getConsumption() * tripBO.getPricePerLiter()));


        //Category
        fields += CSV_SEPARATOR;
        // A null category, from an id missing in the map, gets the localized "Other" label. A
        // category with a null label gets an empty quoted field.
        if (tripCategory == null) {
            fields += escapeWithQuotes(context.getString(R.string.TripsCategory_Other));
        } else {
            fields += escapeWithQuotes(tripCategory.getLabel() != null ? tripCategory.getLabel() : "");
        }

        return fields;
    }

    /**
     * Wraps the text in quotes, doubling any quote character already inside the text.
     */
    private String escapeWithQuotes(String str) {
        // For example, the text a"b is written as "a""b".
        return "\"" + str.replace("\"", "\"\"") + "\"";
    }

    private String buildHeaderFields() {
        // Header labels are written unquoted, so they must not contain the ";" separator.
        String header = context.getString(R.string.TripsExportToCSV_Date) + CSV_SEPARATOR;
        header += context.getString(R.string.TripsExportToCSV_StarHour) + CSV_SEPARATOR;
        header += context.getString(R.string.TripsExportToCSV_EndHour) + CSV_SEPARATOR;
        header += context.getString(R.string.TripsExportToCSV_Duration) + CSV_SEPARATOR;
        header += context.getString(R.string.TripsExportToCSV_StartAddress) + CSV_SEPARATOR;
        header += context.getString(R.string.TripsExportToCSV_EndAddress) + CSV_SEPARATOR;
        header += context.getString(R.string.TripsExportToCSV_Distance) + CSV_SEPARATOR;
        // This column order matches buildLine. Here the price per liter column comes before
        // the total cost column.
        header += context.getString(R.string.TripsExportToCSV_Mileage) + " (" + context.getString(R.string.Common_DistanceUnit) + ")" + CSV_SEPARATOR;
        header += context.getString(R.string.TripsExportToCSV_Consumption) + " (" + UnitUtils.getConsumptionUnitLabel(context) + ")" + CSV_SEPARATOR;
        header += context.getString(R.string.TripsExportToCSV_FuelCost) + " (" + context.getString(R.string.Common_Currency_Long) + "/" + context.getString(R.string.Common_Unit_volume) + ")" + CSV_SEPARATOR;
        header += context.getString(R.string.TripsExportToCSV_Cost) + " (" + context.getString(R.string.Common_Currency_Long) + ")" + CSV_SEPARATOR;

        // No separator after the last header, as after the last data field.
        header += context.getString(R.string.TripsExportToCSV_Categories);

        return header;
    }

    /**
     * Get the export cache directory, creating it or emptying it of previous files
     */
    private File getCacheDir(Context context) {
        // Every export goes into the logs subfolder of the app cache.
        File dir = new File(context.getCacheDir(), CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdir();
        }
        else {
            // Each call deletes the files left by earlier exports, so a URI returned earlier
            // points to a deleted file.
            for (File file : dir.listFiles()) {
                file.delete();
            }
        }
        return dir;
    }
}
