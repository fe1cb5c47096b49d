package app.http.convert;

import com.alibaba.fastjson.JSON;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

/**
 * Any @Body parameter, of whatever type, sent as its JSON.
 */
public class RequestBodyConverter<T> implements Converter<T, RequestBody> {

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=UTF-8");

    @Override
    public RequestBody convert(T value) {
        return RequestBody.create(JSON_TYPE, JSON.toJSONString(value));
    }
}
