/*
 * Shows one button per dealer of the WebSite passed as the "website" extra. A tap forwards that
 * dealer as the "dealer" extra to the activity class given in the "class" extra.
 * BaseActivity.chooseDealerAndForwardWithClass supplies both extras when there is more than one
 * dealer.
 */
package com.elvovel.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elvovel.model.Dealer;
import com.elvovel.model.WebSite;
import com.elvovel.sunauto.R;
import com.elvovel.util.Util;

public class ChooseDealerActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_dealer);
		
		final LinearLayout layout = (LinearLayout) findViewById(R.id.dealers_listing);
		
		WebSite webSite = (WebSite) Util.getBundleValue(getIntent(), "website", null);
		final Class clazz = (Class) Util.getBundleValue(getIntent(), "class", null);
		
		// Without either extra, no buttons are added and the screen stays empty.
		if(webSite == null || clazz == null) {
			return;
		}
		
		for(final Dealer dealer : webSite.getDealers()) {
			Button dealerButton = new Button(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(10, 0, 10, 1);
			dealerButton.setLayoutParams(params);
			dealerButton.setTextColor(Color.BLACK);
			dealerButton.setTypeface(null, Typeface.BOLD);

			dealerButton.setBackgroundDrawable(getResources().getDrawable(R.color.white));
			// The tag holds the dealer id, but the click listener uses the captured dealer object,
			// not the tag.
			dealerButton.setTag(dealer.getId());
			dealerButton.setText(dealer.getName());
			dealerButton.setGravity(Gravity.LEFT);
			dealerButton.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("dealer", dealer);
					executeActivity(clazz, intent);
				}
			});
			layout.addView(dealerButton);
		}
	}
}
