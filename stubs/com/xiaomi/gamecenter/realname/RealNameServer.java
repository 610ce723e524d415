// Stand-in of the platform's real-name service (a server, not rebuilt): an HTTP server on this
// machine that refuses (403) a query whose HmacSHA1 signature does not match the app secret, and
// answers the age of each uid listed in stubs/real_name_ages.properties; any other uid is not
// real-named.
package com.xiaomi.gamecenter.realname;

import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class RealNameServer {

    /** Starts the service on the port and path of url; stop it with stop(0). */
    public static HttpServer start(String url, String appSecret) throws Exception {
        Properties ages = new Properties();
        try (Reader in = new FileReader("stubs/real_name_ages.properties")) {
            ages.load(in);
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(appSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));

        URL address = new URL(url);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", address.getPort()), 0);
        server.createContext(address.getPath(), exchange -> {
            String query = String.valueOf(exchange.getRequestURI().getRawQuery());
            int at = query.lastIndexOf("&signature=");
            String signed = at < 0 ? "" : query.substring(0, at);
            String expected;
            synchronized (mac) {
                expected = String.format("%040x", new BigInteger(1, mac.doFinal(signed.getBytes(StandardCharsets.UTF_8))));
            }
            int status = 403;
            String answer = "{\"error\":\"bad signature\"}";
            if (at >= 0 && expected.equals(query.substring(at + 11))) {
                String uid = "";
                for (String param : signed.split("&")) {
                    if (param.startsWith("uid=")) {
                        uid = URLDecoder.decode(param.substring(4), StandardCharsets.UTF_8);
                    }
                }
                String age = ages.getProperty(uid);
                status = 200;
                answer = age == null ? "{\"real_name\":false}" : "{\"real_name\":true,\"age\":" + age + "}";
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
