package obvatia.webportal.model.search;

import java.io.Serializable;
import java.util.Objects;

/**
 * A menu item found by the menu search: its title and the dialog action it opens.
 */
public class SearchedMenuItem implements Serializable {

	private String title;
	private String action;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof SearchedMenuItem && Objects.equals(title, ((SearchedMenuItem) o).title);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(title);
	}
}
