/*
 * Stand-in for libadblockplus's FilterEngine: only the content types that the app hands to
 * ABPEngine.matches.
 */
package org.adblockplus.libadblockplus;

public class FilterEngine {
    public enum ContentType {
        /**
         * libadblockplus also has XMLHTTPREQUEST, MEDIA and others.
         */
        OTHER, SCRIPT, IMAGE, STYLESHEET, FONT, SUBDOCUMENT
    }
}
