package com.peldeto.mym.testing;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * An interface answered by name: each answer gets the call's arguments (a suspend function's
 * continuation comes last and is dropped); a call without an answer fails. Calls are recorded.
 */
public final class Fake<T> {
    public final T instance;
    public final List<String> calls = new ArrayList<>();
    private final Map<String, Function<Object[], Object>> answers = new HashMap<>();

    private Fake(Class<T> type) {
        instance = type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    Object[] a = args == null ? new Object[0] : args;
                    if (a.length > 0 && a[a.length - 1] instanceof kotlin.coroutines.Continuation) {
                        a = Arrays.copyOf(a, a.length - 1);
                    }
                    calls.add(method.getName() + Arrays.toString(a));
                    Function<Object[], Object> answer = answers.get(method.getName());
                    if (answer == null) throw new UnsupportedOperationException(method.getName());
                    return answer.apply(a);
                }));
    }

    public static <T> Fake<T> of(Class<T> type) {
        return new Fake<>(type);
    }

    public Fake<T> on(String method, Function<Object[], Object> answer) {
        answers.put(method, answer);
        return this;
    }

    public Fake<T> returns(String method, Object value) {
        return on(method, a -> value);
    }

    /** Runs a suspend call, given as (continuation) -> call, to its end. */
    public static <R> R await(Function<kotlin.coroutines.Continuation<? super R>, Object> call) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> call.apply(cont));
    }
}
