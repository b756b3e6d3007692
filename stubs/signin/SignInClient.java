package signin;

/**
 * Stand-in for the Google account sign-in service, which hands the app an OAuth access token for
 * the user's YouTube account. Here a test or a run sets the token; no network is asked.
 */
public class SignInClient {
    private static String token;

    /** Sets the token that the next sign-in hands back; null means no account. */
    public static void account(String accessToken) {
        token = accessToken;
    }

    /** The signed-in account's access token, or null when none is set. */
    public static String getAccessToken() {
        return token;
    }
}
