/*
 * Forwards each menu action event to the MenuController bean, looked up through CDI on every call
 * rather than held in a field, so this listener keeps no state of its own.
 */
package obvatia.webportal.listener;

import obvatia.webportal.controller.MenuController;

import java.io.Serializable;

import javax.enterprise.inject.spi.CDI;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.ActionEvent;
import javax.faces.event.ActionListener;

/**
 * Records the menu item that the web user chose.
 */
public class MenuActionListener implements ActionListener, Serializable {

	@Override
	public void processAction(ActionEvent event) throws AbortProcessingException {
		CDI.current().select(MenuController.class).get().menuActionListener();
	}
}
