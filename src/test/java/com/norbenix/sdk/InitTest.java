package com.norbenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norbenix.sdk.utils.BeanUtils;
import com.norbenix.sdk.utils.CommUtils;
import com.norbenix.server.PlatformServer;

import org.junit.Test;

public class InitTest extends SdkTestBase {

    @Test
    public void initReachesServerAndGame() throws Exception {
        initSdk();
        assertTrue(PlatformServer.hits.contains("/sdk/init"));
        assertEquals("10086", BeanUtils.getInstance().getStatistic().getGameid());
        assertEquals("1", CommUtils.FLOAT_VIEW_LOCATION);
    }

    @Test
    public void newUserRegistersThroughTheDialog() throws Exception {
        registerNewUser();
        assertTrue(loginUser.getSession_token().length() > 0);
    }
}
