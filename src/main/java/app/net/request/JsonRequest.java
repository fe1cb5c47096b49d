package app.net.request;

import kotlin.Metadata;

import okhttp3.MediaType;
import okhttp3.RequestBody;

@Metadata(bv = {1, 0, 3}, d1 = {"\0N\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010\0\n\0\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\u00002\u00020\u0001B\u00a7\u0001\b\u0016\u0012\b\u0010\u0002\u001a\u0004\u0018\u00010\u0003\u0012\b\u0010\u0004\u001a\u0004\u0018\u00010\u0005\u0012\b\u0010\u0006\u001a\u0004\u0018\u00010\u0007\u0012\b\u0010\b\u001a\u0004\u0018\u00010\u0007\u0012&\u0010\t\u001a\"\u0012\u0004\u0012\u00020\u0003\u0012\u0004\u0012\u00020\u0005\u0018\u00010\nj\u0010\u0012\u0004\u0012\u00020\u0003\u0012\u0004\u0012\u00020\u0005\u0018\u0001`\u000b\u0012&\u0010\f\u001a\"\u0012\u0004\u0012\u00020\u0003\u0012\u0004\u0012\u00020\u0005\u0018\u00010\nj\u0010\u0012\u0004\u0012\u00020\u0003\u0012\u0004\u0012\u00020\u0005\u0018\u0001`\u000b\u0012\b\u0010\r\u001a\u0004\u0018\u00010\u000e\u0012\u0006\u0010\u000f\u001a\u00020\u0010\u0012\b\u0010\u0011\u001a\u0004\u0018\u00010\u0003\u0012\n\b\u0002\u0010\u0012\u001a\u0004\u0018\u00010\u0013\u00a2\u0006\u0002\u0010\u0014J\u0010\u0010\u0015\u001a\u00020\u00162\u0006\u0010\u0017\u001a\u00020\u0018H\u0016J\b\u0010\u0019\u001a\u00020\u0018H\u0016R\u0010\u0010\u0011\u001a\u0004\u0018\u00010\u0003X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0012\u001a\u0004\u0018\u00010\u0013X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u001a"}, d2 = {"Lcom/lordefen/basemodule/net/utils/MBCJSONRequest;", "Lcom/lordefen/basemodule/net/utils/MBCBaseRequest;", "url", "", "tag", "", "type", "", "priority", "header", "Ljava/util/HashMap;", "Lkotlin/collections/HashMap;", "params", "cacheAble", "", "mbcRequest", "Lcom/lordefen/basemodule/net/utils/MBCRequest;", "content", "mediaType", "Lokhttp3/MediaType;", "(Ljava/lang/String;Ljava/lang/Object;Ljava/lang/Integer;Ljava/lang/Integer;Ljava/util/HashMap;Ljava/util/HashMap;Ljava/lang/Boolean;Lcom/lordefen/basemodule/net/utils/MBCRequest;Ljava/lang/String;Lokhttp3/MediaType;)V", "buildRequest", "Lokhttp3/Request;", "requestBody", "Lokhttp3/RequestBody;", "buildRequestBody", "basemodule_release"}, k = 1, mv = {1, 1, 13})
public final class JsonRequest extends BaseRequest {
    private java.lang.String content;
    private okhttp3.MediaType mediaType;
    
    @java.lang.Override
    @org.jetbrains.annotations.NotNull
    public okhttp3.RequestBody buildRequestBody() {
        return RequestBody.create(mediaType, content);
    }
    
    @java.lang.Override
    @org.jetbrains.annotations.NotNull
    public okhttp3.Request buildRequest(@org.jetbrains.annotations.NotNull
    okhttp3.RequestBody requestBody) {
        return getBuilder().post(requestBody).build();
    }
    
    public JsonRequest(@org.jetbrains.annotations.Nullable
    java.lang.String url, @org.jetbrains.annotations.Nullable
    java.lang.Object tag, @org.jetbrains.annotations.Nullable
    java.lang.Integer type, @org.jetbrains.annotations.Nullable
    java.lang.Integer priority, @org.jetbrains.annotations.Nullable
    java.util.HashMap<java.lang.String, java.lang.Object> header, @org.jetbrains.annotations.Nullable
    java.util.HashMap<java.lang.String, java.lang.Object> params, @org.jetbrains.annotations.Nullable
    java.lang.Boolean cacheAble, @org.jetbrains.annotations.NotNull
    MbcRequest mbcRequest, @org.jetbrains.annotations.Nullable
    java.lang.String content, @org.jetbrains.annotations.Nullable
    okhttp3.MediaType mediaType) {
        super(url, tag, type, priority, header, params, cacheAble, mbcRequest);
        if (content == null) {
            throw new IllegalArgumentException("post content can not be null !");
        }
        this.content = content;
        // Falls back to JSON when no media type is given
        this.mediaType = mediaType == null ? MediaType.parse("application/json; charset=utf-8") : mediaType;
    }
    
    public JsonRequest(java.lang.String url, java.lang.Object tag, java.lang.Integer type, java.lang.Integer priority, java.util.HashMap header, java.util.HashMap params, java.lang.Boolean cacheAble, MbcRequest mbcRequest, java.lang.String content, okhttp3.MediaType mediaType, int $mask, kotlin.jvm.internal.DefaultConstructorMarker $constructor_marker) {
        this(url, tag, type, priority, header, params, cacheAble, mbcRequest, content,
                ($mask & 0x200) != 0 ? MediaType.parse("application/json; charset=utf-8") : mediaType);
    }
}
