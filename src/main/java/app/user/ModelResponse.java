/*
 * Pairs the string code with a plain BaseModel result, which carries only the shared base fields.
 */
package app.user;

public class ModelResponse extends BaseResponse {

    BaseModel result;

    public BaseModel getResult() {
        return result;
    }

    public void setResult(BaseModel result) {
        this.result = result;
    }
}
