/*
 * Plain holder of four protected fields, named t, d, r and to.
 */
package io.caltevia.sdk;

import java.util.HashMap;

public class ChatMessage {
    protected String t;
    protected HashMap d;
    protected Integer r;
    protected Integer to;
}
