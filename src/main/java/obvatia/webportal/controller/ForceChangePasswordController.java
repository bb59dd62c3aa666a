package obvatia.webportal.controller;

import obvatia.webportal.annotations.AbsMainPage;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * <p>
 * This controller is responsible to force the user to change password
 * when the user has to
 * </p>
 */
@Named
@ViewScoped
@AbsMainPage("/forcechangepassword")
public class ForceChangePasswordController extends ChangePasswordController {

}
