/*
 * Wraps an AMap 2D MapView, inflated from ta_msg_mapview, as a static preview. aMap stays null
 * until initMap passes the host's saved state to MapView.onCreate and turns off gestures and zoom
 * controls, so initMap must run before setLocat. Because onInterceptTouchEvent claims every touch,
 * this FrameLayout's own click listener gets the tap and forwards it to the OnMapClickListener
 * when one is set.
 */
package com.cydalin.client.common.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.cydalin.client.lib.R;

/**
 * Small map for a chat row: one marker at the shown point. The map itself takes no gestures; a
 * tap anywhere on it goes to the OnMapClickListener.
 */
public class MsgMapView extends FrameLayout {

	public interface OnMapClickListener {
		void onClick();
	}

	/**
	 * setLocat uses this camera zoom level for every point.
	 */
	private static final float ZOOM = 15;

	private MapView mapView;
	private AMap aMap;
	private OnMapClickListener mapClickListener;

	public MsgMapView(Context context) {
		this(context, null);
	}

	public MsgMapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MsgMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.ta_msg_mapview, this, true);
		mapView = (MapView) findViewById(R.id.map);
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mapClickListener != null) {
					mapClickListener.onClick();
				}
			}
		});
	}

	/**
	 * Creates the map from the host's saved state (may be null). Call once, before setLocat.
	 */
	public void initMap(Bundle savedInstanceState) {
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		aMap.getUiSettings().setAllGesturesEnabled(false);
		aMap.getUiSettings().setZoomControlsEnabled(false);
	}

	/**
	 * Centres the map on lat/lng with a single marker there.
	 */
	public void setLocat(double lat, double lng) {
		LatLng point = new LatLng(lat, lng);
		// clear removes the previous marker first, so a view reused for another point shows only
		// the new marker.
		aMap.clear();
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, ZOOM));
		aMap.addMarker(new MarkerOptions().position(point));
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		this.mapClickListener = listener;
	}

	/** Touches go to this view (the tap), not to the map. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Every event is intercepted, including the first down, so the map child never handles the
		// gesture and the tap reaches the click listener set in the constructor.
		return true;
	}
}
