/*
 * Drives HelpFileViewModel with a KeepTrackUseCase whose preference repository is faked to hold
 * one status and one breakdown type, so labels can be looked up by their codes. Each test passes
 * an Assistance, built by its constructor or parsed by Gson, to initView and reads the
 * HelpFileAssistanceData found in getViewData. The last test skips the view model and uses the
 * real preference stack with nothing stored.
 */
package com.peldeto.mym.assistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.base.data.datasources.boModels.Assistance;
import com.base.data.datasources.boModels.AssistanceRsaStatus;
import com.base.data.datasources.boModels.AssistanceRsaType;
import com.base.data.repositories.impl.SharedPreferenceRepositoryImpl;
import com.base.framework.datasources.impl.SharedPreferenceDataSourceImpl;
import com.base.domain.repository.SharedPreferenceRepository;
import com.google.gson.Gson;
import com.peldeto.mym.assistance.domain.entities.HelpFileAssistanceData;
import com.peldeto.mym.assistance.domain.usecases.KeepTrackUseCase;
import com.peldeto.mym.assistance.view.viewmodel.HelpFileViewModel;
import com.peldeto.mym.testing.Fake;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

import java.util.Collections;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The help file of a running assistance, built from the case the back office sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HelpFileTest {

    /**
     * JUnit builds a new test instance for each test method, so every test starts with a fresh
     * view model. The faked lists map the status code onTheWay to "Help is on its way" and the
     * type code flatTyre to "Flat tyre"; any other code has no entry.
     */
    private final HelpFileViewModel viewModel = new HelpFileViewModel(new KeepTrackUseCase(
            Fake.of(SharedPreferenceRepository.class)
                    .returns("getAssistanceRsaStatuses", Collections.singletonList(new AssistanceRsaStatus("onTheWay", "Help is on its way", "tracking", 30)))
                    .returns("getAssistanceRsaTypes", Collections.singletonList(new AssistanceRsaType("flatTyre", "Flat tyre")))
                    .instance));

    /**
     * Gson leaves every field that is missing from the JSON null, which is how the tests build an
     * assistance that lacks parts. The value is read back right after initView, so the test relies
     * on initView setting the LiveData value synchronously.
     */
    private HelpFileAssistanceData show(String json) {
        viewModel.initView(new Gson().fromJson(json, Assistance.class));
        return viewModel.getViewData().getValue();
    }

    @Test
    public void theCaseIsShownWithItsLabelsAddressAndPatrolToCall() {
        // 20 × 60,000 + 30,000 = 1,230,000 ms, which is 20.5 minutes. The extra half minute keeps
        // the expected "20" valid after the few milliseconds the test takes, whether the remaining
        // time is truncated or rounded.
        Date inTwentyMinutes = new Date(System.currentTimeMillis() + 20 * 60_000L + 30_000L);
        viewModel.initView(new Assistance("7", "C-1", "onTheWay", "Ann", "Lee", null, null, "rue Haute", "3",
                "75001", "Paris", "flatTyre", null, "0102030405", 0, 0, inTwentyMinutes, 0, 0, null));
        HelpFileAssistanceData data = viewModel.getViewData().getValue();

        assertEquals("Help is on its way", data.getRsaStatusLabel());
        assertEquals("Flat tyre", data.getRsaTypeLabel());
        assertEquals("C-1", data.getCaseNumber());
        assertEquals("Ann Lee", data.getIdentity());
        // The address is the street number and street on one line, then the postcode and city: "3"
        // + " rue Haute", a newline, then "75001 Paris".
        assertEquals("3 rue Haute\n75001 Paris", data.getAddress());
        assertEquals("20", data.getEstimatedArrivalTime());
        // The last constructor argument given before the numbers, 0102030405, is the patrol number
        // that makes the call button visible and is dialled below.
        assertTrue(data.isCallButtonVisible());

        viewModel.callAssistance();
        // The number arrives as a one-shot event wrapper; getContentIfNotHandled reads its content
        // for this first consumer.
        assertEquals("0102030405", viewModel.getAssistanceNumber().getValue().getContentIfNotHandled());
    }

    @Test
    public void unknownCodesAndMissingPartsLeaveTheirFieldsEmpty() {
        // The codes "other" match no faked entry, and only the city is present, so the address has
        // no newline and no leading spaces.
        HelpFileAssistanceData data = show("{\"status\":\"other\",\"breakdownCategory\":\"other\",\"vehicleLocationAddressCity\":\"Lyon\"}");
        assertEquals("", data.getRsaStatusLabel());
        assertEquals("", data.getRsaTypeLabel());
        assertEquals("Lyon", data.getAddress());
        assertEquals("", data.getEstimatedArrivalTime());
        // The JSON has no patrol number, so the button stays hidden.
        assertFalse("no patrol number, no call button", data.isCallButtonVisible());
    }

    @Test
    public void withNoAssistanceListsStoredTheLabelsStayEmpty() {
        // Robolectric starts each test with empty shared preferences, so no status or type list is
        // stored and any lookup finds nothing.
        KeepTrackUseCase useCase = new KeepTrackUseCase(new SharedPreferenceRepositoryImpl(
                new SharedPreferenceDataSourceImpl(SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication()))));
        assertEquals("", useCase.getRsaTypeLabel("flatTyre"));
        assertEquals("", useCase.getRsaStatusLabel("onTheWay"));
    }
}
