/*
 * Holds process-wide session data and settings as mutable static fields, which the login, payment
 * and registration classes read and write directly. userStatus changes from "Free User" to
 * "Premium User" after a purchase or registration. userId keys the Firestore customer path, and
 * price feeds the purchase analytics.
 */
package d.d.a.state;

public class AppState {
    public static Boolean showOnDisconnectVpnAds = true;
    public static String codeVerifier;
    public static String customerId;
    public static String identityToken;
    public static int isFirstComing;
    public static Boolean isProcessing = false;
    public static Boolean showDonation = false;
    public static Boolean showPremiumAlert = false;
    public static String premiumDescription = "With Premium User you can get access to many more VPN server with Secure and Fast no ads popup for 30 days (No Auto Renew). So let’s get it now by click button bellow.";
    /**
     * This value is logged as the purchase value, with currency "usd", when the PaymentSheet
     * reports completion.
     */
    public static Double price = Double.valueOf(3.99d);
    public static Integer purchaseCount = 0;
    public static Boolean showAppOpenAds = true;
    public static Boolean showOnConnectVpnAds = true;
    public static Long trialDays = 3L;
    public static String privacyLink = "";
    public static String userEmail = "";
    /**
     * Null until LoginCheckActivity sees a signed-in user. PaymentIntentListener builds
     * stripe_customers/{userId} from it.
     */
    public static String userId;
    public static String userName = "";
    public static String paymentHelpLink = "";
    public static String updateApkLink = "";
    public static String userStatus = "Free User";
    public static Boolean showOnSelectServerAds = true;
    public static String paymentId;
    public static String ephemeralKeyValue;
    /** The installed version code, compared with the offered ones. */
    public static int versionCode;
}
