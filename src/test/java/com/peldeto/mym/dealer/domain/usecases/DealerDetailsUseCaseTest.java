/*
 * Runs DealerDetailsUseCase against two java.lang.reflect.Proxy repositories that append each call
 * to one shared list, so the tests can check which calls were made and in what order across the
 * backend and the local store. The backend proxy answers every method with the given ResultEvent;
 * the local proxy answers delete methods with Unit and the others with true. The suspending use
 * case methods are run from Java through runBlocking, with the coroutine continuation passed
 * explicitly.
 */
package com.peldeto.mym.dealer.domain.usecases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.base.domain.entities.DealerMYM;
import com.base.domain.entities.EnumBusinessMYM;
import com.base.domain.entities.ResultEvent;
import com.base.domain.repository.DealerRepository;
import com.peldeto.mmx.dealers.idealers.bo.AddressBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mym.dealer.domain.repository.DealerDetailsRepository;

import java.util.ArrayList;
import java.util.List;

import java.lang.reflect.Proxy;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;

/** Dealer details: making a dealer the preferred one of its business, and removing it. */
public class DealerDetailsUseCaseTest {

    /** Calls the use case made on both repositories, as "backend:..." and "local:...". */
    private final List<String> calls = new ArrayList<>();

    /**
     * A suspend method called through the proxy receives its continuation as an extra last
     * argument, so a one-parameter method has two args and its first one is recorded. The
     * expectations show that first argument as the dealer id, e.g.
     * backend:addUserPreferredDealer:0000123.
     */
    private DealerDetailsUseCase useCase(Object backendAnswer) {
        DealerDetailsRepository backend = (DealerDetailsRepository) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{DealerDetailsRepository.class},
                (proxy, method, args) -> {
                    calls.add("backend:" + method.getName() + (args.length > 1 ? ":" + args[0] : ""));
                    return backendAnswer;
                });
        DealerRepository local = (DealerRepository) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{DealerRepository.class},
                (proxy, method, args) -> {
                    // A DealerMYM argument is recorded by its id; any other argument, such as the
                    // business type, by its string form.
                    Object first = args[0];
                    calls.add("local:" + method.getName() + ":"
                            + (first instanceof DealerMYM ? ((DealerMYM) first).getId() : first));
                    // Names starting with delete return Unit; every other local method returns
                    // true.
                    return method.getName().startsWith("delete") ? Unit.INSTANCE : Boolean.TRUE;
                });
        return new DealerDetailsUseCase(backend, local);
    }

    /**
     * Address and business are set as well as the id; APV here is expected to appear as
     * EnumBusinessMYM.APV in the delete-by-type call.
     */
    private static DealerBO dealer(String id) {
        DealerBO dealer = new DealerBO();
        dealer.setId(id);
        dealer.setAddress(new AddressBO());
        dealer.setBusiness(EnumBusiness.APV);
        return dealer;
    }

    /**
     * runBlocking with an empty context runs the suspend call on the test thread until it
     * completes and returns its result, whether a ResultEvent or another value.
     */
    private static Object add(DealerDetailsUseCase useCase, DealerBO dealer) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> useCase.addUserPreferredDealer(dealer, continuation));
    }

    private static Object remove(DealerDetailsUseCase useCase, DealerBO dealer) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> useCase.removeUserPreferredDealer(dealer, continuation));
    }

    @Test
    public void acceptedDealerReplacesTheLocalPreferredDealerOfItsBusiness() throws Exception {
        // After the backend accepts, the local store first drops the preferred dealers of the
        // business and only then adds the new one; the order of the expected list checks that the
        // new dealer is not deleted again.
        Object result = add(useCase(new ResultEvent.Success<>(true, null)), dealer("0000123"));
        assertEquals(new ResultEvent.Success<>(true, null), result);
        List<String> expected = new ArrayList<>();
        expected.add("backend:addUserPreferredDealer:0000123");
        expected.add("local:deleteUserPreferredDealersByType:" + EnumBusinessMYM.APV);
        expected.add("local:addUserPreferredDealer:0000123");
        assertEquals(expected, calls);
    }

    @Test
    public void rejectedDealerIsDroppedLocallyAndTheFailureReturned() throws Exception {
        // The Failure object itself comes back, and the last local call removes the refused dealer
        // from the local store.
        ResultEvent.Failure rejected = new ResultEvent.Failure(151, "rejected", null);
        assertEquals(rejected, add(useCase(rejected), dealer("0000123")));
        assertEquals("local:removeUserPreferredDealer:0000123", calls.get(calls.size() - 1));
    }

    @Test
    public void dealerWithoutIdIsNotSent() throws Exception {
        // With an empty id the use case returns Success(false) and calls neither repository, so
        // the null backend answer is never used.
        assertEquals(new ResultEvent.Success<>(false, null), add(useCase(null), dealer("")));
        assertTrue(calls.isEmpty());
    }

    @Test
    public void removalKeepsTheLocalDealerOnlyWhenTheBackendFailsOtherwise() throws Exception {
        // With code 153 the dealer is removed locally.
        ResultEvent.Failure gone = new ResultEvent.Failure(153, null, null);
        assertEquals(gone, remove(useCase(gone), dealer("0000123")));
        assertEquals("local:removeUserPreferredDealer:0000123", calls.get(calls.size() - 1));

        // The list is shared by the two halves of this test, so it is cleared before the second
        // removal.
        calls.clear();
        ResultEvent.Failure down = new ResultEvent.Failure(500, null, null);
        assertEquals(down, remove(useCase(down), dealer("0000123")));
        // With code 500 the only recorded call is the backend one; the local dealer is left in
        // place.
        assertEquals(1, calls.size());
    }
}
