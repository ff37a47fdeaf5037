/*
 * Activity that shows one fixed position passed in through its intent, with the given address in a
 * TextView. lanuch writes the lat, lon and address extras; init reads them back, turns off the
 * zoom controls and all gestures so the map cannot be moved, clears the map and hands the parsed
 * coordinates to setLocat. Device fixes still reach onLocationChanged, which keeps the latest one
 * in mAMapLocation.
 */
package com.cydalin.client.common.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.UiSettings;
import com.cydalin.client.common.util.Logger;
import com.cydalin.client.lib.R;

public class MapShowLocationActivity extends AbsBasicAMapActivity{

	private AMapLocation mAMapLocation;
	private static final String TAG = "PickLocationActivity";
	private TextView tv_address;
	private static String propertyKey = "propertyKey";
	private String lon;
	private String lat;
	private String address;

	@Override
	public boolean enableSysMyLocation() {
		return false;
	}

	/**
	 * cls is the activity class to start; the coordinates travel as strings under the keys "lat"
	 * and "lon" that init parses.
	 */
	public static void lanuch(Class<?> cls,Activity act,String lat ,String lon,String address) {
		Intent intent = new Intent(act, cls);
		intent.putExtra("lat", lat);
		intent.putExtra("lon", lon);
		intent.putExtra("address", address);
		act.startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.map_show_location;
	}
	@Override
	public int getMapViewId() {
		return R.id.map;
	}
	
	@Override
	public void initView() {
		enableLocation(false);
		tv_address = (TextView) findViewById(R.id.tv_address);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setSysZoomControlsEnabled(false);
		UiSettings uisetting = getAMap().getUiSettings();
		uisetting.setAllGesturesEnabled(false);
		uisetting.setMyLocationButtonEnabled(false);
		uisetting.setScrollGesturesEnabled(false);
		uisetting.setZoomGesturesEnabled(false);
		
		address = getIntent().getStringExtra("address");
		// A missing or empty address leaves the TextView as the layout set it.
		if(!TextUtils.isEmpty(address)){
			tv_address.setText(address);
		}
		try
		{
			// Missing or non-numeric extras throw inside the try before the map is cleared, so
			// only a warning is logged.
			lat = getIntent().getStringExtra("lat");
			lon = getIntent().getStringExtra("lon");
			double lati = Double.parseDouble(lat);
			double longi = Double.parseDouble(lon);
			
			mAmap.clear();
			setLocat(lati, longi);
		}
		catch (Exception e)
		{
			Logger.w(TAG, "init Ex:"+e.toString());
		}
	}
	
	@Override
	protected String setTitleName()
	{
		return "位置";
	}
	
	@Override
	public void onLocationChanged(AMapLocation aLocation)
	{
		// The superclass handles the fix first; the raw fix is then kept here as well.
		super.onLocationChanged(aLocation);
		if (aLocation != null)
		{
			mAMapLocation = aLocation;
			Logger.i(TAG, "lat:" + aLocation.getLatitude());
			Logger.i(TAG, "lon:" + aLocation.getLongitude());
		}
	}
	

	@Override
	public void setListener() {
	}
}
