package com.peldeto.carprotocol.strategy.util;

import com.peldeto.carprotocol.interfaces.bo.TripBO;

import java.util.List;

/**
 * Provides utility functions for trips. It is in particular able to
 * compute trips average consumption and average speeds, and to list a given TripBO list total distance,
 * total consumption and total travel time.
 */
public final class CarUtilities
{
	private CarUtilities()
	{
		// Forbid instantiation
	}

	/**
	 * Returns the average consumption of a trip
	 * @param tripBO a trip (recent or historical)
	 * @return	the average consumption (l/100 km)
	 */
	public static float getAverageConsumption(TripBO tripBO)
	{
		// Returns 0 for a null trip or a non-positive distance instead of dividing by zero.
		// Example: 6 l over 120 km gives 6 * 100 / 120 = 5 l/100 km.
		return (tripBO != null && tripBO.getDistance() > 0) ? ((tripBO.getConsumption() * 100f) / tripBO.getDistance()) : 0f;
	}

	/**
	 * Returns the sum of the length of all the given trips
	 * @param trips	the trips list
	 * @return		the total travel length (seconds)
	 */
	public static long getTotalTime(List<TripBO> trips)
	{
		long total = 0;

		if (trips != null)
		{
			for (TripBO item : trips)
			{
				// A null element in the list is not skipped and throws a NullPointerException.
				total += item.getLength();
			}
		}

		return total;
	}

	/**
	 * Returns the sum of the distance of all the given trips
	 * @param trips	the trips list
	 * @return		the total travel distance (km)
	 */
	public static float getTotalDistance(List<TripBO> trips)
	{
		float total = 0f;

		if (trips != null)
		{
			for (TripBO item : trips)
			{
				total += item.getDistance();
			}
		}

		return total;
	}

	/**
	 * Returns the sum of the consumption of all the given trips
	 * @param trips	the trips list
	 * @return		the trip consumption (l)
	 */
	public static float getTotalConsumptions(List<TripBO> trips)
	{
		float total = 0f;

		if (trips != null)
		{
			for (TripBO item : trips)
			{
				total += item.getConsumption();
			}
		}

		return total;
	}

	/**
	 * Returns the average consumption of these given trips, filtered by distances.
	 * @param trips		the trips list
	 * @param distance	the minimum trip distance; a negative value keeps all trips
	 * @return the average consumption (l/100 km)
	 */
	public static float getAverageConsumption(List<TripBO> trips, float distance)
	{
		float average = 0f;
		float cons = 0f;
		float totalDist = 0f;

		if (trips != null)
		{
			for (TripBO item : trips)
			{
				// The check distance > -1f is always true once distance < 0f has failed, so any
				// non-negative distance keeps only trips strictly longer than it; a distance of 0
				// still drops zero-length trips.
				if (distance < 0f || distance > -1f && item.getDistance() > distance)
				{
					cons += item.getConsumption();
					totalDist += item.getDistance();
				}
			}

			// Compares the raw bits, so 0.0f skips the division but -0.0f does not. Example: 6 l
			// plus 4 l over 200 km gives 1000 / 200 = 5 l/100 km.
			if (Float.floatToRawIntBits(totalDist) != 0)
			{
				average = (cons * 100f) / totalDist;
			}
		}

		return average;
	}

	/**
	 * Compute the sum of the costs of the given trips
	 * @param trips the trips list
	 * @return	the trips costs (Euros, US Dollar... based on the given setup)
	 */
	public static float getTotalCost(List<TripBO> trips)
	{
		float total = 0f;

		if (trips != null)
		{
			for (TripBO item : trips)
			{
				// The cost is the price per liter times the liters of each trip. Example: 1.5 per
				// liter times 40 l gives 60.
				total += item.getPricePerLiter() * item.getConsumption();
			}
		}

		return total;
	}

	/**
	 * Returns the average speed (km/h) of the given trip
	 * @param tripBO a trip (recent or historical)
	 * @return	the average speed (km/h)
	 */
	public static float getAverageSpeed(TripBO tripBO)
	{
		// Distance is in km and length in seconds, so the factor 3600 gives km/h. Example: 30 km
		// in 1800 s gives 60 km/h.
		return (tripBO != null && tripBO.getLength() > 0) ? ((tripBO.getDistance() * 3600f) / tripBO.getLength()) : 0f;
	}
}
