/*
 * Part of the stand-in server (see StandInServer): the routes for one area of the SDK.
 */
package standin;

final class LoginRoutes {
    private LoginRoutes() {
    }

    static void register(StandInServer server) {
    }
}
