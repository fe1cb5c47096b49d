/*
 * Gathers the same settings as the other builders plus an optional raw JSON string, and on build
 * passes both to a JsonRequest whose RequestCall it returns.
 */
package app.net.request;

import org.jetbrains.annotations.NotNull;

/**
 * feature: json 传输类型需要添加参数，父类有一个通配的参数类型
 * 这里多了个特殊类型，就是字符串 json 类型
 */
public final class JsonBuilder extends BaseBuilder<JsonBuilder> {
    private String content;

    public JsonBuilder(@NotNull MbcRequest mbcRequest) {
        super(mbcRequest);
    }

    @NotNull
    public final JsonBuilder addContent(@NotNull String content) {
        // A later call replaces the stored string; if it is never called, build passes null.
        this.content = content;
        return this;
    }

    @Override
    @NotNull
    public RequestCall build() {
        return new JsonRequest(getUrl2(), getTag2(), getType(), getPriority2(), getHeader2(), getParams2(), getCacheAble2(), getMbcRequest2(), this.content, null, 512, null).build();
    }
}
