/*
 * Decides whether an ID code fits a unique-ID configuration under one of four numbered formats by
 * checking its length and whether it lies between the configured minimum and maximum. Null inputs
 * and unknown formats yield false.
 */
package obvatia.webportal.validator;

import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.util.ABSUtil;

public abstract class IDCodeValidatorAbstract
{

    public static boolean doesMatchConfiguration(UniqueIdConfiguration uidConfiguration, String idCode, int format)
    {
        if ((uidConfiguration == null) || (idCode == null))
            return false;

        switch (format)
        {
            case 1:
                // Format 1 is decimal. It needs equal length, and String.compareTo places the code
                // between the bounds character by character. For example, range "0100".."0500"
                // accepts "0300".
                return (uidConfiguration.getLength() == idCode.length())
                        && (uidConfiguration.getMinimumRange().compareTo(idCode) <= 0)
                        && (uidConfiguration.getMaximumRange().compareTo(idCode) >= 0)
                        && ABSUtil.containsJustDigits(idCode);
            case 2:
                boolean containsJustHexa = ABSUtil.isHexaNumeric(idCode);
                if (!containsJustHexa)
                    return false;
                if (uidConfiguration.getLength() != idCode.length())
                    return false;

                try
                {
                    // Hex strings are parsed as longs so the bounds compare by value. Range
                    // "0010".."0100" becomes 16..256, so "00FF" (255) passes.
                    long minRangeLong = Long.valueOf(uidConfiguration.getMinimumRange(), 16);
                    long maxRangeLong = Long.valueOf(uidConfiguration.getMaximumRange(), 16);
                    long idCodeLong = Long.valueOf(idCode, 16);

                    return (minRangeLong <= idCodeLong) && (idCodeLong <= maxRangeLong);
                } catch (NumberFormatException nfe)
                {
                    // Reached when a string exceeds the long range or a bound is not hex. It falls
                    // back to the same character-wise comparison used by the other formats.
                    return (uidConfiguration.getLength() == idCode.length())
                            && (uidConfiguration.getMinimumRange().compareTo(idCode) <= 0)
                            && (uidConfiguration.getMaximumRange().compareTo(idCode) >= 0);
                } catch (Exception ex)
                {
                    return false;
                }
            // Formats 3 and 4 check only length and character-wise range, with no restriction on
            // which characters appear.
            case 3:
                return (uidConfiguration.getLength() == idCode.length())
                        && (uidConfiguration.getMinimumRange().compareTo(idCode) <= 0)
                        && (uidConfiguration.getMaximumRange().compareTo(idCode) >= 0);

            case 4:
                return (uidConfiguration.getLength() == idCode.length())
                        && (uidConfiguration.getMinimumRange().compareTo(idCode) <= 0)
                        && (uidConfiguration.getMaximumRange().compareTo(idCode) >= 0);


        }
        return false;
    }

}
