package com.dalbetix.daaaasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import com.zoho.creator.framework.user.ZOHOUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppBaseJobsTest {

    @After
    public void resetProvider() {
        CreatorOAuthUtil.setDefaultOAuthProvider(1);
    }

    @Test
    public void theChosenProviderSignsTheAppIn() {
        assertTrue(CreatorOAuthUtil.getOAuthProvider() instanceof ClientPortalOAuthImpl);
        CreatorOAuthUtil.setDefaultOAuthProvider(3);
        assertTrue(CreatorOAuthUtil.getOAuthProvider() instanceof AutomationOAuthProvider);
        CreatorOAuthUtil.setDefaultOAuthProvider(2);
        assertNull(CreatorOAuthUtil.getOAuthProvider());
    }

    @Test
    public void aStoredTokenKeepsTheUserSignedInUntilLogout() {
        MobileUserStorage storage = new MobileUserStorage(RuntimeEnvironment.getApplication());
        ZOHOUser.setUserStorage(storage);
        assertFalse(ZOHOUser.isUserLoggedIn());
        storage.saveAuthToken("token-1");
        storage.saveDataCenter("eu", "zoho.eu", "true");
        assertTrue(ZOHOUser.isUserLoggedIn());
        assertEquals("eu", ZOHOUser.Companion.getDclPfx());

        storage.removeAuthToken();
        assertFalse(ZOHOUser.isUserLoggedIn());
        assertNull(ZOHOUser.Companion.getDclPfx());
    }

    @Test
    public void theNetworkReturningStartsTheOfflineSyncOnlyForASignedInUser() {
        ZCreatorApplication application = (ZCreatorApplication) RuntimeEnvironment.getApplication();
        MobileUserStorage storage = new MobileUserStorage(application);
        ZOHOUser.setUserStorage(storage);
        Intent connectivityChange = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

        new NetworkChangeReceiver().onReceive(application, connectivityChange);
        assertNull(shadowOf(application).getNextStartedService());

        storage.saveAuthToken("token-1");
        new NetworkChangeReceiver().onReceive(application, connectivityChange);
        assertEquals(OfflineService.class.getName(), shadowOf(application).getNextStartedService().getComponent().getClassName());
    }
}
