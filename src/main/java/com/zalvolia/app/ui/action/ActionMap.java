/*
 * Lets the user pick a location by tapping the map, and returns it to the calling activity as the
 * string extra coord with RESULT_OK. The first tap ends the page. The back button finishes without
 * setting a result, so the caller sees RESULT_CANCELED.
 */
package com.zalvolia.app.ui.action;

import android.content.Intent;
import android.os.Bundle;

import com.zalvolia.app.common.UIHelper;
import com.zalvolia.app.ui.BaseActivity;
import com.zalvolia.csvolunteermobile.R;

import stub.map.LatLng;
import stub.map.MapView;

/**
 * 地图选点页面：点击地图，把所选位置以 coord 返回给活动发布页面
 */
public class ActionMap extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.action_map);
		findViewById(R.id.user_info_back).setOnClickListener(UIHelper.finish(this));
		MapView mapView = (MapView) findViewById(R.id.action_map_view);
		mapView.setOnMapClickListener(new MapView.OnMapClickListener() {
			public void onMapClick(LatLng point) {
				Intent data = new Intent();
				data.putExtra("coord", point.toString());
				// The result must be set before finish so that it reaches the caller.
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
