// Stand-in for okhttputils' JsonCallback (not served): parses the body with Gson into the type
// argument of the caller's (anonymous) subclass.
package com.zhy.http.okhttp.callback;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class JsonCallback<T> extends Callback<T> {
    private static final Gson GSON = new Gson();

    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        Type type = getClass().getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            throw new IllegalStateException("JsonCallback needs a type argument");
        }
        Type t = ((ParameterizedType) type).getActualTypeArguments()[0];
        return GSON.fromJson(response.body().string(), t);
    }
}
