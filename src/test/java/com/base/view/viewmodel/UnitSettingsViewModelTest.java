/*
 * Runs UnitSettingsViewModel on a real UnitSettingsUseCase and real repository implementations;
 * only the unit data source is a proxy backed by the saved map. Saving a row's position through
 * the view model writes a Unit under its preference key. The proxy reads that map back as labels,
 * so rows fetched again reflect the save. Labels come from the app's string resources through the
 * Robolectric application context.
 */
package com.base.view.viewmodel;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.base.data.datasources.UnitServiceDataSource;
import com.base.data.repositories.impl.ResourcesRepositoryImpl;
import com.base.data.repositories.impl.UnitServiceRepositoryImpl;
import com.base.domain.entities.UnitSettingsData;
import com.base.domain.usecases.UnitSettingsUseCase;
import com.base.framework.datasources.impl.ResourcesDataSourceImpl;
import com.peldeto.cultureconfigurationinterfacelib.bo.Unit;
import com.peldeto.mym.R;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The unit settings: a row's choice is saved under its preference and the rows are read again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UnitSettingsViewModelTest {

    @Test
    public void aChosenPositionIsSavedAsItsUnitAndShownOnTheRefetchedRows() {
        Context context = RuntimeEnvironment.getApplication();
        // Holds units by preference key. It starts empty, so the distance label reads as
        // kilometres until something is saved.
        Map<String, Unit> saved = new HashMap<>();
        // the user's unit preferences, read back as the short labels the app shows
        UnitServiceDataSource units = (UnitServiceDataSource) Proxy.newProxyInstance(
                UnitServiceDataSource.class.getClassLoader(), new Class[]{UnitServiceDataSource.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        // Records the unit under its key and returns null, as for a void method.
                        case "saveUserPrefUnit": saved.put((String) args[0], (Unit) args[1]); return null;
                        // Unit.MI selects the miles label; any other unit, or none, selects the
                        // kilometres label.
                        case "getDistanceUnit": return context.getString(saved.get("PREF_UNIT_DISTANCE") == Unit.MI
                                ? R.string.Common_Distance_Mi : R.string.Common_Distance_Km);
                        case "getConsumptionUnitLabel": return context.getString(saved.get("PREF_UNIT_VOLUME") == Unit.GAL
                                ? R.string.Common_Volume_Gal : R.string.Common_Volume_L);
                        case "getAvailableCurrencies": return Collections.singletonList("EUR");
                        // Every other method answers "EUR".
                        default: return "EUR";
                    }
                });
        UnitSettingsViewModel viewModel = new UnitSettingsViewModel(new UnitSettingsUseCase(
                new UnitServiceRepositoryImpl(units), new ResourcesRepositoryImpl(new ResourcesDataSourceImpl(context))));

        viewModel.fetchUnitSettings();
        // With nothing saved, the distance row sits at index 0, kilometres.
        assertEquals(0, viewModel.getUnitSettingData().getValue().getUnitListIndex().getDistanceIndex());

        // Position 1 of the distance row is saved as Unit.MI.
        viewModel.saveUserPrefUnit("PREF_UNIT_DISTANCE", 1);
        // A position of -1 on the volume row is still saved as Unit.GAL, and it reads back at
        // index 1.
        viewModel.saveUserPrefUnit("PREF_UNIT_VOLUME", -1);

        assertEquals(Unit.MI, saved.get("PREF_UNIT_DISTANCE"));
        assertEquals(Unit.GAL, saved.get("PREF_UNIT_VOLUME"));
        // Read without calling fetchUnitSettings again, so saving alone must bring fresh rows.
        UnitSettingsData data = viewModel.getUnitSettingData().getValue();
        assertEquals(1, data.getUnitListIndex().getDistanceIndex());
        assertEquals(1, data.getUnitListIndex().getVolumeIndex());
        // The distance row's label becomes the miles text from the resources.
        assertEquals(context.getString(R.string.Common_Units_Metrics_Miles), data.getDistanceUnitLabel());
    }
}
