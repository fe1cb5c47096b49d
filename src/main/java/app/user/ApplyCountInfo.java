/*
 * Carries one integer count on top of the shared BaseModel fields; the count reads 0 until set.
 */
package app.user;

public class ApplyCountInfo extends BaseModel {
    private int applyCount;

    public int getApplyCount() {
        return applyCount;
    }

    public void setApplyCount(int applyCount) {
        this.applyCount = applyCount;
    }
}
