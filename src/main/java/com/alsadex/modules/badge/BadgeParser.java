/*
 * Turns raw badge scan text into a BadgeData; the one concrete parser splits on semicolons and
 * fills code, last name, first name, type, mail and tel in that order.
 */
package com.alsadex.modules.badge;

public abstract class BadgeParser
{

    /**
     * Returns BadgeData parsed content of code
     * 
     * @param code
     * @return BadgeData
     */
    public abstract BadgeData parse(String code);

    /**
     * TechEventBadgeParser : implementation to parse a semicolon-separated badge content
     * code;lastName;firstName;type;mail;tel
     */
    public static class TechEventBadgeParser extends BadgeParser
    {

        @Override
        public BadgeData parse(String code)
        {

            BadgeData text = new BadgeData();
            // Parsing stops at the first missing field: split drops trailing empty strings, so
            // "A1;L;F;;;" fills three fields, throws at index 3, logs a warning and returns with
            // type, mail and tel null.
            String[] str = code.split(";");
            try
            {
                text.setCode(str[0]);
                text.setLastName(str[1]);
                text.setFirstName(str[2]);
                text.setType(str[3]);
                text.setMail(str[4]);
                text.setTel(str[5]);

            }
            catch (ArrayIndexOutOfBoundsException e)
            {
                timber.log.Timber.w(e, "ArrayIndexOutOfBoundsException while parsing techEvent badge with content %s", code);
            }

            return text;
        }
    }

}
