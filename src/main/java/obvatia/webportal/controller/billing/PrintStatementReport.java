package obvatia.webportal.controller.billing;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.util.Logger;
import obvatia.webportal.util.ReportUtils;

import java.util.ArrayList;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;

/**
 * Handles printing of the statement report
 *
 */
public class PrintStatementReport {

	public static void printStatement(long invoiceNumber) throws Exception {

		// In order to receive a instance of the Servlet Context we need to get the FacesContext of the current thread....
		FacesContext facesContext = FacesContext.getCurrentInstance();
		ExternalContext externalContext = facesContext.getExternalContext();
		ServletContext context = (ServletContext) externalContext.getContext();

		ProxyAppServer proxyAppServer = (ProxyAppServer) context.getAttribute("KEY_PROXYAPPSERVER");
		// Creating the parameters to the report procedure
		ArrayList<ReportParam> parameters = new ArrayList();
		ReportParam rp = new ReportParam(invoiceNumber);
		parameters.add(rp);

		long reportRunID = -1;
		try {
			reportRunID = proxyAppServer.getApplicationAccessMgr().createReportParams(parameters);
		} catch (Exception ex) {
			// If there is an error in creating the parmaeters we'll carry on with the main report
			Logger.log("", ex);
		}

		// Main report
		ReportEngineNew ren = new ReportEngineNew("Statement.rpt");
		ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
		ren.setParameter("{?PARAM_SORT_ON}", String.valueOf(1));
		ReportUtils.printReport(ren, 2);

	}
}
