/*
 * Parses a raw response body into an HttpResult via ApiConfig.getHttpResult, throwing an
 * MBCException with the code and message when the code is "-1".
 */
package app.http.convert;

import com.lordefen.basemodule.net.exception.MBCException;

import app.util.ApiConfig;
import app.util.HttpResult;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class ResultResponseConverter implements Converter<ResponseBody, HttpResult> {

    @Override
    public HttpResult convert(ResponseBody responseBody) throws IOException {
        // string() reads the whole body at once.
        HttpResult httpResult = ApiConfig.getHttpResult( responseBody.string());
        if (httpResult.getCode().equals("-1")) {
            throw new MBCException(httpResult.getCode(), httpResult.getResult().getMsg());
        }
        return httpResult;
    }
}
