/*
 * Turns the settings gathered through BaseBuilder into a FormRequest and returns the RequestCall
 * that FormRequest creates.
 */
package app.net.request;

import org.jetbrains.annotations.NotNull;

public final class FormBuilder extends BaseBuilder<FormBuilder> {
	public FormBuilder(@NotNull MbcRequest mbcRequest) {
		super(mbcRequest);
	}

	@Override
	@NotNull
	public RequestCall build() {
		return new FormRequest(getUrl2(), getTag2(), getType(), getPriority2(), getHeader2(),
								getParams2(), getCacheAble2(), getMbcRequest2()).build();
    }
}
