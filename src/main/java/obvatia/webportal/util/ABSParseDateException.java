package obvatia.webportal.util;

/**
 * 
 * This class represents an exception that the date is not on the correct format 
 * dd/mm/yyyy.
 * 
 */
public class ABSParseDateException
    extends Exception
{
  /**
   * The date string that was entered.
   */
  private String enteredDateStr = null;

  //---------------------------------------------------------------------------
  
  /**
   * Constructor.
   */
  public ABSParseDateException()
  {
    this(null);
  } // ABSParseDateException()
    
  //**************************************************************************
  // 
  //                          $-- C T O R   /   M T D --$
  // 
  //**************************************************************************
  
  /**
   * Constructor.
   * 
   * @param dateStr
   */
  public ABSParseDateException(String dateStr)
  {
    enteredDateStr = dateStr;
  } // ABSParseDateException(String)
    
  //**************************************************************************
  // 
  //                            $-- G E T   /   S E T --$
  // 
  //**************************************************************************
  
  /**
   * String
   * 
   * @return
   */
  public String getEnteredDateStr()
  {
    return enteredDateStr;
  } // getEnteredDateStr()

  //----------------------------------------------------------------------------
  
  /**
   * 
   * @param in
   */
  public void setEnteredDateStr(String in)
  {
    enteredDateStr = in;
  } // setEnteredDateStr(String)
  
} // class ABSParseDateException
