/*
 * Marks each dealer on a map, frames the camera around them, and lists each dealer's name and
 * address under the map with a "Get Directions" link to the external maps view. The map is fetched
 * from the layout's fragment on resume, once Play services report success. Markers, camera and
 * list are set up only the first time the map becomes available. Dealers without a LatLng are left
 * off both the map and the list.
 */
package com.elvovel.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvovel.model.Dealer;
import com.elvovel.model.WebSite;
import com.elvovel.sunauto.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class DirectionsActivity extends BaseActivity {
	private GoogleMap mMap;

	private List<Dealer> dealers;

	private LinearLayout dealersListingLayout;
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.map2);
		
		dealersListingLayout = (LinearLayout) findViewById(R.id.dealers);
		// Every later setup step reads this list, taken from the singleton at creation.
		dealers = WebSite.getInstance().getDealers();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Any status other than the four checked here shows nothing and leaves the map unset, so a
		// later resume tries again.
		int statusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

		if (statusCode == ConnectionResult.SUCCESS){
		    setUpMapIfNeeded();
		} else if (statusCode == ConnectionResult.SERVICE_MISSING
			|| statusCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
			|| statusCode == ConnectionResult.SERVICE_DISABLED){
		    GooglePlayServicesUtil.getErrorDialog(statusCode, this, 0).show();
		}
	}
	
	private void setUpMapIfNeeded() {
	    // mMap stays null while the fragment has no map yet, so the next resume retries. Once it
	    // is set, setup is skipped, so markers and list rows are never added twice.
	    if (mMap == null) {
	        mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
	                            .getMap();
	        if (mMap != null) {
	            setUpMap();
	        }
	    }
	}
	
	private void setUpMap() {
	    // With no dealers, the map keeps its default view and the list stays empty.
	    if(dealers.size() > 0) {
	    	addDealerMarkersToMap();
	    	zoomToSpanAllDealers();
	    	addDealersListing();
	    }
	}
	
	private void addDealerMarkersToMap() {
		for(Dealer dealer : dealers) {
			if(dealer.getLatLng() != null) {
				mMap.addMarker(new MarkerOptions()
				        .position(dealer.getLatLng())
				        .title(dealer.getName())
				        .snippet(dealer.getAddress())
				        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
			}
		}
	}
	
	private void addDealersListing() {
		for(final Dealer dealer : dealers) {
			LatLng dPoint = dealer.getLatLng();
			if(dPoint != null) {
				TextView textView = new TextView(this);
	
				textView.setPadding(5, 5, 5, 5);
				textView.setPadding(5, 5, 5, 0);
				textView.setText(dealer.getName() + "\n" + dealer.getAddress());
				textView.setTextColor(Color.BLACK);
				textView.setBackgroundColor(Color.WHITE);
				
				dealersListingLayout.addView(textView);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// The one-pixel bottom margin under each directions link separates one dealer's
				// entry from the next.
				params.setMargins(0, 0, 0, 1);
				
				TextView directionsTextView = new TextView(this);
				directionsTextView.setPadding(5, 0, 5, 5);
				directionsTextView.setText("Get Directions");
				directionsTextView.setBackgroundColor(Color.WHITE);
				directionsTextView.setTextColor(Color.BLUE);
				directionsTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Uses the dealer's Location rather than its LatLng, so a listed dealer
						// whose getLocation() is null opens nothing.
						directionsToDealer(dealer);
					}
				});
				
				dealersListingLayout.addView(directionsTextView, params);
			}
		}
	}
	
	private void zoomToSpan(List<LatLng> items){  
	    // An empty list leaves the camera untouched. The bounds fit a box of full screen width and
	    // half screen height with 100 px of padding. On a 1080 by 1920 screen that box is 1080 by
	    // 960, leaving 880 by 760 for the dealers.
	    if (!items.isEmpty()){
	        LatLngBounds.Builder builder = LatLngBounds.builder();
	        for (LatLng item : items) {
	            builder.include(item);
	        }
	        LatLngBounds bounds = builder.build();
	        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 
	        		getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels/2, 100) );
	    }
	}
	
	private void zoomToSpanAllDealers() {
		List<LatLng> items = new ArrayList<LatLng>();
		for(Dealer dealer : dealers) {
			if(dealer.getLatLng() != null) {
				items.add(dealer.getLatLng());
			}
		}
		zoomToSpan(items);
	}
}
