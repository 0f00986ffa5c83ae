// Stand-in for the maker's location SDK: province/city/district lists read from the app's asset
// "location.json", and one device locating attempt (Android's LocationManager and Geocoder) with its outcome.
package ct.tcy.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class TcyLocation {
    /** The asset holding the areas: [{id, name, cities: [{id, name, districts: [{id, name}]}]}]. */
    public static final String ASSET_FILE = "location.json";

    public static final int CODE_SUCCESS = 0;
    /** No position: locating is off, not allowed, or the device knows none. */
    public static final int CODE_NO_POSITION = 1;
    /** A position, but no address for it (no geocoder on the device or it failed). */
    public static final int CODE_NO_ADDRESS = 2;

    /** One province, city or district; children holds the cities of a province or the districts of a city. */
    public static class Area {
        public final String id;
        public final String name;
        public final String parentId;
        public final List<Area> children;

        Area(String id, String name, String parentId, List<Area> children) {
            this.id = id;
            this.name = name;
            this.parentId = parentId;
            this.children = Collections.unmodifiableList(children);
        }
    }

    /** Told the outcome of locate(), on the main thread. */
    public interface LocationListener {
        void onResult(TcyLocation location);

        void onError(TcyLocation location);
    }

    private static List<Area> provinces;

    private int errorCode;
    private String errorInfo;
    private double latitude;
    private double longitude;
    private String province;
    private String city;
    private String district;

    // ---- area lists ----

    /** Every province of the data file (read once); an empty list when it cannot be read. */
    public static synchronized List<Area> getProvinceList(Context context) {
        if (provinces == null) {
            provinces = Collections.unmodifiableList(readAreas(context));
        }
        return provinces;
    }

    /** The cities of one province; an empty list for an unknown id. */
    public static List<Area> getCityList(Context context, String provinceId) {
        for (Area p : getProvinceList(context)) {
            if (p.id.equals(provinceId)) {
                return p.children;
            }
        }
        return Collections.emptyList();
    }

    /** The districts of one city; an empty list for an unknown id. */
    public static List<Area> getDistrictList(Context context, String cityId) {
        for (Area p : getProvinceList(context)) {
            for (Area c : p.children) {
                if (c.id.equals(cityId)) {
                    return c.children;
                }
            }
        }
        return Collections.emptyList();
    }

    private static List<Area> readAreas(Context context) {
        List<Area> result = new ArrayList<Area>();
        InputStream in = null;
        try {
            in = context.getAssets().open(ASSET_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject p = array.getJSONObject(i);
                String pid = p.getString("id");
                List<Area> cities = new ArrayList<Area>();
                JSONArray cityArray = p.optJSONArray("cities");
                for (int j = 0; cityArray != null && j < cityArray.length(); j++) {
                    JSONObject c = cityArray.getJSONObject(j);
                    String cid = c.getString("id");
                    List<Area> districts = new ArrayList<Area>();
                    JSONArray districtArray = c.optJSONArray("districts");
                    for (int k = 0; districtArray != null && k < districtArray.length(); k++) {
                        JSONObject d = districtArray.getJSONObject(k);
                        districts.add(new Area(d.getString("id"), d.getString("name"), cid, new ArrayList<Area>()));
                    }
                    cities.add(new Area(cid, c.getString("name"), pid, districts));
                }
                result.add(new Area(pid, p.getString("name"), "", cities));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    // ---- locating ----

    /**
     * Locates the device once, off the main thread: the last known position of any provider,
     * then its address through Geocoder. The listener hears the outcome on the main thread.
     */
    public static void locate(final Context context, final LocationListener listener) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final TcyLocation location = new TcyLocation();
                location.run(app);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (location.isSuccess()) {
                            listener.onResult(location);
                        } else {
                            listener.onError(location);
                        }
                    }
                });
            }
        }, "tcy-locate").start();
    }

    private void run(Context context) {
        Location best = null;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                for (String provider : lm.getProviders(true)) {
                    Location l = lm.getLastKnownLocation(provider);
                    if (l != null && (best == null || l.getTime() > best.getTime())) {
                        best = l;
                    }
                }
            }
        } catch (SecurityException e) {
            best = null;
        }
        if (best == null) {
            fail(CODE_NO_POSITION, "no position");
            return;
        }
        latitude = best.getLatitude();
        longitude = best.getLongitude();
        if (!Geocoder.isPresent()) {
            fail(CODE_NO_ADDRESS, "no geocoder");
            return;
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(latitude, longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                fail(CODE_NO_ADDRESS, "no address");
                return;
            }
            Address address = addresses.get(0);
            province = address.getAdminArea();
            city = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
            district = address.getSubLocality();
            errorCode = CODE_SUCCESS;
            errorInfo = "";
        } catch (Exception e) {
            fail(CODE_NO_ADDRESS, String.valueOf(e.getMessage()));
        }
    }

    private void fail(int code, String info) {
        errorCode = code;
        errorInfo = info;
    }

    public boolean isSuccess() {
        return errorCode == CODE_SUCCESS && province != null;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
