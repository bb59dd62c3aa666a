package obvatia.webportal.controller;

public interface ISearchFormController {
	/**
	 * @return result of search
	 */
	public <T> T searchAction();
}
