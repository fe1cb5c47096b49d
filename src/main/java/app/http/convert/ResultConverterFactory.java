/*
 * Plugs into Retrofit as a converter factory that ignores the requested type and annotations:
 * every response body goes to a ResultResponseConverter and every request body to a
 * RequestBodyConverter.
 */
package app.http.convert;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class ResultConverterFactory extends Converter.Factory {

    public static ResultConverterFactory create() {
        return new ResultConverterFactory();
    }
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returned for every declared return type, so each endpoint is read as an HttpResult.
        return new ResultResponseConverter();
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                    Annotation[] parameterAnnotations,
                                                    Annotation[] methodAnnotations,
                                                    Retrofit retrofit) {
        return new RequestBodyConverter();
    }
}
