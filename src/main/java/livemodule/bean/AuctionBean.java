/*
 * Groups a label, a title and an integer count as private fields.
 */
package livemodule.bean;

public class AuctionBean {

    private String label;
    private String title;
    private int count;
}
