/*
 * Hosts the app's three-page home screen and the dialogs around it. onCreate may first show an
 * update dialog, when the stored version code differs from "1.0" and a network is up. It then
 * links a ViewPager to three tab buttons whose text and icon colours follow the selected page.
 * onResume may show a feedback dialog depending on an open count, and onBackPressed chooses
 * between an exit dialog and a move to ExitActivity based on the "onback_ads" preference. All
 * settings are read from the "appname_prefs" shared preferences file.
 */
package com.cyveto.wifispeed.internet.speed.meter.speedtest;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.util.Util;

import java.util.Objects;

import unnamed.ActivityHelper;
import unnamed.InterstitialAdLoader;
import unnamed.FeedbackDialog;
import unnamed.NetworkUtils;
import unnamed.RateOkListener;
import unnamed.CancelListener;
import unnamed.ExitDialog;
import unnamed.HomePagerAdapter;

public class HomeActivity extends AppCompatActivity {

    /**
     * Pages 0, 1 and 2 of viewPager pair with wifiButton, speedButton and settingsButton in that
     * order; onPageSelected and the click listeners both rely on this mapping.
     */
    public ViewPager viewPager;
    public TextView wifiButton, speedButton, settingsButton;

    @Override
    public void onBackPressed() {
        // The "onback_ads" preference picks the back behaviour. "0", which is also the default
        // when unset, shows the exit dialog with its native ad panel; "1" routes to ExitActivity;
        // any other value shows the same dialog with the panel hidden. super.onBackPressed is
        // never called, so back does not finish the activity by itself.
        if (this.getSharedPreferences("appname_prefs", MODE_PRIVATE).getString("onback_ads", "0").equals("0")) {

            Typeface regular = ResourcesCompat.getFont(this, R.font.regular);
            Typeface medium = ResourcesCompat.getFont(this, R.font.medium);
            Typeface boldFont = ResourcesCompat.getFont(this, R.font.bold);

            ExitDialog dialog = new ExitDialog(this);
            dialog.setContentView(R.layout.dialog_exit);
            // Not cancelable, so back or an outside tap cannot close it; only the two buttons
            // dismiss it.
            dialog.setCancelable(false);

            LinearLayout nativeAd = dialog.findViewById(R.id.ll_native_ads);
            nativeAd.setVisibility(View.VISIBLE);

            TextView title = dialog.findViewById(R.id.title);
            TextView text = dialog.findViewById(R.id.tv_text);
            TextView cancel = dialog.findViewById(R.id.cancle);
            TextView exit = dialog.findViewById(R.id.ok);

            title.setTypeface(boldFont);
            text.setTypeface(medium);
            cancel.setTypeface(regular);
            exit.setTypeface(regular);

            // The panel is made visible before ActivityHelper.showNativeAd is handed it.
            ActivityHelper.showNativeAd(nativeAd, this);

            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // finishAffinity finishes this activity and the ones below it in the task that
                    // share its affinity, which closes the app's screens.
                    finishAffinity();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();

        } else if (this.getSharedPreferences("appname_prefs", MODE_PRIVATE).getString("onback_ads", "0").equals("1")) {

            Intent intent = new Intent(this, ExitActivity.class);
            // With ads flag "0" the move to ExitActivity goes through InterstitialAdLoader; any
            // other flag starts ExitActivity directly.
            if (ActivityHelper.getAdsFlag(this).equals("0")) {
                InterstitialAdLoader interstitialAdLoader = new InterstitialAdLoader(this);
                // The progress dialog is stored on the loader and built from the loader's own
                // context field with the app's alert dialog style.
                interstitialAdLoader.progressDialog = new ProgressDialog(interstitialAdLoader.context, R.style.AppCompatAlertDialogStyle);
                interstitialAdLoader.progressDialog.setMessage("Ad Loading");
                ConnectivityManager c = (ConnectivityManager) interstitialAdLoader.context.getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo n = c.getActiveNetworkInfo();
                // Online means an active network that is connected or connecting; only then is the
                // progress dialog shown and an ad network chosen.
                if (n != null && n.isConnectedOrConnecting()) {
                    interstitialAdLoader.progressDialog.show();
                    // getAdNetwork decides which show method receives the ExitActivity intent,
                    // "google" or "facebook".
                    if (ActivityHelper.getAdNetwork(interstitialAdLoader.context).equals("google")) {
                        interstitialAdLoader.showGoogleAd(intent);
                    } else if (ActivityHelper.getAdNetwork(interstitialAdLoader.context).equals("facebook")) {
                        interstitialAdLoader.showFacebookAd(intent);
                    }
                } else {
                    // When offline, the loader is asked to start ExitActivity without an ad, and
                    // the progress dialog is never shown.
                    interstitialAdLoader.startWithoutAd(intent);
                }
            } else {
                startActivity(intent);
            }

        } else {

            Typeface regular = ResourcesCompat.getFont(this, R.font.regular);
            Typeface medium = ResourcesCompat.getFont(this, R.font.medium);
            Typeface boldFont = ResourcesCompat.getFont(this, R.font.bold);

            ExitDialog dialog = new ExitDialog(this);
            dialog.setContentView(R.layout.dialog_exit);
            dialog.setCancelable(false);

            LinearLayout nativeAd = dialog.findViewById(R.id.ll_native_ads);
            // Same dialog as the "0" branch, but the native ad panel is hidden and no ad is
            // requested.
            nativeAd.setVisibility(View.GONE);

            TextView title = dialog.findViewById(R.id.title);
            TextView text = dialog.findViewById(R.id.tv_text);
            TextView cancel = dialog.findViewById(R.id.cancle);
            TextView exit = dialog.findViewById(R.id.ok);

            title.setTypeface(boldFont);
            text.setTypeface(medium);
            cancel.setTypeface(regular);
            exit.setTypeface(regular);


            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    finishAffinity();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();

        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);


        //update check
        String versionCode = this.getSharedPreferences("appname_prefs", MODE_PRIVATE).getString("version_code", "0");

        // Any stored version other than "1.0", including the default "0" when nothing is stored,
        // leads to the update dialog, which is then shown only if NetworkUtils reports a
        // connection.
        if (!versionCode.equals("1.0")) {

            // Appicon holds the image source handed to Glide; R.drawable.app_icon is set as the
            // placeholder for that request.
            String img = this.getSharedPreferences("appname_prefs", MODE_PRIVATE).getString("Appicon", "");
            // Reads the same key as versionCode; the value is shown as the dialog's version text.
            String code = this.getSharedPreferences("appname_prefs", MODE_PRIVATE).getString("version_code", "0");
            String packageName = this.getPackageName();
            String display_name = this.getString(R.string.app_name);

            if (NetworkUtils.isConnected(HomeActivity.this)) {
                Dialog dialog = new Dialog(HomeActivity.this);
                dialog.setContentView(R.layout.update_dialog);
                dialog.setCancelable(false);

                ImageView imageView = dialog.findViewById(R.id.img);
                TextView version = dialog.findViewById(R.id.code);
                TextView app_name = dialog.findViewById(R.id.app_name);

                app_name.setText(display_name);

                version.setText(code);

                // load the app icon into the dialog's image view
                RequestManager requestManager = Glide.get(HomeActivity.this).getRequestManagerRetriever().get(HomeActivity.this);
                // The RequestManager is obtained for this activity, so Glide ties the request to
                // the activity's lifecycle.
                RequestBuilder<Drawable> load = requestManager.as(Drawable.class).load(img)
                        .placeholder(R.drawable.app_icon);
                // assertMainThread throws when called off the main thread, and requireNonNull
                // throws with the given message if the layout has no R.id.img view.
                Util.assertMainThread();
                Objects.requireNonNull(imageView, "Argument must not be null");
                RequestBuilder<Drawable> p = load;

                // pick a scale transformation that matches the ImageView's scale type
                if (!load.isTransformationSet() && load.isTransformationAllowed() && imageView.getScaleType() != null) {
                    switch (imageView.getScaleType()) {
                        case CENTER_CROP:
                            p = load.clone().optionalCenterCrop();
                            break;
                        case CENTER_INSIDE:
                            p = load.clone().optionalCenterInside();
                            break;
                        case FIT_CENTER:
                        case FIT_START:
                        case FIT_END:
                            p = load.clone().optionalFitCenter();
                            break;
                        case FIT_XY:
                            // FIT_XY maps to optionalCenterInside, not to a fit-center
                            // transformation.
                            p = load.clone().optionalCenterInside();
                            break;
                    }
                }

                Class<Drawable> transcodeClass = Drawable.class; // as requested by as(Drawable.class)
                ImageViewTarget target;

                // With transcodeClass fixed to Drawable, matches is false and the next branch
                // builds a DrawableImageViewTarget.
                boolean matches = Bitmap.class.equals(transcodeClass);

                if (matches) {
                    target = new BitmapImageViewTarget(imageView);
                } else if (Drawable.class.isAssignableFrom(transcodeClass)) {
                    target = new DrawableImageViewTarget(imageView);
                } else {
                    throw new IllegalArgumentException("Unhandled class: " + transcodeClass + ", try .as*(Class).transcode(ResourceTranscoder)");
                }
                // into starts the load; the placeholder and then the loaded result are set on
                // imageView through the target.
                p.into(target);

                // RateOkListener receives the dialog, the package name and the activity, while
                // CancelListener receives only the dialog.
                dialog.findViewById(R.id.ok).setOnClickListener(new RateOkListener(dialog, packageName, HomeActivity.this));
                dialog.findViewById(R.id.cancle).setOnClickListener(new CancelListener(dialog));

                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                dialog.show();
            }
        }

        wifiButton = findViewById(R.id.wifi_button);
        speedButton = findViewById(R.id.speed_button);
        settingsButton = findViewById(R.id.settings_button);

        viewPager = findViewById(R.id.view_pager);
        HomePagerAdapter pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // setOnPageChangeListener keeps a single listener, replacing any earlier one. Only
        // onPageSelected does work here: it colours the selected tab blue and the other two black,
        // for both text and icons.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // For example, moving to page 1 turns speedButton's text and icons blue and resets
                // wifiButton and settingsButton to black; positions outside 0 to 2 change nothing.
                if (position == 0) {
                    tintCompoundDrawables(HomeActivity.this, wifiButton, R.color.blue);

                    wifiButton.setTextColor(getResources().getColor(R.color.blue));
                    settingsButton.setTextColor(getResources().getColor(R.color.black));
                    speedButton.setTextColor(getResources().getColor(R.color.black));

                    tintCompoundDrawables(HomeActivity.this, speedButton, R.color.black);
                    tintCompoundDrawables(HomeActivity.this, settingsButton, R.color.black);


                } else if (position == 1) {

                    tintCompoundDrawables(HomeActivity.this, wifiButton, R.color.black);
                    tintCompoundDrawables(HomeActivity.this, speedButton, R.color.blue);
                    tintCompoundDrawables(HomeActivity.this, settingsButton, R.color.black);

                    speedButton.setTextColor(getResources().getColor(R.color.blue));

                    wifiButton.setTextColor(getResources().getColor(R.color.black));
                    settingsButton.setTextColor(getResources().getColor(R.color.black));
                } else if (position == 2) {
                    tintCompoundDrawables(HomeActivity.this, wifiButton, R.color.black);
                    tintCompoundDrawables(HomeActivity.this, speedButton, R.color.black);
                    tintCompoundDrawables(HomeActivity.this, settingsButton, R.color.blue);

                    settingsButton.setTextColor(getResources().getColor(R.color.blue));

                    wifiButton.setTextColor(getResources().getColor(R.color.black));
                    speedButton.setTextColor(getResources().getColor(R.color.black));
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        viewPager.setCurrentItem(0);
        wifiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ActivityHelper.onTabClicked runs before the page switch on every tab tap; the
                // same order is kept for all three buttons.
                ActivityHelper.onTabClicked(HomeActivity.this);
                viewPager.setCurrentItem(0);
            }
        });
        speedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityHelper.onTabClicked(HomeActivity.this);
                viewPager.setCurrentItem(1);
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityHelper.onTabClicked(HomeActivity.this);
                viewPager.setCurrentItem(2);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();

        // The feedback dialog appears on every resume while ActivityHelper's open count is 0, 3 or
        // 5, and any other count shows nothing. The count is read up to three times in this check.
        if (ActivityHelper.getOpenCount(HomeActivity.this) == 0
                || ActivityHelper.getOpenCount(HomeActivity.this) == 3
                || ActivityHelper.getOpenCount(HomeActivity.this) == 5) {

            // FeedbackDialog is given the activity, a false flag, the app name, the package name
            // and a fixed contact string.
            FeedbackDialog dialog = new FeedbackDialog(this, false, getString(R.string.app_name), getPackageName(), "support@developer.example");
            dialog.show();

        }


    }

    /**
     * Applies an SRC_IN colour filter to each compound drawable of button, so every icon keeps its
     * shape and alpha but takes on the single colour. color is a colour resource id, resolved
     * against the button's context. getCompoundDrawables returns four slots (left, top, right,
     * bottom) with null for empty ones, which is why null entries are skipped.
     */
    public static void tintCompoundDrawables(HomeActivity homeActivity, TextView button, int color) {
        Drawable[] drawables = button.getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(button.getContext(), color), PorterDuff.Mode.SRC_IN));
            }
        }
    }
}
