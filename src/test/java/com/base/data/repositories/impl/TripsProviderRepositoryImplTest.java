/*
 * Checks how the trips repository passes on what its data source returns: filter dates only as a
 * complete pair, and missing lists or a missing VIN as empty values. Each case builds a repository
 * over a proxy that answers just one data-source method.
 */
package com.base.data.repositories.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.core.util.Pair;

import com.base.data.datasources.TripsProviderDataSource;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import org.junit.Test;

/** The trips repository hands the data source's nullable answers on in the forms its callers read. */
public class TripsProviderRepositoryImplTest {

    /**
     * Builds a dynamic proxy of the data-source interface that returns the given answer for the
     * named method and throws for any other, so a test fails at once if the repository calls
     * something else.
     */
    private static TripsProviderRepositoryImpl repositoryAnswering(String method, Object answer) {
        TripsProviderDataSource source = (TripsProviderDataSource) Proxy.newProxyInstance(
                TripsProviderDataSource.class.getClassLoader(), new Class<?>[]{TripsProviderDataSource.class},
                (proxy, m, args) -> {
                    if (m.getName().equals(method)) return answer;
                    throw new UnsupportedOperationException(m.getName());
                });
        return new TripsProviderRepositoryImpl(source);
    }

    @Test
    public void filterDatesAreNullUnlessBothEndsAreSet() {
        Date start = new Date(1000L), end = new Date(2000L);
        Pair<Date, Date> both = repositoryAnswering("getFilterDates", new Pair<>(start, end)).getFilterDates();
        assertEquals(start, both.first);
        assertEquals(end, both.second);
        // A pair holding only a start date, or neither date, comes back as null rather than as a
        // half-filled pair.
        assertNull(repositoryAnswering("getFilterDates", new Pair<Date, Date>(start, null)).getFilterDates());
        assertNull(repositoryAnswering("getFilterDates", new Pair<Date, Date>(null, null)).getFilterDates());
    }

    @Test
    public void missingListsAndVinBecomeEmpty() {
        // A null answer from the source must reach the caller as an empty list, not as null.
        assertTrue(repositoryAnswering("getTrips", null).getTrips().isEmpty());
        assertTrue(repositoryAnswering("filterTripsOnCategories", null).filterTripsOnCategories(Arrays.asList()).isEmpty());
        assertEquals("", repositoryAnswering("getVin", null).getVin());
        // Null entries are dropped from the category set: {1, null, 3} comes back as {1, 3}.
        assertEquals(new HashSet<>(Arrays.asList(1, 3)),
                repositoryAnswering("getFilterCategories", new HashSet<>(Arrays.asList(1, null, 3))).getFilterCategories());
    }
}
