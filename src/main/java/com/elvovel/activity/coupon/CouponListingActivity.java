/*
 * Fetches every coupon in a background task and lists them grouped by category name. onCreate
 * binds the views, hides the empty-state panel and starts GetCouponsListingTask. Its onResult
 * groups the returned list into a map and hands it to initUI, which appends a header per category
 * and an inflated row plus divider per coupon. Tapping a row opens CouponDetailsActivity with that
 * coupon as the "coupon" extra. An empty list shows the empty panel, a null list shows a toast,
 * and an exception shows an alert dialog.
 */
package com.elvovel.activity.coupon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvovel.activity.BaseActivity;
import com.elvovel.api.ApiImpl;
import com.elvovel.component.BaseTask;
import com.elvovel.model.Coupon;
import com.elvovel.sunauto.R;
import com.elvovel.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CouponListingActivity extends BaseActivity {

    /**
     * Kept for initUI, which inflates one coupon_listing_item layout per coupon.
     */
    private LayoutInflater inflater;

    /**
     * initUI appends headers, rows and dividers here and never removes them.
     */
    private LinearLayout couponsListing;

    private LinearLayout emptyCoupons;
    private Button emptyCoupons_button;
    private TextView emptyCoupons_text1;
    private TextView emptyCoupons_text2;
    private TextView emptyCoupons_title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_listing);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        couponsListing = (LinearLayout) findViewById(R.id.coupons_listing);

        emptyCoupons = (LinearLayout) findViewById(R.id.coupons_empty);
        emptyCoupons_title = ((TextView) findViewById(R.id.no_results_title));
        emptyCoupons_text1 = ((TextView) findViewById(R.id.no_results_text1));
        emptyCoupons_text2 = ((TextView) findViewById(R.id.no_results_text2));
        emptyCoupons_button = ((Button) findViewById(R.id.no_results_button));

        // The empty-state panel starts hidden and is made visible only when the fetch returns zero
        // coupons. INVISIBLE on the title keeps its space in the layout, while GONE on the button
        // removes it.
        emptyCoupons.setVisibility(View.GONE);
        emptyCoupons_title.setVisibility(View.INVISIBLE);
        emptyCoupons_text1.setText(R.string.sorry_there_are_no_coupons_available_at_this_time_);
        emptyCoupons_text2.setText(R.string.please_try_again_later_as_new_offers_are_added_daily_);

        emptyCoupons_button.setVisibility(View.GONE);

        // Started last, after every view field is bound, because onResult reads couponsListing and
        // emptyCoupons.
        new GetCouponsListingTask(this).execute();
    }

    /**
     * Expects a non-null map of category name to that category's coupons, as built in onResult. An
     * empty map adds nothing.
     */
    private void initUI(Map<String, List<Coupon>> categories) {

        if (!categories.isEmpty()) {

            // The map is a HashMap, so the order of category sections on screen is not defined.
            for (String category : categories.keySet()) {

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Each category header gets a 15-pixel top margin and the full width.
                params.setMargins(0, 15, 0, 0);

                //create category header in layout
                TextView textCategory = new TextView(this);
                textCategory.setGravity(Gravity.CENTER_HORIZONTAL);
                textCategory.setText(category);
                textCategory.setTextColor(Color.WHITE);
                textCategory.setBackgroundDrawable(getResources().getDrawable(R.drawable.coupon_listing_header));
                couponsListing.addView(textCategory, params);

                // Coupons within a category keep the order they had in the API result.
                for (final Coupon coupon : categories.get(category)) {
                    // The disclaimer preview is the first third of its length (integer division)
                    // plus "...". A 30-character disclaimer shows its first 10 characters, and one
                    // shorter than 3 characters shows only "...". The end date is cut at the first
                    // space, as on the details screen.
                    View couponItem = inflater.inflate(R.layout.coupon_listing_item, null);
                    ((TextView) couponItem.findViewById(R.id.text_coupon_offer)).setText(coupon.getOffer());
                    ((TextView) couponItem.findViewById(R.id.text_coupon_disclaimer)).setText(coupon.getDisclaimer().substring(0, coupon.getDisclaimer().length() / 3) + "...");
                    ((TextView) couponItem.findViewById(R.id.text_coupon_valid_date)).setText(String.format(getString(R.string.valid_thru_),
                            Util.getDateInRightFormat(coupon.getEndDate().split(" ")[0])));

                    // coupon is final and declared per iteration, so each row's listener opens the
                    // coupon of its own row.
                    couponItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("coupon", coupon);
                            executeActivity(CouponDetailsActivity.class, intent);
                        }
                    });

                    couponsListing.addView(couponItem);

                    //create view separator
                    View divider = new View(this);
                    // A thin platform divider drawable separates consecutive rows.
                    divider.setBackgroundResource(android.R.drawable.divider_horizontal_dim_dark);
                    couponsListing.addView(divider);
                }
            }
        }
    }

    /**
     * doWork asks the API for coupons, and onResult and onError handle the returned list or a
     * thrown exception on this activity's views.
     */
    private class GetCouponsListingTask extends BaseTask<List<Coupon>> {
        private GetCouponsListingTask(Context context) {
            super(context);
        }

        @Override
        public List<Coupon> doWork(Object... params) throws Exception {
            // An empty JSONObject is passed, so no filter criteria are sent with the request.
            return ApiImpl.getInstance().getCoupons(new JSONObject());
        }

        @Override
        public void onResult(List<Coupon> result) {
            // Null and empty are handled differently. Null gives a "can not retrieve" toast, while
            // an empty list shows the empty-state panel.
            if (result != null) {

                Map<String, List<Coupon>> categories = new HashMap<String, List<Coupon>>();
                if (result.size() > 0) {

                    for (Coupon coupon : result) {
                        // Groups by category name. The first coupon of a name creates its list,
                        // and later ones append to it. Categories A, B, A give {A: [first, third],
                        // B: [second]}.
                        if (categories.get(coupon.getCategoryName()) == null) {
                            List<Coupon> temp = new ArrayList<Coupon>();
                            temp.add(coupon);
                            categories.put(coupon.getCategoryName(), temp);
                        } else {
                            categories.get(coupon.getCategoryName()).add(coupon);
                        }
                    }

                    initUI(categories);
                } else {
                    emptyCoupons.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(CouponListingActivity.this, R.string.can_not_retrieve_coupons_info_, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Exception e) {
            // Any exception thrown in doWork ends here and shows the shared alert dialog instead
            // of the listing.
            showAlertDialog();
        }
    }
}
