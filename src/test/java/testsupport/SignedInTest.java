package testsupport;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.user.ZOHOUser;

import org.junit.Before;

/** A test that starts with the portal user signed in through the SDK and the Field Service application at hand. */
public abstract class SignedInTest {
    protected ZOHOUser user;
    protected ZCApplication application;

    @Before
    public void signIn() throws Exception {
        user = TestServer.login();
        application = new ZCApplication("acme", "Field Service", "field_service", false, null);
    }
}
