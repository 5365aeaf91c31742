/*
 * Converts Retrofit bodies with one shared Gson. A reply must carry code 200; otherwise the call
 * fails with an IOException whose message is the reply's msg text. Requests send a String as plain
 * text and any other value as JSON of the declared type.
 */
package com.example.my.car.gson;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 用Gson解析接口返回的数据；code不是200时按失败处理，错误信息为msg
 */
public class ArpuziGsonConverterFactory extends Converter.Factory {
    private final Gson gson = new Gson();

    public static ArpuziGsonConverterFactory create() {
        return new ArpuziGsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    // The body is read once into a tree, so the code check and the typed parse
                    // share it without reading the stream twice.
                    JsonObject json = gson.fromJson(value.string(), JsonObject.class);
                    // For example {"code":401,"msg":"token expired"} throws IOException("token
                    // expired") and no typed object is built.
                    if (json.get("code").getAsInt() != 200) {
                        throw new IOException(json.get("msg").getAsString());
                    }
                    return gson.fromJson(json, type);
                } finally {
                    // Closing in finally releases the body on both the returning and the throwing
                    // path.
                    value.close();
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(final Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) {
                // Gson would write a String as a quoted JSON string; text/plain sends the raw
                // characters instead.
                if (value instanceof String) {
                    return RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), (String) value);
                }
                return RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), gson.toJson(value, type));
            }
        };
    }
}
