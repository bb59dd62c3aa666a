package obvatia.webportal.servlet;

import java.io.IOException;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The print servlet of the labels printed on a client's page: sends the label printer's commands that
 * ViewClientAction.createBytesForPrintLabelServlet left in the session (labelsAsBytes) to the browser as a file,
 * which the web label printer takes. The labels are sent once.
 */
@WebServlet(name = "PrintLabelServlet", urlPatterns = { "/printlabels" })
public class PrintLabelServlet extends HttpServlet {

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		HttpSession session = request.getSession(false);
		byte[] labels = session == null ? null : (byte[]) session.getAttribute("labelsAsBytes");
		if (labels == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, "No labels to print");
			return;
		}
		session.removeAttribute("labelsAsBytes");
		response.setContentType("application/octet-stream");
		response.setHeader("Content-Disposition", "attachment; filename=\"labels.prn\"");
		response.setContentLength(labels.length);
		response.getOutputStream().write(labels);
	}
}
