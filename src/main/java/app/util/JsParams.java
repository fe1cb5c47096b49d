package app.util;

/**
 * Parameters a web page hands over through the JS bridge.
 */
public class JsParams {

    public static class Parameter {
    }
}
