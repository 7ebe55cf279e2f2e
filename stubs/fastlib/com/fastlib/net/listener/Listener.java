// Stand-in for FastLib, written from this project's callers.
package com.fastlib.net.listener;

import com.fastlib.net.Request;

/**
 * Receives the answer of a {@link Request} on the main thread. Result is the type the answer's
 * JSON is parsed into.
 */
public interface Listener<Result,Raw,Cooked>{
    void onRawData(Request request,byte[] bytes);

    void onTranslateJson(Request request,String json);

    void onResponseListener(Request request,Result result,Raw raw,Cooked cooked);

    void onErrorListener(Request request,String error);
}
