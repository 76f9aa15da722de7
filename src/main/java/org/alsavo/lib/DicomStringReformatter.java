package org.alsavo.lib;

/**
 * Turns DICOM value strings into the forms shown to the user: person names (PN) and dates (DA).
 */
public class DicomStringReformatter
{
    /**
     * "FAMILY^GIVEN^MIDDLE^PREFIX^SUFFIX" becomes "FAMILY, GIVEN MIDDLE PREFIX SUFFIX", leaving out
     * the empty components; a name without components is returned trimmed.
     */
    public String reformatPatientName(String dicomName)
    {
        String[] parts = dicomName.trim().split("\\^");
        StringBuilder name = new StringBuilder(parts[0].trim());
        for (int i = 1; i < parts.length; i++)
        {
            if (parts[i].trim().length() > 0)
            {
                name.append(i == 1 ? ", " : " ").append(parts[i].trim());
            }
        }
        return name.toString();
    }

    /**
     * "YYYYMMDD" becomes "DD.MM.YYYY"; any other string is returned as it is.
     */
    public String getDateMonthYear(String dicomDate)
    {
        String date = dicomDate == null ? "" : dicomDate.trim();
        if (!date.matches("\\d{8}"))
        {
            return dicomDate;
        }
        return date.substring(6, 8) + "." + date.substring(4, 6) + "." + date.substring(0, 4);
    }
}
