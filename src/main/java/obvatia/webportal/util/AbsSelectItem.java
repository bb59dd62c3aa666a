package obvatia.webportal.util;

import java.io.Serializable;

import javax.faces.model.SelectItem;

@SuppressWarnings("serial")
public class AbsSelectItem
    extends SelectItem
    implements Serializable
{
  private long persistentObjectId;

  // ----------------------------------------------------------------------------

  /**
   * Constructor without description.
   *
   * @param poId
   * @param value
   * @param label
   */
  public AbsSelectItem(long poId, Object value, String label)
  {
    this(poId, value, label, null);
  }// AbsSelectItem(long, Object, String)

  // **************************************************************************
  //
  // $-- C T O R / M T D --$
  //
  // **************************************************************************

  /**
   * Constructor. This constructor does NOT assign any value to the persistent
   * object id.
   *
   * @param value
   * @param label
   * @param description
   */
  public AbsSelectItem(Object value, String label, String description)
  {
    this(-1, value, label, description);
  }// AbsSelectItem(Object, String, String)

  // ----------------------------------------------------------------------------

  /**
   * Constructor.
   *
   * @param poId
   * @param value
   * @param label
   * @param description
   */
  public AbsSelectItem(long poId, Object value, String label, String description)
  {
    super(value, label, description);
    this.persistentObjectId = poId;
  }// AbsSelectItem(long, Object, String, String)

  // **************************************************************************
  //
  // $-- G E T / S E T --$
  //
  // **************************************************************************

  /**
   * @return the persistentObjectId
   */
  public long getPersistentObjectId()
  {
    return persistentObjectId;
  }

  // ----------------------------------------------------------------------------

  /**
   * @param persistentObjectId
   *          the persistentObjectId to set
   */
  public void setPersistentObjectId(long persistentObjectId)
  {
    this.persistentObjectId = persistentObjectId;
  }

  // **************************************************************************
  //
  // $-- M E T H O D S --$
  //
  // **************************************************************************

  /**
   * String
   *
   * @return
   */
  @Override
  public String toString()
  {
    return String.format("AbsSelectItem[%d, %s, %s]", persistentObjectId, getLabel(), getDescription());
  }// toString()
}// class AbsSelectItem
