package com.baidu.searchbox.nearby;

import com.baidu.searchbox.MainActivityTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.baidu.searchbox.HomeCardsFixture;
import com.baidu.searchbox.MainActivity;
import com.baidu.searchbox_zte.R;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The nearby card of the home screen, its categories and the address of the device. */
@RunWith(RobolectricTestRunner.class)
public class NeighbourhoodTest {

    private HomeCardsFixture home;

    @Before
    public void setUp() throws Exception {
        home = new HomeCardsFixture();
    }

    @After
    public void tearDown() {
        home.stop();
    }

    /** The geocoder of the device, answering every Geocoder the app makes with the test's address. */
    @Implements(Geocoder.class)
    public static class AddressGeocoder {
        static List<Address> addresses;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    /** Location permitted and network location on; the geocoder answers the given address line. */
    private static LocationManager networkLocationAt(String addressLine) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager system = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(system).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, addressLine);
        AddressGeocoder.addresses = Collections.singletonList(address);
        return system;
    }

    /** The provider gives a fix; returns the address the card then shows. */
    private static String addressAfterFix(final MainActivity activity, LocationManager system, String provider)
            throws Exception {
        Location fix = new Location(provider);
        fix.setLatitude(40.05);
        fix.setLongitude(116.30);
        shadowOf(system).simulateLocation(fix);
        HomeCardsFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) activity.findViewById(R.id.neighbourhood_location_address)).length() > 0;
            }
        });
        return ((TextView) activity.findViewById(R.id.neighbourhood_location_address)).getText().toString();
    }

    @Test
    @Config(shadows = AddressGeocoder.class)
    public void refreshShowsTheAddressOfTheDevice() throws Exception {
        LocationManager system = networkLocationAt("北京市海淀区上地十街10号");

        final MainActivity activity = home.launchHome();
        assertNotNull(MainActivityTest.findText(activity.findViewById(R.id.neighbourhood_table), "美食"));
        activity.findViewById(R.id.neighbourhood_location_label).performClick();
        assertTrue(activity.findViewById(R.id.neighbourhood_refresh).isShown());

        assertEquals("北京市海淀区上地十街10号", addressAfterFix(activity, system, LocationManager.NETWORK_PROVIDER));
        assertTrue(activity.findViewById(R.id.neighbourhood_location_img).isShown());
    }

    @Test
    @Config(shadows = AddressGeocoder.class)
    public void refreshAfterALostFixAsksAgain() throws Exception {
        LocationManager system = networkLocationAt("北京市海淀区上地十街10号");

        final MainActivity activity = home.launchHome();
        View label = activity.findViewById(R.id.neighbourhood_location_label);
        label.performClick();
        // Network location goes off before it gives a fix, GPS comes on; the card gives up after 30 s.
        shadowOf(system).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(system).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertTrue(activity.findViewById(R.id.neighbourhood_location_img).isShown());

        label.performClick();
        assertEquals("北京市海淀区上地十街10号", addressAfterFix(activity, system, LocationManager.GPS_PROVIDER));
    }

    @Test
    public void refreshWithoutLocationReportsFailure() throws Exception {
        MainActivity activity = home.launchHome();
        activity.findViewById(R.id.neighbourhood_location_label).performClick();
        HomeCardsFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals(activity.getString(R.string.neighbourhood_location_error), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.neighbourhood_location_img).isShown());
        assertEquals("", ((TextView) activity.findViewById(R.id.neighbourhood_location_address)).getText().toString());
    }
}
