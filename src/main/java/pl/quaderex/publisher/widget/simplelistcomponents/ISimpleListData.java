/*
 * Contract for one list row: SimpleListAdapter shows getTopValue and getBottomValue as the row's
 * two text lines.
 */
package pl.quaderex.publisher.widget.simplelistcomponents;

public interface ISimpleListData {

    public String getTopValue();

    public String getBottomValue();

    public String getObjectId();

    public String getIdParent();

    public String getPath();

}
