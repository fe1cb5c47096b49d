/*
 * Sends params as a form-encoded POST: buildRequestBody turns each param into a form field, and
 * buildRequest posts that body on the builder that BaseRequest already loaded with url and
 * headers.
 */
package app.net.request;

import java.util.HashMap;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * feature: 表单提交请求体
 */
public final class FormRequest extends BaseRequest {
	public FormRequest(@Nullable String url, @Nullable Object tag, @Nullable Integer requestType,
						@Nullable Integer priority, @Nullable HashMap<String, Object> header,
						@Nullable HashMap<String, Object> params, @Nullable Boolean cacheAble,
						@NotNull MbcRequest mbcRequest) {
		super(url, tag, requestType, priority, header, params, cacheAble, mbcRequest);
	}

    @Override
    @NotNull
    public RequestBody buildRequestBody() {
        // Values go through String.valueOf, so a null value becomes the text null and {"page": 2}
        // becomes field page=2; an empty map gives an empty form body.
        FormBody.Builder builder = new FormBody.Builder();
        HashMap<String, Object> params = getParams();
        if (params != null) {
            Set<String> keySet = params.keySet();
            if (keySet != null) {
                for (String key : keySet) {
                    builder.add(key, String.valueOf(params.get(key)));
                }
            }
        }
        return builder.build();
    }

    @Override
    @NotNull
    public Request buildRequest(@NotNull RequestBody requestBody) {
        Request.Builder builder = getBuilder();
        return builder.post(requestBody).build();
    }
}
