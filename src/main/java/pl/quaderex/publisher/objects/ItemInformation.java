package pl.quaderex.publisher.objects;

/**
 * Feeds an information dialog with three display values, a layout id and three description string
 * resource ids.
 */
public interface ItemInformation {

    public String getValue1();

    public String getValue2();

    public String getValue3();

    public int getLayoutId();

    public int getDesc1();

    public int getDesc2();

    public int getDesc3();

}
