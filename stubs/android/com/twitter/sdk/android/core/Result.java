// Stand-in for Twitter Kit (not on Maven Central): the result of a Twitter call.
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
