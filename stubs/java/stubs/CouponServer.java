// Stand-in for the coupon server (game-api.nanoo.so): HTTPS on 127.0.0.1:443, checks coupons
// from its own table, marks them used per uuid and signs answers with HMAC-SHA256.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CouponServer
{
    private static final Map<String, String> ITEMS = Map.of("SOULSTONE30", "free.soulstone.30",
            "GSTARGIFT", "free.gstar", "PACKGIFT1", "package_starter");
    private final Set<String> used = new HashSet<String>();
    private final String secret;
    private final HttpsServer server;

    public CouponServer(String secret) throws Exception
    {
        this.secret = secret;
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/coupon.p12"))
        {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/v20160401/coupon/check", ex -> check(ex));
        server.start();
    }

    private void check(HttpExchange ex) throws IOException
    {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), "UTF-8").split("&"))
        {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String coupon = form.getOrDefault("coupon", ""), uuid = form.getOrDefault("uuid", "");
        String item = ITEMS.get(coupon), result;
        synchronized (used)
        {
            result = item == null ? "invalid" : used.add(uuid + "\n" + coupon) ? "success" : "used";
        }
        if (!result.equals("success")) item = "";
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String hash;
        try
        {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(), "HmacSHA256"));
            hash = Base64.getEncoder().encodeToString(mac.doFinal(
                    (form.getOrDefault("client_id", "") + result + uuid + coupon + item + time).getBytes()));
        }
        catch (Exception e)
        {
            throw new IOException(e);
        }
        byte[] body = ("{\"result\":\"" + result + "\",\"item\":\"" + item + "\",\"timestamp\":\"" + time
                + "\",\"hash\":\"" + hash + "\"}").getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody())
        {
            out.write(body);
        }
    }

    public void close()
    {
        server.stop(0);
    }
}
