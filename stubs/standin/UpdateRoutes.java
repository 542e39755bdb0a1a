/*
 * Part of the stand-in server (see StandInServer): the routes for one area of the SDK.
 */
package standin;

final class UpdateRoutes {
    private UpdateRoutes() {
    }

    static void register(StandInServer server) {
    }
}
