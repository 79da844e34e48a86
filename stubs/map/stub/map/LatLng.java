/*
 * Stand-in for the map SDK's coordinate type (the real map renderer can't be had here).
 * toString gives the SDK's text form "lat/lng: (lat,lng)", which AddAction cuts to "lat,lng".
 */
package stub.map;

public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}
}
