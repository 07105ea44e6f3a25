package com.veldavel.xsprite_pro.util;

import com.veldavel.xsprite_pro.stubs.StubServer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NetUtilTest {
    static final String GEO = "https://api.accuweather.com/locations/v1/cities/geoposition/search.json?q=23.12,113.25&details=true&apikey=YOUR_ACCUWEATHER_API_KEY&language=en";

    @Test
    public void requestWithTheSettingReachesTheStandIn() throws Exception {
        StubServer.start();
        // the https URL of the app goes to the stand-in, which finds the nearest city
        String reply = NetUtil.fetchString(GEO, 5);
        assertTrue(reply, reply.startsWith("{\"Key\":\"102255\",\"LocalizedName\":\"Guangzhou\""));
    }

    @Test
    public void withoutTheSettingUrlsStayAsWritten() {
        String saved = System.getProperty(NetUtil.SERVER_PROPERTY);
        System.clearProperty(NetUtil.SERVER_PROPERTY);
        try {
            assertEquals(GEO, NetUtil.rewrite(GEO));
        } finally {
            if (saved != null) System.setProperty(NetUtil.SERVER_PROPERTY, saved);
        }
    }
}
