/*
 * Adapts a Kotlin Function1 to an RxJava Consumer, passing each emitted value to it and discarding
 * its return.
 */
package livemodule.bean;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;

/**
 * 把 Function1 回调适配为 Consumer
 */
final class FunctionConsumer<T> implements Consumer<T> {
    private final Function1 callback;

    @Override
    public final void accept(T value) {
        callback.invoke(value);
    }

    FunctionConsumer(Function1 callback) {
        this.callback = callback;
    }
}
