// Stand-in for FastLib, written from this project's callers.
package com.fastlib.net;

/**
 * Sees each request once it is built, before it is handed out.
 */
public interface GenRequestInterceptor<T>{
    void genCompleteBefore(T request);
}
