package com.peldeto.mym;

import android.os.IInterface;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzi;
import com.google.android.gms.internal.maps.zzx;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part for the maps: Play services, which draw a GoogleMap on a device, are not on
 * this host, so a map fragment never gets its map. This map keeps its markers and its camera and
 * draws nothing; a test hands it to a screen's onMapReady as Play services would.
 */
public final class PlayServicesMap {

    /** The markers on the map (cleared with it), in the order added. */
    public final List<MarkerOptions> markers = new ArrayList<>();
    /** The marker handles the map gave, in the order of markers. */
    private final List<zzx> handles = new ArrayList<>();
    /** Where the camera looks. */
    public LatLng camera = new LatLng(48.86, 2.34);
    public final GoogleMap map;

    public PlayServicesMap() {
        CameraUpdateFactory.zza(stand(ICameraUpdateFactoryDelegate.class));
        BitmapDescriptorFactory.zza(stand(zzi.class));
        map = new GoogleMap((IGoogleMapDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IGoogleMapDelegate.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "addMarker":
                            markers.add((MarkerOptions) args[0]);
                            handles.add(marker((MarkerOptions) args[0], markers.size()));
                            return handles.get(handles.size() - 1);
                        case "clear":
                            markers.clear();
                            handles.clear();
                            return null;
                        case "getCameraPosition":
                            return CameraPosition.fromLatLngZoom(camera, 12);
                        default:
                            return answer(method.getReturnType());
                    }
                }));
    }

    /** The map's marker n (from 0), as the map hands it to its marker click listener. */
    public com.google.android.gms.maps.model.Marker marker(int n) {
        return new com.google.android.gms.maps.model.Marker(handles.get(n));
    }

    private static zzx marker(MarkerOptions options, int id) {
        return (zzx) Proxy.newProxyInstance(PlayServicesMap.class.getClassLoader(), new Class<?>[]{zzx.class},
                (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    if (type == String.class) {
                        return "m" + id;
                    } else if (type == LatLng.class) {
                        return options.getPosition();
                    } else if (type == boolean.class && args != null && args.length == 1) {
                        return args[0] == proxy;
                    } else if (type == int.class) {
                        return id;
                    }
                    return answer(type);
                });
    }

    /** A delegate of the type whose calls do nothing and answer plain values. */
    private static <T> T stand(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(PlayServicesMap.class.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> answer(method.getReturnType())));
    }

    private static Object answer(Class<?> type) {
        if (type == com.google.android.gms.dynamic.IObjectWrapper.class) {
            return ObjectWrapper.wrap(new Object());
        } else if (type == VisibleRegion.class) {
            LatLngBounds world = new LatLngBounds(new LatLng(-85, -180), new LatLng(85, 179.9));
            return new VisibleRegion(world.southwest, new LatLng(world.southwest.latitude, world.northeast.longitude),
                    new LatLng(world.northeast.latitude, world.southwest.longitude), world.northeast, world);
        } else if (type.isInterface() && IInterface.class.isAssignableFrom(type)) {
            return stand(type);
        } else if (type == boolean.class) {
            return false;
        } else if (type == int.class) {
            return 0;
        } else if (type == float.class) {
            return 0f;
        } else if (type == double.class) {
            return 0d;
        } else if (type == long.class) {
            return 0L;
        }
        return null;
    }
}
