/*
 * Formats distances, consumption and fuel prices with unit labels taken from string resources. The
 * conversion methods return their input unchanged, and the long variants drop the fraction with a
 * cast.
 */
package com.peldeto.mym.utilities;

import android.content.Context;

import com.peldeto.mym.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public final class UnitUtils
{
	private UnitUtils()
	{
	}

	public static String getFormattedDistanceWithUnit(Context context, float distance_in_km)
	{
		NumberFormat instance = NumberFormat.getInstance();
		// Allows at most one fraction digit, with the default locale's grouping and separator. For
		// example, 1234.56 becomes "1,234.6" in an English locale.
		instance.setMaximumFractionDigits(1);

		return String.format("%s %s", instance.format(distance_in_km), context.getString(R.string.Common_DistanceUnit));
	}

	public static String getLongDistanceWithUnit(Context context, long distance_in_km)
	{
		return String.format("%s %s", distance_in_km, context.getString(R.string.Common_DistanceUnit));
	}

	public static String getLongFormattedDistanceWithUnit(Context context, float distance_in_km)
	{
		// The cast drops the fraction, so 12.9 gives "12" followed by the distance unit label.
		return String.format("%s %s", (long)distance_in_km, context.getString(R.string.Common_DistanceUnit));
	}

	public static String getLongDistanceWithUnit(Context context, float distance_in_km)
	{
		return String.format("%s %s", (long)distance_in_km, context.getString(R.string.Common_DistanceUnit));
	}

	public static String getFormattedDistance(Context context, long distance_in_km)
	{
		return NumberFormat.getInstance().format(distance_in_km);
	}

	public static long getLongConvertedDistance(Context context, float distance_in_km)
	{
		// Truncates toward zero, so 99.99 becomes 99. Values beyond the range of long clamp to its
		// limits.
		return (long)distance_in_km;
	}

	public static float getConvertedDistance(Context context, float distance_in_km)
	{
		return distance_in_km;
	}

	public static String getDistanceUnit(Context context)
	{
		return context.getString(R.string.Common_DistanceUnit);
	}

	public static String getFormattedConso(Context context, float conso)
	{
		NumberFormat instance = NumberFormat.getInstance();
		instance.setMaximumFractionDigits(1);

		return instance.format(conso);
	}

	public static String getConsumptionUnitLabel(Context context)
	{
		// Joins the volume unit, "/100" and the distance unit, labelling consumption per hundred
		// distance units.
		return context.getString(R.string.Common_Unit_volume) + "/100" + context.getString(R.string.Common_DistanceUnit);
	}

	public static String getConsumptionUnitLabelShort(Context context)
	{
		return context.getString(R.string.Common_Unit_volume) + "/100";
	}

	public static String getFormattedFuelPrice(Context context, float price_per_l)
	{
		// Builds a new formatter on each call, with up to two fraction digits: 1.5 stays "1.5" and
		// 1.456 becomes "1.46".
		String fuelFormattedPrice = new DecimalFormat("#.##").format(price_per_l);

		return String.format("%s %s", fuelFormattedPrice, context.getString(R.string.Common_FuelCost_Unit));
	}

	public static float getConvertedVolume(Context context, float volume_in_l)
	{
		return volume_in_l;
	}
}
