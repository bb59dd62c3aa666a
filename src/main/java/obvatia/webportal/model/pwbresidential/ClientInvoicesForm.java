/*
 * View-scoped form bean holding invoice headers for a client invoice page, exported under a fixed
 * name and translated title. It also turns each invoice client's send-invoice-to code into a
 * translated label.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class ClientInvoicesForm extends GenericForm<InvoiceHeader> {

	private ArrayList<InvoiceHeader> list;
	
	@Override
	public void initSearchModel() {}
	
	@Override
	public String getExportFilename  () {
		return "ClientInvoices";
	}
	
	@Override
	public String getExportTitle  () {
		return Utils.translate("prompt.clientinvoicesform.title");
	}
	
	public ArrayList<InvoiceHeader> getList() {
		return list;
	}

	public void setList(ArrayList<InvoiceHeader> list) {
		this.list = list;
	}

	/**
	 * @return the method for send invoice to message
	 */
	public String getInvoiceSentTo(InvoiceHeader invoiceHeader) {
		// A null header, or a header without a client, yields an empty string. Codes map one up to
		// the key suffix: 0 gives sendInvTo1, 1 gives sendInvTo2 and 2 gives sendInvTo3, while any
		// other code yields an empty string.
		if(invoiceHeader != null && invoiceHeader.getInvoiceHeaderClient() != null){
			switch(invoiceHeader.getInvoiceHeaderClient().getSendInvoiceTo()){
				case 0:
					return Utils.translate("option.clientForm.sendInvTo1");
				case 1:
					return Utils.translate("option.clientForm.sendInvTo2");
				case 2:
					return Utils.translate("option.clientForm.sendInvTo3");
				default: return "";
			}
		}else{
			return "";
		}
	}
}
