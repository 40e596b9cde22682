/*
 * Stand-in for the outside XML rule parser library: a small replacement that hands on to the
 * platform's XML pull parser.
 */
package com.xml.parser;

/** The document is not well-formed XML. */
public class ParseException extends Exception {

    public ParseException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
