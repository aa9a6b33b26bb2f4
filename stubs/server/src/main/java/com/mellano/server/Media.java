// Stand-in for the app's backend server: the pictures it hands out. Seeded ones are tiny PNGs of
// one colour each, drawn on first request; uploaded profile photos are served as sent.
package com.mellano.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

final class Media {
    private static final Map<String, byte[]> PNGS = new HashMap<>();

    private Media() { }

    static Res serve(Store s, String name) throws IOException {
        byte[] upload = s.uploads.get(name);
        if (upload != null) return new Res(200, "image/jpeg", upload, "max-age=86400");
        if (!name.endsWith(".png")) return Res.error(404, "Not found.");
        byte[] png = PNGS.get(name);
        if (png == null) {
            BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f);
            for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
            PNGS.put(name, png);
        }
        return new Res(200, "image/png", png, "max-age=86400");
    }
}
