package obvatia.webportal.controller;

/**
 * Abstract controller class for dialog-based controllers. This class declares the three
 * standard operations allowed within any dialog: create, update and remove record.
 */
public abstract class DialogController extends AbstractController {

   /**
    * Implements the logic to create a new record.
    */
   public abstract void createAction();

   /**
    * Implements the logic to remove a record.
    */
   public abstract void removeAction();

   /**
    * Implements the logic to update a record.
    */
   public abstract void updateAction();

}
