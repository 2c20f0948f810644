/*
 * Reads and writes replies whose response field has a type chosen at run time. Because T is
 * erased, fromJson and toJson hand Gson a ParameterizedType built by type(), so fromJson(json,
 * Doctor.class) reads response as a Doctor rather than as a map.
 */
package com.zalvafen.vhealth.http.response;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class YjkBaseResponse<T> extends BaseResponse {
    T response;

    public T getResponse() {
        return response;
    }

    public static YjkBaseResponse fromJson(String json, Class clz) {
        return new Gson().fromJson(json,type(YjkBaseResponse.class, clz));
    }

    public String toJson(Class<T> cls) {
       return new Gson().toJson(this, type(YjkBaseResponse.class, cls));
    }

    /**
     * The owner type is null because YjkBaseResponse is a top-level class.
     */
    static ParameterizedType type(final Class raw, final Type... args) {
        return new ParameterizedType() {
            public Type getRawType() {
                return raw;
            }

            public Type[] getActualTypeArguments() {
                return args;
            }

            public Type getOwnerType() {
                return null;
            }
        };
    }

}
