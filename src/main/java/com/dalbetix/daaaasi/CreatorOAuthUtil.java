/*
 * Chooses which sign-in provider the app uses from a static selector. setDefaultOAuthProvider
 * changes the selector, and getOAuthProvider returns the provider that matches it at the time of
 * the call.
 */
package com.dalbetix.daaaasi;

public class CreatorOAuthUtil {

    private static int defaultOAuthProvider = 1;

    public static void setDefaultOAuthProvider(int oAuthProvider) {
        defaultOAuthProvider = oAuthProvider;
    }

    public static CreatorOAuthProvider getOAuthProvider() {
        // 2 gives the client portal provider, 3 gives the automation singleton, and 1 or any other
        // value gives the default provider built from ZCreatorApplication.delegate.
        switch (defaultOAuthProvider) {
            case 2:
                return ZCreatorApplicationExtension.provideClientPortalOAuthProvider(ZCreatorApplication.delegate);
            case 3:
                return AutomationOAuthProvider.getInstance();
            default:
                return ZCreatorApplicationExtension.provideOAuthProvider(ZCreatorApplication.delegate);
        }
    }
}
