/*
 * Holds the shared state of one HTTP call (url, headers, params, type and flags) and prepares an
 * OkHttp Request.Builder with the url and the type-dependent headers during construction.
 * Subclasses supply buildRequestBody and buildRequest, and generateRequest chains them so the body
 * lands on the already-headered builder. Headers reach the builder only in the constructor, so
 * later setter calls on url, header or requestType do not change it. build pairs this object with
 * its MbcRequest in a RequestCall.
 */
package app.net.request;

import com.alibaba.fastjson.JSON;

import app.util.PreferenceHelper;

import java.util.HashMap;
import java.util.Set;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * feature: BaseRequest 构造必要的 request， body，以便生成最终的 request 请求 ^ ^
 */
public abstract class BaseRequest {
    /**
     * Singleton preference store; its tokens are read only while the constructor runs initBuilder.
     */
    private PreferenceHelper preferenceManager;

	// 基本请求类型（appid 和 channel，无token）
    public static final int REQUEST_TYPE_BASE = 0;

	// 认证类型（appid、access token 和 auth token）
    public static final int REQUEST_TYPE_AUTH = 1;

	// 访问类型（appid 和 access token）
    public static final int REQUEST_TYPE_ACCESS = 2;

	// 请求的 Builder，先把头添加到Builder 中而已
    @NotNull
    private Request.Builder builder;

	// 请求 url
    @Nullable
    private String url;

	// 请求的 tag
    @Nullable
    private Object tag;

	// 请求的优先级
    @Nullable
    private Integer priority;

	// 请求的类型，见 REQUEST_TYPE_* 常量
    @Nullable
    private Integer requestType;

	// header 添加的东西，get 和 post 都一样要有
    @NotNull
    private HashMap<String, Object> header;

	// 参数或者 body，由具体的 request 具体转换
    @NotNull
    private HashMap<String, Object> params;

	// 是否缓存
    private boolean cacheAble;

	// 对应的 MbcRequest 对象，生成 request 的关键对象
    @NotNull
    private MbcRequest mbcRequest;

    @Nullable
    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(@Nullable String url) {
        this.url = url;
    }

    @Nullable
    public final Object getTag() {
        return this.tag;
    }

    public final void setTag(@Nullable Object tag) {
        this.tag = tag;
    }

    @Nullable
    public final Integer getRequestType() {
        return this.requestType;
    }

    public final void setRequestType(@Nullable Integer requestType) {
        this.requestType = requestType;
    }

    @NotNull
    public final HashMap<String, Object> getHeader() {
        return this.header;
    }

    public final void setHeader(@NotNull HashMap<String, Object> header) {
        this.header = header;
    }

    @NotNull
    public final HashMap<String, Object> getParams() {
        return this.params;
    }

    public final void setParams(@NotNull HashMap<String, Object> params) {
        this.params = params;
    }

    public final boolean getCacheAble() {
        return this.cacheAble;
    }

    public final void setCacheAble(boolean cacheAble) {
        this.cacheAble = cacheAble;
    }

    @Nullable
    public final Integer getPriority() {
        return this.priority;
    }

    public final void setPriority(@Nullable Integer priority) {
        this.priority = priority;
    }

    @NotNull
    public final MbcRequest getMbcRequest() {
        return this.mbcRequest;
    }

    public final void setMbcRequest(@NotNull MbcRequest mbcRequest) {
        this.mbcRequest = mbcRequest;
    }


	/**
	 * Null header and params become new empty maps and a null cacheAble becomes true; a non-null
	 * header map is stored as given, so the type-specific entries are written into the caller's
	 * own map.
	 */
	public BaseRequest(@Nullable String url, @Nullable Object tag, @Nullable Integer requestType,
						@Nullable Integer priority, @Nullable HashMap<String, Object> header,
						@Nullable HashMap<String, Object> params, @Nullable Boolean cacheAble,
						@NotNull MbcRequest mbcRequest) {
		this.preferenceManager = PreferenceHelper.getInstance();
		this.builder = new Request.Builder();

		// final requestType's default value is 2
		this.url = url;
		this.tag = tag;
		this.priority = priority;
		this.requestType = requestType != null ? requestType.intValue() : REQUEST_TYPE_ACCESS;
		this.header = header == null ? new HashMap<>() : header;
		this.params = params == null ? new HashMap<>() : params;
		this.cacheAble = cacheAble != null ? cacheAble.booleanValue() : true;
		this.mbcRequest = mbcRequest;
		// The url check comes after the field assignments but before initBuilder, so a null url
		// throws IllegalArgumentException before it could reach Request.Builder.url.
		if (url == null) {
			throw new IllegalArgumentException("url can not be null !!!");
		}
		initBuilder();
	}

    @NotNull
    protected final Request.Builder getBuilder() {
        return this.builder;
    }

    protected final void setBuilder(@NotNull Request.Builder builder) {
        this.builder = builder;
    }

    /**
     * Sets the url, then writes the type's fixed headers into both the header map and the builder:
     * BASE adds appid and channel, ACCESS adds appid and access token, AUTH adds both tokens plus
     * appid, and any other type value adds none. Tokens are read from preferences at this point,
     * so a token refreshed later is not seen by this request.
     */
    private void initBuilder() {
        this.builder.url(this.url);
        Integer num = this.requestType;
        if (num == null || num.intValue() != REQUEST_TYPE_BASE) {
            if (num == null || num.intValue() != REQUEST_TYPE_ACCESS) {
                if (num != null && num.intValue() == REQUEST_TYPE_AUTH) {
                    if (this.header != null) {
                        this.header.put("appid", "YOUR_APP_ID");
                    }
                    if (this.header != null) {
                        this.header.put("mbcore-access-token", this.preferenceManager.getAccessToken());
                    }
                    if (this.header != null) {
                        this.header.put("mbcore-auth-token", this.preferenceManager.getAuthToken());
                    }
                    this.builder.addHeader("appid", "YOUR_APP_ID");
                    this.builder.addHeader("mbcore-access-token", this.preferenceManager.getAccessToken());
                    this.builder.addHeader("mbcore-auth-token", this.preferenceManager.getAuthToken());
                }
            } else {
                if (this.header != null) {
                    this.header.put("appid", "YOUR_APP_ID");
                }
                if (this.header != null) {
                    this.header.put("mbcore-access-token", this.preferenceManager.getAccessToken());
                }
                this.builder.addHeader("appid", "YOUR_APP_ID");
                this.builder.addHeader("mbcore-access-token", this.preferenceManager.getAccessToken());
            }
        } else {
            if (this.header != null) {
                this.header.put("appid", "YOUR_APP_ID");
            }
            if (this.header != null) {
                this.header.put("channel", "Android");
            }
            this.builder.addHeader("appid", "YOUR_APP_ID");
            this.builder.addHeader("channel", "Android");
        }
        // header() replaces earlier values of the same name, so each map entry ends up once on the
        // builder; for example, type ACCESS with a caller header {"x": 1} yields appid,
        // mbcore-access-token and x: 1, while caller entries named appid or a token header were
        // already overwritten by the put calls above.
        HashMap<String, Object> headerMap = this.header;
        if (headerMap != null) {
            Set<String> keySet = headerMap.keySet();
            if (keySet != null) {
                for (String key : keySet) {
                    this.builder.header(key, String.valueOf(headerMap.get(key)));
                }
            }
        }
    }

    @Nullable
    public final String getHeaderString() {
        return JSON.toJSONString(this.header);
    }

    @Nullable
    public final String getParamsString() {
        // Same serialization for params; it does not depend on the body a subclass builds from
        // them.
        return JSON.toJSONString(this.params);
    }

    @NotNull
    public final Request generateRequest() {
        return buildRequest(buildRequestBody());
    }

    @NotNull
    public final RequestCall build() {
        return new RequestCall(this, this.mbcRequest);
    }

    /**
     * Subclasses combine the prepared builder and the body into the final Request and choose the
     * HTTP method.
     */
    @NotNull
    public abstract Request buildRequest(@NotNull RequestBody requestBody);

    /**
     * Subclasses convert params into the body format they send.
     */
    @NotNull
    public abstract RequestBody buildRequestBody();

    /**
     * feature: 常量统一配置
     */
	public static final class Companion {
        private Companion() {
        }
    }

    public static final Companion Companion = new Companion();
}
