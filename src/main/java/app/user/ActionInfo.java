/*
 * Holds a single string value im behind a plain getter and setter.
 */
package app.user;

public class ActionInfo {
    String im;

    public String getIm() {
        return im;
    }

    public void setIm(String im) {
        this.im = im;
    }
}
