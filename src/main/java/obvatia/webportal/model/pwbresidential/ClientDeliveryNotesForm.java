/*
 * View-scoped, CDI-named form bean holding a list of client delivery note DTOs, exported under a
 * fixed file name with a translated title. The list element type is the web DTO, not the
 * ClientDeliveryNote type given to GenericForm.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.bl.pwb.ClientDeliveryNote;
import obvatia.dto.pwb.DTOClientDeliveryNoteForWeb;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class ClientDeliveryNotesForm extends GenericForm<ClientDeliveryNote> {
	
	private ArrayList<DTOClientDeliveryNoteForWeb> list;
	
	@Override
	public void initSearchModel() {}

	@Override
	public String getExportFilename  () {
		return "ClientDeliveryNotes";
	}
	
	@Override
	public String getExportTitle  () {
		return Utils.translate("prompt.clientdelnotesform.title");
	}	
	
	public ArrayList<DTOClientDeliveryNoteForWeb> getList() {
		return list;
	}

	public void setList(ArrayList<DTOClientDeliveryNoteForWeb> list) {
		this.list = list;
	}

}
