/*
 * Applies a remote configuration map to the app for MainActivity. When remoteConfig.b() returns
 * true, it reads flags, links, price and day counts from remoteConfig.c(), fills defaults for
 * missing keys, and writes them into static AppState fields. It then works out the remaining trial
 * or premium days from the server time and shows at most one of an error sheet, a share prompt or
 * an image ad popup. Whether or not that branch ran, it finishes by adjusting the main screen from
 * AppState.userStatus: a days-remaining banner for premium users, and an offer sheet, donate
 * button and app-open ad for free users.
 */
package app.main;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

import com.eaglesoft.vninevpn.MainActivity;
import com.eaglesoft.vninevpn.R;
import com.eaglesoft.vninevpn.activity.PremiumBenefit;
import com.facebook.share.widget.ShareDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.messaging.FirebaseMessaging;

import d.d.a.state.AppState;
import app.ui.prompt.FacebookShareClickListener;
import app.ui.prompt.ForceUpdateDialog;
import app.ui.prompt.OpenLinkClickListener;
import app.ui.prompt.OpenUrlClickListener;
import app.ui.prompt.PremiumBenefitClickListener;
import app.ui.prompt.PremiumDialogClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.util.Executors;
import com.bumptech.glide.util.Util;

import de.blinkt.openvpn.core.App;

import java.util.Map;
import java.util.Objects;

public class PremiumConfigListener implements d.f.e.u.o {
    public final MainActivity activity;

    public PremiumConfigListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Must run on the main thread whenever the ad popup path is taken, because
     * Util.assertMainThread further down throws otherwise.
     */
    @Override
    public void b(d.f.e.u.b_2 remoteConfig) {
        // appError and show_share start as false, and integer holds the remaining-day count
        // computed below.
        Boolean appError = false, showPremiumAlert, show_share = false;
        Integer integer = 0;

        if (remoteConfig.b()) {
            // Each value below is cast to the type its key is expected to hold; the donation entry
            // must itself be a map whose "amount" is a Double.
            Map<String, Object> remoteConfigValues = ((Map<String, Object>) remoteConfig.c());
            Map<String, Object> donationValues = (Map<String, Object>) remoteConfigValues.get("donation");
            Double price = (Double) donationValues.get("amount");

            Boolean premiumPopup = (Boolean) remoteConfigValues.get("show_full_movie");
            Boolean showTrailerDialog = (Boolean) remoteConfigValues.get("show_trailer");
            Boolean show_donation = (Boolean) remoteConfigValues.get("show_donation");
            String payment_help_link = (String) remoteConfigValues.get("payment_help_link");
            String privacy_link = (String) remoteConfigValues.get("privacy_link");
            String update_apk_link = (String) remoteConfigValues.get("update_apk_link");
            String block_msg = (String) remoteConfigValues.get("block_subtitle");
            // server_time is treated as milliseconds, because it is subtracted from Date.getTime()
            // values and then divided by 1000 and by 86400 to get days.
            Long server_time = (Long) remoteConfigValues.get("server_time");
            Long movie_limit = (Long) remoteConfigValues.get("limit_movie");
            Long trial_day = (Long) remoteConfigValues.get("trail");
            String premium_msg = (String) remoteConfigValues.get("premium_msg");

            appError = (Boolean) remoteConfigValues.get("app_error");
            showPremiumAlert = (Boolean) remoteConfigValues.get("show_premium_alert");
            Boolean error2web = (Boolean) remoteConfigValues.get("error2web");

            Boolean need_version10_update = (Boolean) remoteConfigValues.get("need_version10_update");
            String customer_id = (String) remoteConfigValues.get("uname");
            String ek_value = (String) remoteConfigValues.get("pwd");

            Long experit_day_value = (Long) remoteConfigValues.get("prem_expire_day");

            // A missing prem_expire_day falls back to a 30-day premium period.
            if (remoteConfigValues.get("prem_expire_day") == null) {
                experit_day_value = 30L;
            }


            // enable_trial_user and show_share are cast only when their keys are present, so a
            // missing key leaves them false.
            Boolean enable_trial_user = false;
            if (remoteConfigValues.get("enable_trial_user") != null) {
                enable_trial_user = (Boolean) remoteConfigValues.get("enable_trial_user");
            }
            if (remoteConfigValues.get("show_share") != null) {
                show_share = (Boolean) remoteConfigValues.get("show_share");
            }

            String stp_key = (String) remoteConfigValues.get("stp_key");

            // A missing stp_key becomes the empty string before it is copied to
            // AppState.paymentId.
            if (remoteConfigValues.get("stp_key") == null) {
                stp_key = "";
            }
            // Display ad dialog
            Map<String, Object> ads_popup = (Map<String, Object>) remoteConfigValues.get("ads_popup");
            Boolean showAdsPopup = (Boolean) ads_popup.get("show_ads_popup");
            Boolean showSearch = (Boolean) remoteConfigValues.get("enable_search");
            Boolean isEnableButtonSearch = (Boolean) remoteConfigValues.get("enable_button_search");

            // Each of the four ad-placement flags defaults to true when its key is missing, so
            // those ads stay on unless the config turns them off.
            Boolean show_app_open_ads = (Boolean) remoteConfigValues.get("show_app_open_ads");
            if (remoteConfigValues.get("show_app_open_ads") == null) {
                show_app_open_ads = true;
            }
            Boolean show_on_connect_vpn_ads = (Boolean) remoteConfigValues.get("show_on_connect_vpn_ads");
            if (remoteConfigValues.get("show_on_connect_vpn_ads") == null) {
                show_on_connect_vpn_ads = true;
            }
            Boolean show_on_disconnect_vpn_ads = (Boolean) remoteConfigValues.get("show_on_disconnect_vpn_ads");
            if (remoteConfigValues.get("show_on_disconnect_vpn_ads") == null) {
                show_on_disconnect_vpn_ads = true;
            }
            Boolean show_on_select_server_ads = (Boolean) remoteConfigValues.get("show_on_select_server_ads");
            if (remoteConfigValues.get("show_on_select_server_ads") == null) {
                show_on_select_server_ads = true;
            }
            // From here the values live in static AppState fields, and the display code at the end
            // of this method reads AppState rather than these locals, including when
            // remoteConfig.b() is false.
            AppState.paymentId = stp_key;
            AppState.trialDays = trial_day;

            AppState.showPremiumAlert = showPremiumAlert;
            AppState.premiumDescription = premium_msg;
            AppState.showDonation = show_donation;
            AppState.price = price;
            AppState.paymentHelpLink = payment_help_link;
            AppState.privacyLink = privacy_link;
            AppState.updateApkLink = update_apk_link;
            AppState.showOnConnectVpnAds = show_on_connect_vpn_ads;
            AppState.showOnDisconnectVpnAds = show_on_disconnect_vpn_ads;
            AppState.showAppOpenAds = show_app_open_ads;
            AppState.showOnSelectServerAds = show_on_select_server_ads;
            AppState.ephemeralKeyValue = ek_value;
            AppState.customerId = customer_id;


            // Whole days since trialUserDate are found by integer division, which truncates. For
            // example, a gap of 200,000,000 ms becomes 200,000 s and then 2 days; that falls
            // within 0..7, so AppState.isProcessing is set.
            if (activity.trialUserDate != null && enable_trial_user) { // check trial user
                int time = (int) (((server_time - activity.trialUserDate.c().getTime()) / 1000) / 86400);

                if (time >= 0 && time <= 7) {
                    AppState.isProcessing = true;
                }
            }

            // premiumDays is recomputed only when premiumDate is set; otherwise it keeps whatever
            // value the activity already holds.
            if (activity.premiumDate != null) { // check premium date
                long diff = server_time - activity.premiumDate.c().getTime();
                activity.premiumDays = (int) ((diff / 1000) / 86400);

            }

            //set Count Down
            if (activity.premiumDays < 0 || activity.premiumDays >= experit_day_value) { // trial
                // Reached when premiumDays is negative or at least experit_day_value. When a
                // trialDate exists, the trial window decides the count, and isProcessing is
                // cleared first.
                if (activity.trialDate != null) {
                    AppState.isProcessing = false;

                    // s counts whole days since trialDate. With trail = 7 and s = 2, purchaseCount
                    // becomes 7 − 2 = 5. With s = 7 or a negative s, a Premium User becomes Free
                    // User and purchaseCount becomes 0.
                    int s = (int) (((server_time - activity.trialDate.c().getTime()) / 1000) / 86400);


                    if (s >= 0 && s < trial_day) {
                        // Parsing the string form of trial_day turns the Long into an int.
                        integer = Integer.parseInt(trial_day + "") - s;
                        AppState.purchaseCount = integer;
                    } else {
                        if (AppState.userStatus.equals("Premium User")) {
                            AppState.userStatus = "Free User";
                        }
                        AppState.purchaseCount = 0;
                    }
                } else {

                    // With no trialDate there is nothing to count, so the same downgrade and zero
                    // count apply.
                    if (AppState.userStatus.equals("Premium User")) {
                        AppState.userStatus = "Free User";
                    }
                    AppState.purchaseCount = 0;
                }
            } else {

                // Inside the premium period, the remaining days are experit_day_value minus
                // premiumDays; with the default of 30 and premiumDays = 12, that gives 18.
                integer = Integer.parseInt(experit_day_value + "") - activity.premiumDays;
                AppState.purchaseCount = integer;
            }


            // Boolean.TRUE.equals treats a null app_error as false without unboxing it. When
            // app_error is set, this non-cancelable sheet takes the place of both the share prompt
            // and the ad popup.
            if (Boolean.TRUE.equals(appError)) {
                StrictMode.VmPolicy.Builder newbuilder = new StrictMode.VmPolicy.Builder();

                StrictMode.setVmPolicy(newbuilder.build());
                newbuilder.detectFileUriExposure();
                String newAppPackage = (String) remoteConfigValues.get("new_app_package");
                View bottomSheetView = LayoutInflater.from(activity).inflate(R.layout.feature_lock_layout, null, false);
                BottomSheetDialog dialog = new BottomSheetDialog(activity, R.style.BottomSheetDialogTheme);
                dialog.setContentView(bottomSheetView);
                // With setCancelable(false), back presses and outside taps do not close the sheet;
                // the only control wired up here is the download button.
                dialog.setCancelable(false);
                Button apply_premium_btn = bottomSheetView.findViewById(R.id.apply_premium_btn);
                TextView showbenefit = bottomSheetView.findViewById(R.id.show_benefit);
                TextView premium_title = bottomSheetView.findViewById(R.id.premium_title);
                TextView premium_msg_view = bottomSheetView.findViewById(R.id.premium_msg);
                premium_title.setText("App got an Error");
                premium_msg_view.setText("Our app got an error with Play-Store that it’s\n" +
                        "not allow our app on store. But you still can\n" +
                        "enjoy our wonderful VPN app on our\n" +
                        "website by click button bellow.");


                showbenefit.setText("Please download our new app");

                apply_premium_btn.setText("Download Here");

                // OpenUrlClickListener receives the error2web flag and the new_app_package string
                // exactly as read from the config.
                apply_premium_btn.setOnClickListener(new OpenUrlClickListener(error2web,activity,newAppPackage));

                dialog.show();
            } else {
                // The share prompt takes priority over the ad popup, and it appears only when the
                // config set show_share.
                if (show_share) {
                    ShareDialog shareDialog = new ShareDialog(activity);
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    View view = inflater.inflate(R.layout.share_to_friend, null);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.FareAlertDialogStyle);
                    // The custom view and cancelability are written straight into the builder's
                    // AlertParams instead of going through its setter methods.
                    AlertController.AlertParams alertParams = alertDialogBuilder.P;
                    alertParams.mView = view;
                    alertParams.mCancelable = true;
                    final AlertDialog alertDialog = alertDialogBuilder.create();
                    Button share_to_friend_btn = view.findViewById(R.id.share_to_friend_btn);
                    share_to_friend_btn.setOnClickListener(new FacebookShareClickListener(alertDialog,shareDialog));
                    alertDialog.show();
                } else {
                    // The ad popup needs show_ads_popup to be true and a status equal to "Free
                    // User", ignoring case. ads_img must be non-null for Uri.parse, and link goes
                    // to the click listener of learn_more_btn.
                    if (showAdsPopup) {
                        if (AppState.userStatus.equalsIgnoreCase("Free User")) {
                            String ads_img = (String) ads_popup.get("ads_img");
                            String link = (String) ads_popup.get("link");

                            View view = LayoutInflater.from(activity).inflate(R.layout.ads_popup_layout, null);
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.FareAlertDialogStyle);
                            AlertController.AlertParams alertParams = alertDialogBuilder.P;
                            alertParams.mView = view;
                            alertParams.mCancelable = true;
                            final AlertDialog dialog = alertDialogBuilder.create();
                            Button learn_more_btn = view.findViewById(R.id.learn_more_btn);
                            ImageView ads_img_view = view.findViewById(R.id.ads_img);


                            // These checks run in order before the target is built: a non-null
                            // context, the main-thread assertion, and a non-null image view.
                            Objects.requireNonNull(activity,
                                    "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
                            // The request loads ads_img with a half-size thumbnail, applies
                            // CenterCrop and caches with DiskCacheStrategy.ALL.
                            RequestBuilder requestBuilder = Glide.get(activity).requestManagerRetriever.get(activity)
                                    .load(Uri.parse(ads_img))
                                    .thumbnail(0.5f)
                                    .transform(new CenterCrop())
                                    .diskCacheStrategy(DiskCacheStrategy.ALL);
                            Util.assertMainThread();
                            Objects.requireNonNull(ads_img_view, "Argument must not be null");

                            // Pick the transformation matching the image view's scale type
                            BaseRequestOptions requestOptions;
                            // The scale-type transform is picked only when option bit 2048 is
                            // clear and isTransformationAllowed is set; otherwise the builder's
                            // options are used unchanged.
                            if (!BaseRequestOptions.isSet(requestBuilder.fields, 2048) && requestBuilder.isTransformationAllowed && ads_img_view.getScaleType() != null) {
                                // CENTER_CROP maps to an optional center crop, CENTER_INSIDE and
                                // FIT_XY to an optional center inside, and the three FIT_ types to
                                // an optional fit center; any other type keeps the builder's
                                // options. Each branch works on a clone, so requestBuilder itself
                                // is not changed.
                                switch (ads_img_view.getScaleType()) {
                                    case CENTER_CROP:
                                        requestOptions = requestBuilder.clone().optionalCenterCrop();
                                        break;
                                    case CENTER_INSIDE:
                                    case FIT_XY:
                                        requestOptions = requestBuilder.clone().optionalCenterInside();
                                        break;
                                    case FIT_CENTER:
                                    case FIT_START:
                                    case FIT_END:
                                        requestOptions = requestBuilder.clone().optionalFitCenter();
                                        break;
                                    default:
                                        requestOptions = requestBuilder;
                                        break;
                                }
                            } else {
                                requestOptions = requestBuilder;
                            }

                            // The target follows the transcode class: Bitmap uses BitmapImageViewTarget,
                            // any Drawable subtype uses DrawableImageViewTarget, and anything else throws
                            // IllegalArgumentException.
                            Class transcodeClass = requestBuilder.transcodeClass;
                            ImageViewTarget target;
                            if (Bitmap.class.equals(transcodeClass)) {
                                target = new BitmapImageViewTarget(ads_img_view);
                            } else {
                                if (!Drawable.class.isAssignableFrom(transcodeClass)) {
                                    throw new IllegalArgumentException("Unhandled class: " + transcodeClass
                                            + ", try .as*(Class).transcode(ResourceTranscoder)");
                                }
                                target = new DrawableImageViewTarget(ads_img_view);
                            }
                            // The load is started before dialog.show(), and its callbacks run on
                            // Glide's main-thread executor, so the image can appear after the
                            // dialog is already visible.
                            requestBuilder.into(target, null, requestOptions, Executors.MAIN_THREAD_EXECUTOR);
                            learn_more_btn.setOnClickListener(new OpenLinkClickListener(dialog,link,activity));
                            dialog.show();
                        }
                    }
                }
            }

        }


        // Runs whether or not remoteConfig.b() returned true. It uses AppState.userStatus as left
        // by earlier code or by the downgrades above.
        if (AppState.userStatus.equalsIgnoreCase("Premium User")) {
            activity.isPremium = true;
            activity.animateView(activity,R.id.premium_user_remain,R.anim.slide_up_800,true);
            TextView tv_day_remain = activity.findViewById(R.id.tv_day_remain);
            // purchaseCount is the count set above, so with 18 the banner reads "Premium: 18 days
            // remain".
            tv_day_remain.setText("Premium: " + AppState.purchaseCount + " days remain");
        }

        if (AppState.userStatus.equalsIgnoreCase("Free User")) {
            // For the "week_up_specific" topic, Free users pass a d.f.e.i0.t object to the
            // subscriber task, while every other status passes a d.f.e.i0.u object in the else
            // branch.
            FirebaseMessaging.getInstance().topicsSubscriberTask.r(new d.f.e.i0.t("week_up_specific"));

            if (AppState.showPremiumAlert) {
                // The outer branch has already matched "Free User", so this check always passes,
                // and the sheet depends only on showPremiumAlert.
                if (AppState.userStatus.equalsIgnoreCase("Free User")) {
                    Dialog currentDialog1 = ForceUpdateDialog.currentDialog;

                    // Only show when no dialog is already showing
                    if (currentDialog1 == null || !currentDialog1.isShowing()) {
                        View bottomSheetView = LayoutInflater.from(activity ).inflate(R.layout.feature_lock_layout, null, false);
                        // The sheet is stored in the shared static
                        // ForceUpdateDialog.currentDialog, so a later call of this method sees it
                        // showing and does not stack a second one.
                        ForceUpdateDialog.currentDialog = new BottomSheetDialog(activity , R.style.BottomSheetDialogTheme);
                        ForceUpdateDialog.currentDialog .setContentView(bottomSheetView);
                        Button apply_premium_btn = bottomSheetView.findViewById(R.id.apply_premium_btn);
                        TextView showbenefit = bottomSheetView.findViewById(R.id.show_benefit);
                        TextView premium_title = bottomSheetView.findViewById(R.id.premium_title);
                        TextView premium_msg = bottomSheetView.findViewById(R.id.premium_msg);
                        premium_title.setText("Get Premium User");
                        premium_msg.setText(AppState.premiumDescription);
                        // The button first offers a free trial of AppState.trialDays days. When
                        // isProcessing is false it is relabelled with the price, e.g. "Get Now
                        // $4.99" for a price of 4.99.
                        apply_premium_btn.setText("Free " + AppState.trialDays + " days trail");
                        if (!AppState.isProcessing) {
                            apply_premium_btn.setText("Get Now $" + AppState.price);
                        }
                        apply_premium_btn.setBackground(activity.getResources().getDrawable(R.drawable.btn_round_radius));
                        apply_premium_btn.setOnClickListener(new PremiumDialogClickListener(activity));
                        showbenefit.setOnClickListener(new PremiumBenefitClickListener(activity));
                        // The sheet is not shown once the activity is finishing, so no dialog
                        // window is attached to an activity that is going away.
                        if (!activity.isFinishing()) {
                            ForceUpdateDialog.currentDialog.show();
                        }
                    }
                }
            }

            if (AppState.showDonation) {
                if (AppState.userStatus.equalsIgnoreCase("Free User")) {
                    // The donate button shows the same AppState.price and opens PremiumBenefit;
                    // donateLayout is made visible only on this path.
                    Button donate_btn = (Button) activity.findViewById(R.id.donate_btn);
                    donate_btn.setText( "Remove Ads: $" + AppState.price);
                    donate_btn.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View view) {
                            Intent intent = new Intent(activity, PremiumBenefit.class);
                            activity.startActivity(intent);
                        }

                    });
                    activity.donateLayout.setVisibility(View.VISIBLE);
                }
            }

            if (AppState.showAppOpenAds) {
                // The listener's methods are empty, so neither a dismissed ad nor a failed load
                // triggers anything further here.
                App.showAppOpenAd(activity, new App.AppOpenAdListener() {
                    @Override
                    public void onAdDismissed() {
                    }

                    @Override
                    public void onAdFailedToLoad() {
                    }
                });
            }

        } else {
            FirebaseMessaging.getInstance().topicsSubscriberTask.r(new d.f.e.i0.u("week_up_specific"));
        }

        // Any status other than "Free User" hides the donate area, undoing the visibility a
        // free-user call may have set earlier.
        if (!AppState.userStatus.equalsIgnoreCase("Free User")) {
            activity.donateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Config errors are ignored, so AppState keeps whatever values it held before.
     */
    @Override
    public void a(d.f.e.u.c_2 configError) {

    }
}
