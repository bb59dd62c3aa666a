package obvatia.webportal.controller;

/**
 * Parent class for all menu-item controllers.
 */
public abstract class AbstractMenuItemController extends AbstractController {
}
