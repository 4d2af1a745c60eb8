/*
 * Tests drive ChooseCountryActivityViewModel with real use cases on top of two repository proxies,
 * both recording each call by name into calls. The culture proxy answers getSavedCulture with the
 * text it is given and getCurrentLocale with France. It also calls back at once from
 * getMaintenanceDetails with a 500 failure, and returns null for anything else. The first test
 * reads the recorded order to show the culture is saved before the maintenance check; the second
 * checks which locale is preselected.
 */
package com.base.view.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.base.domain.entities.MaintenanceResponse;
import com.base.domain.entities.ResultEvent;
import com.base.domain.repository.CultureConfigurationRepository;
import com.base.domain.repository.SharedPreferenceRepository;
import com.base.domain.usecases.RetrieveCountriesUseCase;
import com.base.domain.usecases.SaveCultureUseCase;
import com.obreno.mmx.testing.MainLooper;
import com.peldeto.mym.utilities.MaintenanceMessageUtils;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.functions.Function1;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The country choice: the chosen locale becomes the saved culture, then the maintenance check decides where to go. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChooseCountryActivityViewModelTest {

    /**
     * Shared by both proxies, so it keeps one order across the two repositories. It is
     * synchronized so that adds from different threads cannot corrupt it.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    @SuppressWarnings("unchecked")
    private ChooseCountryActivityViewModel viewModel(String savedCulture) {
        CultureConfigurationRepository culture = (CultureConfigurationRepository) Proxy.newProxyInstance(
                CultureConfigurationRepository.class.getClassLoader(), new Class[]{CultureConfigurationRepository.class},
                (proxy, method, args) -> {
                    // The maintenance call's argument is a callback, and its toString is not a
                    // stable text, so only the name is recorded.
                    boolean callback = method.getName().equals("getMaintenanceDetails");
                    // Calls with arguments are recorded as the name plus Arrays.toString of the
                    // arguments, for example "saveCulture[it, IT]". Calls without arguments are
                    // recorded as the bare name.
                    calls.add(method.getName() + (args == null || callback ? "" : Arrays.toString(args)));
                    switch (method.getName()) {
                        case "getSavedCulture": return savedCulture;
                        case "getCurrentLocale": return Locale.FRANCE;
                        case "getMaintenanceDetails":
                            ((Function1<Object, Object>) args[0]).invoke(new ResultEvent.Failure(500, "down", null));
                            return null;
                        default: return null;
                    }
                });
        SharedPreferenceRepository preferences = (SharedPreferenceRepository) Proxy.newProxyInstance(
                SharedPreferenceRepository.class.getClassLoader(), new Class[]{SharedPreferenceRepository.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return null;
                });
        // The same culture proxy backs both use cases, so all their calls land in one record.
        return new ChooseCountryActivityViewModel(new RetrieveCountriesUseCase(culture),
                new SaveCultureUseCase(culture, preferences, new MaintenanceMessageUtils()));
    }

    @Test
    public void theChosenCountryIsSavedAsTheCultureBeforeTheMaintenanceCheck() {
        // An empty saved culture leaves no locale preselected.
        ChooseCountryActivityViewModel viewModel = viewModel("");
        assertNull(viewModel.getSelectedlocale());

        viewModel.setCulture(new Locale("it", "IT"));
        // Runs the main looper until the maintenance result has been posted.
        MainLooper.idleUntil(() -> viewModel.getMaintenanceResponse().getValue() != null);

        assertEquals(MaintenanceResponse.START_ON_BOARDING, viewModel.getMaintenanceResponse().getValue());
        List<String> flow = new ArrayList<>(calls);
        // getSavedCulture and register calls are dropped, since how often they happen is not part
        // of the checked order.
        flow.removeIf(call -> call.startsWith("getSavedCulture") || call.startsWith("register"));
        // The chosen locale is saved as language and country, loaded as "it_IT" and flagged for
        // update. Parameters are then loaded and the application culture updated, all before the
        // maintenance check.
        assertEquals(Arrays.asList("saveCulture[it, IT]", "loadCultureFile[it_IT]", "setCultureSavedUpdateNeeded[true]",
                "loadParameters", "updateCultureSavedApplication", "getMaintenanceDetails"), flow);
    }

    @Test
    public void aSavedCulturePreselectsTheCurrentLocale() {
        // With a non-empty saved culture, the view model preselects getCurrentLocale, which is
        // France here.
        assertEquals(Locale.FRANCE, viewModel("fr_FR").getSelectedlocale());
    }
}
