/*
 * View-scoped, CDI-named form bean that holds a list of residential item DTOs for a delayed-pieces
 * page, along with a search-screen flag and a current-page string that are set from outside. It
 * builds no search options and exports under a fixed file name with a translated title.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.dto.pwb.DTOUniqueResidentialItemWeb;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;

import java.util.ArrayList;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class ClientDelayedPiecesForm extends GenericForm<DTOUniqueResidentialItemWeb> {

	/**
	 * Stays null until setList is called; nothing in this class fills it.
	 */
	private ArrayList<DTOUniqueResidentialItemWeb> list;
	private boolean forSearchScreen;
	private String currentPage;

	@Override
	public void initSearchModel() {
	}

	@Override
	public String getExportFilename() {
		return "DelayedPieces";
	}

	@Override
	public String getExportTitle() {
		return Utils.translate("prompt.clientdelayedproductsform.title");
	}

	public ArrayList<DTOUniqueResidentialItemWeb> getList() {
		return list;
	}

	public void setList(ArrayList<DTOUniqueResidentialItemWeb> list) {
		this.list = list;
	}

	public boolean isForSearchScreen() {
		return forSearchScreen;
	}

	public void setForSearchScreen(boolean forSearchScreen) {
		this.forSearchScreen = forSearchScreen;
	}

	/**
	 * @return the currentPage
	 */
	public String getCurrentPage() {
		return currentPage;
	}

	/**
	 * @param currentPage the currentPage to set
	 */
	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

}
