/*
 * A select item that carries a highlight style class name alongside the poId, value and label
 * handled by AbsSelectItem. The shorter constructors fill a missing value and label with null and
 * delegate to the four-argument one. That constructor sets the class name after the super call.
 */
package obvatia.webportal.util;

/**
 *
 * A special class which enables highlighted rendering in the menus.
 *
 */
@SuppressWarnings("serial")
public class HighlightedAbsSelectItem extends AbsSelectItem
{
  private String highlightedStyleClassName;

  public HighlightedAbsSelectItem(String highlightedStyleClassName,  long poId)
  {
    this(highlightedStyleClassName, poId, null, null);
  }

  public HighlightedAbsSelectItem(String highlightedStyleClassName,  long poId, Object value)
  {
    this(highlightedStyleClassName, poId, value, null);
  }

  public HighlightedAbsSelectItem(String highlightedStyleClassName, long poId, Object value, String label)
  {
    // The fourth superclass argument is null whichever constructor is used.
    super(poId, value, label, null);
    setHighlightedStyleClassName(highlightedStyleClassName);
  }

  /**
   * @return the highlightedStyleClassName
   */
  public String getHighlightedStyleClassName()
  {
    return highlightedStyleClassName;
  }

  /**
   * @param highlightedStyleClassName the highlightedStyleClassName to set
   */
  public void setHighlightedStyleClassName(String highlightedStyleClassName)
  {
    this.highlightedStyleClassName = highlightedStyleClassName;
  }
}
