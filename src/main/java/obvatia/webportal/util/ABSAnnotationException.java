package obvatia.webportal.util;

/**
 * Thrown when a class lacks the annotation that the portal needs, such as AbsMainPage.
 */
public class ABSAnnotationException extends Exception {
}
