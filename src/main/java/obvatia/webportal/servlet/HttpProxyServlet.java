/*
 * Relays GET requests on /generateinetreport to the report server's /report path with the same
 * query string. It copies the status code, content type and body back to the browser.
 * RPTSRV_HOST_AND_PORT has to be set before the first request.
 */
package obvatia.webportal.servlet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Forwards a report request of the browser to the report server and streams its answer back.
 */
@WebServlet(name = "HttpProxyServlet", urlPatterns = { "/generateinetreport" })
public class HttpProxyServlet extends HttpServlet {

	/** http://host:port of the report server, set by MainServlet. */
	public static String RPTSRV_HOST_AND_PORT;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String query = request.getQueryString();
		URL url = new URL(RPTSRV_HOST_AND_PORT + "/report" + (query == null ? "" : "?" + query));
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			// getResponseCode sends the request. An unreachable server throws IOException, which
			// propagates once finally has disconnected.
			response.setStatus(connection.getResponseCode());
			response.setContentType(connection.getContentType());
			// For codes of 400 and up, HttpURLConnection's getInputStream throws, so the error
			// stream is read instead. It may be null when there is no body, which the check below
			// covers.
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			if (in != null) {
				// The try-with-resources closes both streams after the copy.
				try (InputStream is = in; OutputStream out = response.getOutputStream()) {
					is.transferTo(out);
				}
			}
		} finally {
			connection.disconnect();
		}
	}
}
