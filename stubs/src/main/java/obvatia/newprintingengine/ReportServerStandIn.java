package obvatia.newprintingengine;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

/**
 * Stand-in for the report server (a renderer, not rebuilt): a JDK HttpServer on this machine that
 * answers /report with a one-page PDF naming the report file, the format and every parameter it got.
 */
public final class ReportServerStandIn {

    private static HttpServer server;

    private ReportServerStandIn() {
    }

    static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/report", ReportServerStandIn::render);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "report-server-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    private static void render(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        Document document = new Document();
        try {
            PdfWriter.getInstance(document, pdf);
            document.open();
            document.add(new Paragraph("Report server stand-in"));
            if (query != null) {
                for (String pair : query.split("&")) {
                    int idx = pair.indexOf('=');
                    String name = URLDecoder.decode(idx < 0 ? pair : pair.substring(0, idx), StandardCharsets.UTF_8);
                    String value = idx < 0 ? "" : URLDecoder.decode(pair.substring(idx + 1), StandardCharsets.UTF_8);
                    document.add(new Paragraph(name + " = " + value));
                }
            }
            document.close();
        } catch (DocumentException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/pdf");
        exchange.sendResponseHeaders(200, pdf.size());
        try (OutputStream out = exchange.getResponseBody()) {
            pdf.writeTo(out);
        }
    }
}
