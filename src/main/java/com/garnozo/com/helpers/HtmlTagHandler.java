package com.garnozo.com.helpers;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Html calls this for both the opening and the closing of tags it does not handle. The opening
 * flag is ignored, so atItemStart alternates on every li call.
 */
public class HtmlTagHandler implements Html.TagHandler {
    boolean atItemStart = true;
    String listType = null;
    int itemNumber = 1;

    @Override
    public void handleTag(boolean opening, String tag, Editable output,
                          XMLReader xmlReader) {

        if (tag.equals("ul")) listType = "ul";
        else if (tag.equals("ol")) listType = "ol";


        // Assumes li tags come in open/close pairs: the first call writes the prefix, the second a
        // newline. itemNumber is never reset, so a second ol continues the numbering.
        if (tag.equals("li")) {
            if (listType.equals("ul")) {
                //if we're at the start of a list item, don't add a new line, otherwise,
                //add a new line
                if (atItemStart) {
                    output.append("\u2022 ");
                    atItemStart = false;
                } else {
                    output.append("\n");
                    atItemStart = true;
                }

            } else { /*listType == "ol"*/

                //if we're at the start of a list item, don't add a new line, otherwise,
                //add a new line
                if (atItemStart) {
                    output.append(itemNumber + ". ");
                    atItemStart = false;
                    ++itemNumber;
                } else {
                    output.append("\n");
                    atItemStart = true;
                }
            }
        }
    }
}
