/*
 * Shows one coupon taken from the "coupon" extra of the launching intent. onCreate reads the
 * coupon, stores its dealer back on the same intent under "dealer", and fills four text views.
 * onResume then sends a "Coupon"/"View" analytics event labelled with the coupon's tracking JSON.
 */
package com.elvovel.activity.coupon;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvovel.activity.BaseActivity;
import com.elvovel.model.Coupon;
import com.elvovel.sunauto.R;
import com.elvovel.util.Util;
import com.google.android.apps.analytics.easytracking.EasyTracker;

public class CouponDetailsActivity extends BaseActivity {

    /**
     * Set in onCreate. It stays null if the intent carries no "coupon" extra, and both onCreate
     * and onResume dereference it.
     */
    private Coupon coupon;

    private TextView couponButton;
    private TextView couponOffer;
    private TextView couponDisclaimer;
    private TextView couponValidDate;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate has assigned coupon, so the event label always describes the coupon
        // being shown.
        EasyTracker.getTracker().trackEvent("Coupon", "View", coupon.toETJSON().toString(), 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_details);

        coupon = (Coupon) Util.getBundleValue(getIntent(), "coupon", null);
        // Writes the coupon's dealer onto this activity's own intent, so any later lookup of the
        // "dealer" extra on getIntent() finds it.
        getIntent().putExtra("dealer", Util.getDealerById(coupon.getDealerId()));

        couponButton = (TextView) findViewById(R.id.coupon_button);
        couponOffer = (TextView) findViewById(R.id.text_coupon_offer);
        couponDisclaimer = (TextView) findViewById(R.id.text_coupon_disclaimer);
        couponValidDate = (TextView) findViewById(R.id.text_coupon_valid_date);

        //create coupon view
        couponButton.setVisibility(View.VISIBLE);

        // The category name is shown upper-cased as the button text.
        couponButton.setText(coupon.getCategoryName().toUpperCase());
        couponOffer.setText(coupon.getOffer());
        couponOffer.setVisibility(View.VISIBLE);
        couponDisclaimer.setText(coupon.getDisclaimer());
        couponDisclaimer.setVisibility(View.VISIBLE);
        // Only the text before the first space of the end date is formatted. A date followed by a
        // space and a time keeps just the date part; a value with no space is passed whole.
        couponValidDate.setText(String.format(getString(R.string.valid_thru_), Util.getDateInRightFormat(coupon.getEndDate().split(" ")[0])));
        couponValidDate.setVisibility(View.VISIBLE);
    }

}
