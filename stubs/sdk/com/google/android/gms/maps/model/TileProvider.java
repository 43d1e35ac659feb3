// Stand-in for the Google Maps SDK's TileProvider (not served by any registry): the code only passes it around, so it declares no members.
package com.google.android.gms.maps.model;

public interface TileProvider {
}
