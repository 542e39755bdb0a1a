/*
 * Part of the stand-in server (see StandInServer): the routes for one area of the SDK.
 */
package standin;

final class CommonRoutes {
    private CommonRoutes() {
    }

    static void register(StandInServer server) {
    }
}
