/*
 * Stand-in for the web services the suite calls, which these machines cannot reach: the
 * Digitized Sky Survey cut-out service (archive.stsci.edu), the SDSS image cut-out service
 * (casjobs.sdss.org), the orbital element files (www.celestrak.com), the SOHO solar images
 * (sohowww.nascom.nasa.gov), the cloud map (xplanet.explore-the-world.net) and the moon renderer
 * (moonserver.example:8080).
 *
 * It is an HTTP proxy for those hosts: a program started with -Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=<port> sends every request here with its full address, and the answer is
 * computed from what was asked: sky images from the stars of assets/astronomy/SAOSAT at the
 * requested place and size, element files from stubs/elements, pictures drawn for the request.
 *
 * Start from the repo root, JDK only: java stubs/SkyServices.java [port]   (default 8089)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public class SkyServices {

    private static final double RADS = Math.PI / 180.0;
    /** Plate scale of the survey plates, arcsec per mm, and pixel size of the scans, arcsec. */
    private static final double PLATESCALE = 67.2, DSSPIXEL = 1.7;
    /** RA (deg), Dec (deg) and magnitude of each star of the project's own star list. */
    private static double[][] stars;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        ByteBuffer data = ByteBuffer.wrap(Files.readAllBytes(Paths.get("assets/astronomy/SAOSAT")));
        // 64-byte records: RA (hours), Dec, magnitude, then spectra and name.
        stars = new double[data.capacity() / 64][];
        for (int i = 0; i < stars.length; i++) {
            data.position(i * 64);
            stars[i] = new double[] {data.getDouble() * 15, data.getDouble(), data.getDouble()};
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", SkyServices::answer);
        server.start();
        System.out.println("SkyServices on 127.0.0.1:" + port);
    }

    private static void answer(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host").split(":")[0];
        String path = uri.getPath();
        Map<String, String> query = query(uri.getRawQuery());
        byte[] body = null;
        String type = "application/octet-stream";
        try {
            if (host.equals("archive.stsci.edu") && path.equals("/cgi-bin/dss_search")) {
                // Unlike the real DSS service, which returns scanned plate pixels, this plate is
                // random background of 3000 to 3199 counts with Gaussian stars drawn only from the
                // project's own star list.
                body = dss(query);
                type = "image/x-fits";
            } else if (host.equals("casjobs.sdss.org") && path.equals("/ImgCutoutDR7/getjpeg.aspx")) {
                // Unlike real SDSS cut-outs, this draws the listed stars as plain discs on a flat
                // dark background for any place asked.
                body = image(sdss(query), "jpg");
                type = "image/jpeg";
            } else if (host.equals("www.celestrak.com") && path.startsWith("/NORAD/elements/")) {
                body = elements(path.substring("/NORAD/elements/".length()));
                type = "text/plain";
            } else if (host.equals("sohowww.nascom.nasa.gov")) {
                // These solar images are drawn discs in a fixed colour, the same on every request,
                // not SOHO observations.
                body = solar(path);
                type = path.endsWith(".gif") ? "image/gif" : "image/jpeg";
            } else if (host.equals("xplanet.explore-the-world.net") && path.equals("/clouds_2048.jpg")) {
                body = image(clouds(), "jpg");
                type = "image/jpeg";
            } else if (host.equals("moonserver.example") && path.equals("/render/moonrender.jsp")) {
                body = image(moon(Double.parseDouble(query.get("juliandate"))), "jpg");
                type = "image/jpeg";
            }
        } catch (IOException | RuntimeException e) {
            body = null;
        }
        if (body == null) {
            body = ("Not found: " + uri + "\n").getBytes();
            exchange.sendResponseHeaders(404, body.length);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return map;
    }

    /** Gnomonic offsets (xi east, eta north) in arcsec of a star from the field centre; null behind. */
    private static double[] project(double ra, double dec, double ra0, double dec0) {
        double dra = (ra - ra0) * RADS, d = dec * RADS, d0 = dec0 * RADS;
        double cosc = Math.sin(d0) * Math.sin(d) + Math.cos(d0) * Math.cos(d) * Math.cos(dra);
        if (cosc <= 0) return null;
        double xi = Math.cos(d) * Math.sin(dra) / cosc / RADS * 3600;
        double eta = (Math.cos(d0) * Math.sin(d) - Math.sin(d0) * Math.cos(d) * Math.cos(dra)) / cosc / RADS * 3600;
        return new double[] {xi, eta};
    }

    /** Brightness of a star of magnitude mag at distance r (pixels) from its centre. */
    private static double starlight(double mag, double r) {
        double sigma = 1.2 + Math.max(0, 6 - mag) * 0.6;
        return Math.min(28000, 40000 * Math.pow(10, -0.15 * mag)) * Math.exp(-r * r / (2 * sigma * sigma));
    }

    /**
     * A survey plate cut-out in FITS (BITPIX 16) with a linear plate solution centred on the
     * request: sky background and the stars that fall in the field.
     */
    private static byte[] dss(Map<String, String> q) {
        double ra = Double.parseDouble(q.get("r")), dec = Double.parseDouble(q.get("d"));
        int nx = (int) Math.round(Double.parseDouble(q.get("w")) * 60 / DSSPIXEL);
        int ny = (int) Math.round(Double.parseDouble(q.get("h")) * 60 / DSSPIXEL);
        String survey = q.getOrDefault("v", "poss2ukstu_red");
        double pixsize = DSSPIXEL / PLATESCALE * 1000.0;
        // Plate centre at the field centre; CNPIX 1 and the PPO offsets put it mid-frame.
        double ppo3 = ((nx - 1) / 2.0 + 0.5) * pixsize, ppo6 = ((ny - 1) / 2.0 + 0.5) * pixsize;

        short[] pixels = new short[nx * ny];
        Random noise = new Random(Double.doubleToLongBits(ra) ^ Double.doubleToLongBits(dec));
        for (int i = 0; i < pixels.length; i++) pixels[i] = (short) (3000 + noise.nextInt(200));
        for (double[] star : stars) {
            double[] p = project(star[0], star[1], ra, dec);
            if (p == null) continue;
            // The plate model of the header, inverted, to the pixel whose centre the star is on:
            // x grows to the west, y to the north.
            double x = (ppo3 - p[0] / PLATESCALE * 1000.0) / pixsize - 0.5;
            double y = (p[1] / PLATESCALE * 1000.0 + ppo6) / pixsize - 0.5;
            for (int j = (int) y - 15; j <= (int) y + 15; j++) {
                for (int i = (int) x - 15; i <= (int) x + 15; i++) {
                    if (i < 0 || j < 0 || i >= nx || j >= ny) continue;
                    double value = pixels[j * nx + i] + starlight(star[2], Math.hypot(i - x, j - y));
                    pixels[j * nx + i] = (short) Math.min(32000, value);
                }
            }
        }

        StringBuilder header = new StringBuilder();
        header.append(card("SIMPLE", "T")).append(card("BITPIX", "16")).append(card("NAXIS", "2"));
        header.append(card("NAXIS1", "" + nx)).append(card("NAXIS2", "" + ny));
        header.append(card("BSCALE", "1.0")).append(card("BZERO", "0.0"));
        header.append(card("DATAMIN", "3000")).append(card("DATAMAX", "32000"));
        boolean south = survey.startsWith("poss2ukstu") && dec < -2.5;
        header.append(text("ORIGIN", "SkyServices stand-in")).append(text("SURVEY", survey));
        header.append(text("TELESCOP", south ? "UK Schmidt" : "Palomar 48-inch Schmidt"));
        header.append(text("SITELAT", south ? "-31:16:24" : "+33:21:21"));
        header.append(text("SITELONG", south ? "+149:03:52" : "-116:51:50"));
        header.append(card("PLTSIZEX", "355.0")).append(card("PLTSIZEY", "355.0"));
        header.append(card("PLATERA", "" + ra)).append(card("PLATEDEC", "" + dec));
        // A real plate carries its actual exposure date; this one is worked out from the survey
        // and the RA alone.
        header.append(text("DATE-OBS", plateDate(survey, ra))).append(card("EXPOSURE", "60.0"));
        double h = ra / 15.0, ad = Math.abs(dec);
        header.append(card("PLTRAH", "" + (int) h)).append(card("PLTRAM", "" + (int) ((h - (int) h) * 60)));
        header.append(card("PLTRAS", String.format(Locale.ROOT, "%.4f", ((h * 60 - (int) (h * 60)) * 60))));
        header.append(text("PLTDECSN", dec < 0 ? "-" : "+"));
        header.append(card("PLTDECD", "" + (int) ad)).append(card("PLTDECM", "" + (int) ((ad - (int) ad) * 60)));
        header.append(card("PLTDECS", String.format(Locale.ROOT, "%.4f", ((ad * 60 - (int) (ad * 60)) * 60))));
        header.append(card("PLTSCALE", "" + PLATESCALE));
        header.append(card("XPIXELSZ", "" + pixsize)).append(card("YPIXELSZ", "" + pixsize));
        // A real cut-out gives its corner on the full plate in CNPIX and the plate centre in PPO3
        // and PPO6; here both describe the cut-out alone.
        header.append(card("CNPIX1", "1")).append(card("CNPIX2", "1"));
        double[] ppo = {0, 0, ppo3, 0, 0, ppo6};
        for (int i = 0; i < 6; i++) header.append(card("PPO" + (i + 1), "" + ppo[i]));
        // A real DSS header carries a fitted plate solution with many non-zero AMDX and AMDY
        // terms; here only the first term of each is set, so the model is a plain scaled tangent
        // projection.
        for (int i = 1; i <= 20; i++) header.append(card("AMDX" + i, i == 1 ? "" + PLATESCALE : "0.0"));
        for (int i = 1; i <= 20; i++) header.append(card("AMDY" + i, i == 1 ? "" + PLATESCALE : "0.0"));
        header.append(String.format("%-80s", "END"));
        while (header.length() % 2880 != 0) header.append(' ');

        int datasize = (pixels.length * 2 + 2879) / 2880 * 2880;
        ByteBuffer fits = ByteBuffer.allocate(header.length() + datasize);
        fits.put(header.toString().getBytes());
        for (short p : pixels) fits.putShort(p);
        return fits.array();
    }

    private static String card(String key, String value) {
        return String.format("%-8s= %20s", key, value) + " ".repeat(50);
    }

    private static String text(String key, String value) {
        return String.format("%-80s", String.format("%-8s= '%-8s'", key, value));
    }

    /** A night in the survey's years when the field stood on the meridian at midnight. */
    private static String plateDate(String survey, double ra) {
        int year = survey.startsWith("poss1") ? 1954 : 1992;
        int day = (int) (79 + ((ra + 180.0) % 360.0) / 360.0 * 365.25) % 365;
        return java.time.LocalDate.ofYearDay(year, day + 1) + "T08:00:00";
    }

    /** An SDSS-style colour cut-out, north up and east left. */
    private static BufferedImage sdss(Map<String, String> q) {
        double ra = Double.parseDouble(q.get("ra")), dec = Double.parseDouble(q.get("dec"));
        double scale = Double.parseDouble(q.get("scale"));
        int width = Integer.parseInt(q.get("width")), height = Integer.parseInt(q.get("height"));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(8, 8, 16));
        g.fillRect(0, 0, width, height);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        for (double[] star : stars) {
            double[] p = project(star[0], star[1], ra, dec);
            if (p == null) continue;
            double x = (width - 1) / 2.0 - p[0] / scale, y = (height - 1) / 2.0 - p[1] / scale;
            double size = Math.max(3, 2 * (1.2 + Math.max(0, 6 - star[2]) * 0.6));
            if (x < -size || y < -size || x > width + size || y > height + size) continue;
            g.setColor(new Color(255, 250, 235));
            g.fill(new Ellipse2D.Double(x + 0.5 - size / 2, y + 0.5 - size / 2, size, size));
        }
        g.dispose();
        return image;
    }

    /** An element file from stubs/elements, or the index of those files; null for the others. */
    private static byte[] elements(String name) throws IOException {
        Path dir = Paths.get("stubs/elements");
        if (name.isEmpty()) {
            StringBuilder index = new StringBuilder("<html><body>\n");
            try (var files = Files.list(dir)) {
                files.map(f -> f.getFileName().toString()).sorted()
                     .forEach(f -> index.append("<a href=\"").append(f).append("\">").append(f).append("</a><br>\n"));
            }
            return index.append("</body></html>\n").toString().getBytes();
        }
        Path file = dir.resolve(name).normalize();
        return file.startsWith(dir) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
    }

    /** A 512x512 solar disc for each of the SOHO images the suite shows; null for other paths. */
    private static byte[] solar(String path) throws IOException {
        Color color;
        boolean coronagraph = false;
        if (path.equals("/data/realtime/eit_304/512/latest.gif")) color = new Color(230, 90, 20);
        else if (path.equals("/data/synoptic/sunspots/mdi_sunspots.jpg")) color = new Color(250, 220, 120);
        else if (path.equals("/data/realtime/mdi_igr/512/latest.gif")) color = new Color(235, 235, 235);
        else if (path.equals("/data/realtime/c2/512/latest.gif")) { color = new Color(200, 120, 40); coronagraph = true; }
        else if (path.equals("/data/realtime/c3/512/latest.gif")) { color = new Color(90, 110, 200); coronagraph = true; }
        else return null;
        BufferedImage image = new BufferedImage(512, 512, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 512; y++) {
            for (int x = 0; x < 512; x++) {
                double r = Math.hypot(x - 255.5, y - 255.5) / 200.0;
                double light = coronagraph ? (r < 0.35 ? 0 : Math.min(1, 0.25 / (r * r))) : (r < 1 ? 1 - 0.6 * (1 - Math.sqrt(1 - r * r)) : 0);
                image.setRGB(x, y, new Color((int) (color.getRed() * light), (int) (color.getGreen() * light), (int) (color.getBlue() * light)).getRGB());
            }
        }
        return image(image, path.endsWith(".gif") ? "gif" : "jpg");
    }

    /** An equirectangular cloud map, 2048x1024: white bands of cloud on black. */
    private static BufferedImage clouds() {
        BufferedImage image = new BufferedImage(2048, 1024, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 1024; y++) {
            double lat = 90 - (y + 0.5) * 180 / 1024;
            for (int x = 0; x < 2048; x++) {
                double lon = (x + 0.5) * 360 / 2048 - 180;
                double f = Math.sin(lat * 3 * RADS + 2 * Math.sin(lon * 2 * RADS)) * Math.cos(lon * 5 * RADS + lat * RADS);
                int c = (int) Math.max(0, Math.min(255, f * 400));
                image.setRGB(x, y, new Color(c, c, c).getRGB());
            }
        }
        return image;
    }

    /** The moon's disc, 300x300, lit for its age at the Julian date. */
    private static BufferedImage moon(double jd) {
        double age = ((jd - 2451550.09766) % 29.530588853 + 29.530588853) % 29.530588853;
        double k = Math.cos(age / 29.530588853 * 2 * Math.PI);
        boolean waxing = age < 29.530588853 / 2;
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                double u = (x - 149.5) / 140.0, v = (y - 149.5) / 140.0;
                if (u * u + v * v > 1) continue;
                // The terminator is the ellipse u = k * sqrt(1 - v^2); the lit side faces west
                // (right) while waxing.
                double edge = k * Math.sqrt(1 - v * v);
                boolean lit = waxing ? u > edge : u < -edge;
                int c = lit ? 200 : 25;
                image.setRGB(x, y, new Color(c, c, c).getRGB());
            }
        }
        return image;
    }

    private static byte[] image(BufferedImage image, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }
}
