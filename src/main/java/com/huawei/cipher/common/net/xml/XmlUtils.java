/*
 * Escapes text for XML by replacing ampersand, less-than, greater-than, double quote and single
 * quote with their predefined entities, copying every other character unchanged.
 */
package com.huawei.cipher.common.net.xml;

/**
 * XML 文本转义工具
 */
public class XmlUtils {

    /**
     * Escapes the five XML special characters; null gives "".
     */
    public static String escapeForXml(String str) {
        // A null input gives an empty string instead of throwing, so unset fields can be passed
        // straight in.
        if (str == null) {
            return "";
        }
        // The starting capacity equals the input length, which is enough when nothing needs
        // escaping; each escape grows the builder, for example "a<b" becomes "a&lt;b", six
        // characters from three.
        StringBuilder buffer = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            switch (c) {
                case '&':
                    buffer.append("&amp;");
                    break;
                case '<':
                    buffer.append("&lt;");
                    break;
                case '>':
                    buffer.append("&gt;");
                    break;
                case '"':
                    buffer.append("&quot;");
                    break;
                case '\'':
                    buffer.append("&apos;");
                    break;
                default:
                    buffer.append(c);
                    break;
            }
        }
        return buffer.toString();
    }
}
