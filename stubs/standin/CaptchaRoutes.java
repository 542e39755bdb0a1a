/*
 * Part of the stand-in server (see StandInServer): the picture codes (captchas) the SDK's
 * ImageVerifyCodeDialog shows before an SMS or a real-name check is let through.
 *
 * GET /user/captcha?account=A&service=S makes a new random 4-digit code for the key "A|S" (A is
 * the account or phone the dialog was given, else the signed-in user's coreUser; S the service
 * that asked), keeps it as state.data "captcha:A|S" for a route that asks for the code to check
 * against, and answers a PNG picture of it.
 */
package standin;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Random;

import javax.imageio.ImageIO;

final class CaptchaRoutes {
    /** Segments a..g of a seven-segment digit, lit per digit 0-9 (bit 0 = a). */
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    private CaptchaRoutes() {
    }

    static void register(StandInServer server) {
        server.route("/user/captcha", req -> {
            String key = req.param("account") + "|" + req.param("service");
            String code = server.state.randomDigits(4);
            server.state.data.put("captcha:" + key, code);
            System.out.println("[stand-in] picture code for " + key + ": " + code);
            return new StandInServer.Reply(200, "image/png", picture(code));
        });
    }

    /** The digits drawn as strokes (no fonts needed), over a few noise lines. */
    static byte[] picture(String code) throws Exception {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        Random random = new Random();
        g.setColor(new Color(0xF4F4F4));
        g.fillRect(0, 0, 120, 48);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(random.nextInt(0xFFFFFF)).brighter());
            g.drawLine(random.nextInt(120), random.nextInt(48), random.nextInt(120), random.nextInt(48));
        }
        g.setStroke(new BasicStroke(3, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(random.nextInt(0x808080)));
            int x = 12 + i * 27, y = 8 + random.nextInt(6), w = 16, h = 15;
            int lit = SEGMENTS[code.charAt(i) - '0'];
            int[][] lines = {
                    {x, y, x + w, y}, {x + w, y, x + w, y + h}, {x + w, y + h, x + w, y + 2 * h},
                    {x, y + 2 * h, x + w, y + 2 * h}, {x, y + h, x, y + 2 * h}, {x, y, x, y + h},
                    {x, y + h, x + w, y + h}};
            for (int s = 0; s < 7; s++) {
                if ((lit & (1 << s)) != 0) {
                    g.drawLine(lines[s][0], lines[s][1], lines[s][2], lines[s][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
