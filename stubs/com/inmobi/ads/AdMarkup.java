/*
 * Stand-in for the InMobi SDK's ad markup: its type ("URL" or HTML) and content.
 */
package com.inmobi.ads;

final class AdMarkup {
    String markupType;
    Object content;
}
