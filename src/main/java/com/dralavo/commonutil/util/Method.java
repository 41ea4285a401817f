package com.dralavo.commonutil.util;

/**
 * Callback types taking no, two or three arguments and returning R.
 */
public class Method {

    public interface Func<R> {
        R invoke();
    }

    public interface Func1<A, R> {
        R invoke(A a);
    }

    public interface Func2<A, B, R> {
        R invoke(A a, B b);
    }

    public interface Func3<A, B, C, R> {
        R invoke(A a, B b, C c);
    }
}
