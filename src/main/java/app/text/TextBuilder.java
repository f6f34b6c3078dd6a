/*
 * Static string-building helpers. The append methods add to a caller-supplied StringBuilder in
 * place and return its whole contents, so earlier text stays in front. The concat methods join
 * their arguments with + into a new string, where a null argument becomes "null".
 */
package app.text;

import androidx.fragment.app.Fragment;

import app.data.reader.DataReader;

import java.lang.reflect.Type;

import org.xmlpull.v1.XmlPullParser;

public class TextBuilder {
    public static String appendRange(DataReader reader, StringBuilder builder, String separator) {
        // Adds the token description, the separator, then the position description, in that order.
        builder.append(reader.describeToken()).append(separator).append(reader.describePosition());
        return builder.toString();
    }

    public static String appendClassName(Class type, StringBuilder builder, String suffix) {
        // getName gives the full binary name, for example java.util.Map$Entry for a nested class.
        builder.append(type.getName()).append(suffix);
        return builder.toString();
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder().append(text);
    }

    public static String appendSimpleNames(Class type, StringBuilder builder, String middle, String suffix) {
        // The simple name appears twice around middle: for String with " and " and ".", the
        // builder gains "String and String."
        builder.append(type.getSimpleName()).append(middle).append(type.getSimpleName()).append(suffix);
        return builder.toString();
    }

    public static String concatInt(String prefix, int value) {
        return prefix + value;
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static String concatStrings(String first, String second) {
        return first + second;
    }

    public static String concatThree(String first, String second, String third) {
        return first + second + third;
    }

    public static String concatType(String prefix, Type type) {
        // For a Class, the + form yields text such as "class java.lang.String".
        return prefix + type;
    }

    public static String appendPair(StringBuilder builder, String first, String second) {
        builder.append(first).append(second);
        return builder.toString();
    }

    public static String appendPositionDescription(XmlPullParser parser, StringBuilder builder, String suffix) {
        // The parser's own position text is added before suffix.
        builder.append(parser.getPositionDescription()).append(suffix);
        return builder.toString();
    }
}
