package org.primefaces.spark.component.menu;

import org.primefaces.component.panelmenu.PanelMenu;

/**
 * Stand-in for the SparkMenu of PrimeFaces' commercial Spark layout: the menu built by MenuBean,
 * rendered as PrimeFaces' PanelMenu.
 */
public class SparkMenu extends PanelMenu {
}
