package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;

/**
 * Stand-in for Amazon S3, a server this build can't reach. PUT /bucket/key stores the object's
 * bytes as the file bucket/key under its folder (an aws-chunked body is unframed first) and
 * answers 200 with the ETag S3 gives: the hex MD5 of the bytes. Credentials are not checked.
 * Run: java stubs/localserver/S3Server.java [port] [folder], port 8090 (R.string.s3Endpoint) and
 * folder s3-data by default.
 */
public class S3Server {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        File folder = new File(args.length > 1 ? args[1] : "s3-data");
        start(port, folder);
        System.out.println("S3 stand-in listening on port " + port + ", storing under " + folder.getAbsolutePath());
    }

    public static HttpServer start(int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> handle(exchange, folder));
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, File folder) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!"PUT".equals(exchange.getRequestMethod()) || path.contains("..") || path.indexOf('/', 1) < 0) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        byte[] data;
        String sha = exchange.getRequestHeaders().getFirst("x-amz-content-sha256");
        if (sha != null && sha.startsWith("STREAMING-")) {
            data = unchunk(new DataInputStream(exchange.getRequestBody()));
        } else {
            data = readAll(exchange.getRequestBody());
        }
        File file = new File(folder, path.substring(1));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        try {
            StringBuilder etag = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                etag.append(String.format("%02x", b));
            }
            exchange.getResponseHeaders().set("ETag", "\"" + etag + "\"");
        } catch (Exception ex) {
            throw new IOException(ex);
        }
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }

    /** Reads `<hex size>;chunk-signature=...\r\n<data>\r\n` chunks up to the empty one. */
    private static byte[] unchunk(DataInputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (true) {
            String header = readLine(in);
            int size = Integer.parseInt(header.split(";")[0].trim(), 16);
            if (size == 0) {
                return out.toByteArray();
            }
            byte[] chunk = new byte[size];
            in.readFully(chunk);
            out.write(chunk);
            readLine(in);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int length;
        while ((length = in.read(buffer)) > 0) {
            out.write(buffer, 0, length);
        }
        return out.toByteArray();
    }
}
