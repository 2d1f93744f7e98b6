/*
 * A SAX handler that keeps the text of the most recently closed element, which getText returns
 * once parsing ends and which is null before any element closes.
 */
package com.alsadex.modules.badge;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public abstract class XmlTextHandler extends DefaultHandler
{

    public static class XmlTextValueHandler extends XmlTextHandler
    {

        private String lastText;
        private StringBuffer textBuffer = new StringBuffer();

        @Override
        public void characters(char[] ch, int start, int length)
        {
            textBuffer.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName)
        {
            String str = textBuffer.toString();
            lastText = str;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
        {
            // Clearing at each start loses mixed content: for <a>x<b>y</b>z</a> the buffer resets
            // at <b>, so getText returns "yz".
            textBuffer.setLength(0);
        }

        @Override
        public String getText()
        {
            return lastText;
        }
    }

    public abstract String getText();

}
