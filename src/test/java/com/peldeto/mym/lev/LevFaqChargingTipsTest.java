/*
 * Checks that FaqChargingTipsListUseCase, running over a real LevRepositoryImpl, writes a
 * non-empty back office list into local storage and returns it. It also checks that an empty list
 * is returned with local storage left alone, and that a null back office answer makes it return
 * the stored tips. The other collaborators are Fake instances or an inert remote data source, so
 * only the `bo` and `local` fakes shape the result. The `local.calls` log shows both which storage
 * calls are made and in what order. JUnit builds a new instance for each test, so every test
 * starts with an empty log.
 */
package com.peldeto.mym.lev;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.base.data.datasources.BoDataSource;
import com.base.data.datasources.boModels.BOResponse;
import com.base.domain.entities.LRRPrecondInformationMYM;
import com.base.domain.entities.LRRVehicleInformationMYM;
import com.base.domain.entities.ResultEvent;
import com.base.domain.repository.SharedPreferenceRepository;
import com.base.domain.repository.UserRepository;
import com.peldeto.bouser.mym.bo.FaqChargingTip;
import com.peldeto.bouser.mym.bo.ResponseFaqChargingTip;
import com.peldeto.mym.lev.data.datasources.LevDemoManagerDataSource;
import com.peldeto.mym.lev.data.datasources.LevRemoteServiceManagerDataSource;
import com.peldeto.mym.lev.data.datasources.LocalLevDataSource;
import com.peldeto.mym.lev.data.repository.impl.LevRepositoryImpl;
import com.peldeto.mym.lev.domain.usecases.FaqChargingTipsListUseCase;
import com.peldeto.mym.testing.Fake;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Charging tips: the back office's tips replace the stored ones of the car type; without an answer the stored ones show. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LevFaqChargingTipsTest {

    /**
     * The local fake returns this list for getFaqChargingTips, and the second test compares the
     * no-answer result with it by equality.
     */
    private final List<FaqChargingTip> stored = Collections.singletonList(
            new FaqChargingTip(1, "BEV", "Old tip", "d", null, null));
    private final Fake<BoDataSource> bo = Fake.of(BoDataSource.class);
    /**
     * The local fake answers the three storage methods the repository may call; delete and save
     * are given null as their answer.
     */
    private final Fake<LocalLevDataSource> local = Fake.of(LocalLevDataSource.class)
            .returns("getFaqChargingTips", stored).returns("deleteFaqChargingTips", null)
            .returns("saveFaqChargingTips", null);

    /**
     * A real LevRepositoryImpl lets the test cover how the repository chooses between the back
     * office and the local store. The anonymous remote data source overrides four methods to do
     * nothing or return null.
     */
    private final FaqChargingTipsListUseCase useCase = new FaqChargingTipsListUseCase(new LevRepositoryImpl(
            Fake.of(LevDemoManagerDataSource.class).instance,
            new LevRemoteServiceManagerDataSource(new EventBus()) {
                @Override public void refreshData(boolean force, Function1<? super ResultEvent<LRRVehicleInformationMYM>, Unit> callback) { }
                @Override public void saveLevVehicleInformation(LRRVehicleInformationMYM info) { }
                @Override public LRRVehicleInformationMYM getLevVehicleInformation() { return null; }
                @Override public String getNextPrecondFromPrecondInfo(LRRPrecondInformationMYM info) { return null; }
            },
            Fake.of(UserRepository.class).instance, bo.instance, local.instance,
            Fake.of(SharedPreferenceRepository.class).instance));

    /**
     * Starts the update for car type "BEV" and blocks in Fake.await until the use case hands its
     * list to the callback `c`, then returns that list.
     */
    private List<FaqChargingTip> update() throws InterruptedException {
        return Fake.<List<FaqChargingTip>>await(c -> useCase.updateFaqChargingTips("BEV", c));
    }

    @Test
    public void newTipsReplaceTheStoredOnesOfTheCarType() throws Exception {
        List<FaqChargingTip> fresh = Arrays.asList(new FaqChargingTip(7, "BEV", "Charge at night", "d", "More", "https://localhost/tips"));
        // The back office answers with a response that wraps the fresh list.
        bo.returns("getFaqChargingTips", new BOResponse<>(new ResponseFaqChargingTip(fresh)));

        assertEquals(fresh, update());
        // Exactly two storage calls, delete of the BEV tips before the save of the fresh list, and
        // no read of the stored tips.
        assertEquals(Arrays.asList("deleteFaqChargingTips[BEV]", "saveFaqChargingTips[" + fresh + "]"), local.calls);
    }

    @Test
    public void anEmptyListKeepsTheStoredTipsAndNoAnswerReturnsThem() throws Exception {
        // An empty list from the back office is returned as is, and the empty log shows that no
        // delete, save or read took place.
        bo.returns("getFaqChargingTips", new BOResponse<>(new ResponseFaqChargingTip(Collections.emptyList())));
        assertEquals(Collections.emptyList(), update());
        assertEquals(Collections.emptyList(), local.calls);
        // With a null answer, the use case falls back to reading the stored tips for the car type,
        // and that read is the only logged call.
        bo.returns("getFaqChargingTips", null);
        assertEquals(stored, update());
        assertEquals(Arrays.asList("getFaqChargingTips[BEV]"), local.calls);
    }
}
