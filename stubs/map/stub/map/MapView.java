/*
 * Stand-in for the map SDK's map view (the real map renderer can't be had here): a plain
 * coloured area over a fixed latitude/longitude box; a tap reports the point under the finger.
 */
package stub.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {

	/** The box the view shows: north, south, west, east. */
	private static final double NORTH = 22.86, SOUTH = 22.45, WEST = 113.75, EAST = 114.62;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	private OnMapClickListener listener;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xDD, 0xEE, 0xDD));
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Latitude varies linearly with y in this stub, whereas the Web Mercator projection that
		// common map SDKs draw stretches it toward the poles.
		if (event.getAction() == MotionEvent.ACTION_UP && listener != null
				&& getWidth() > 0 && getHeight() > 0) {
			double lat = NORTH - (NORTH - SOUTH) * event.getY() / getHeight();
			double lng = WEST + (EAST - WEST) * event.getX() / getWidth();
			listener.onMapClick(new LatLng(lat, lng));
		}
		return true;
	}
}
