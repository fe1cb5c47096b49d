/*
 * Builds page addresses by joining ApiConfig.mainHost, "/PMCoreClient/" and a page name, once,
 * when the class loads. openWithWebView decides whether an address belongs to that base.
 */
package app.util;

/**
 * The app's web pages, on the main host.
 */
public class UrlConfig {
    public static String baseUrl = ApiConfig.mainHost;
    /**
     * Computed once from baseUrl at class load. Assigning baseUrl later changes openWithWebView's
     * check, but not pages or the page addresses built from it.
     */
    private static String pages = baseUrl + "/PMCoreClient/";

    public static String agreementUrl = pages + "agreement.html";
    public static String helpListsUrl = pages + "helpLists.html";
    public static String faqUrl = pages + "faq.html";
    public static String searchUrl = pages + "search.html";
    public static String myPraiseUrl = pages + "myPraise.html";
    public static String walletUrl = pages + "wallet.html";
    public static String sellerCenterUrl = pages + "sellerCenter.html";
    public static String buyerCenterUrl = pages + "buyerCenter.html";
    public static String myCommunityUrl = pages + "myCommunity.html";
    public static String orderUrl = pages + "order.html";

    public static String MESSAGE_SYSTEM(String type) {
        return pages + "message.html?type=" + type;
    }

    /**
     * The app's own pages open in its WebView with the login headers.
     */
    public static boolean openWithWebView(String url) {
        if (url == null || !url.startsWith(baseUrl)) {
            return false;
        }
        // A prefix match alone would also accept a longer host that starts with the same text. So
        // the character after the base must be the end, a slash, a query or a fragment. With base
        // "h", "h/x" and "h?y" pass but "hx" fails. A base ending in "/" already ends on a
        // boundary, so any rest passes.
        String rest = url.substring(baseUrl.length());
        return baseUrl.endsWith("/") || rest.isEmpty() || "/?#".indexOf(rest.charAt(0)) >= 0;
    }
}
