/*
 * Two text descriptions an implementing reader supplies: its current token and its position.
 */
package app.data.reader;

/**
 * A reader that can say where it is, for error messages: TextBuilder.appendRange joins the two.
 */
public interface DataReader {
    String describeToken();

    String describePosition();
}
